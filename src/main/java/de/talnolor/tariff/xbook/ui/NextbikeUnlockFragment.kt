/*
 * Builds the unlock screen for a bike booking. It inflates the layout, starts loading the ticket,
 * and links the view model's LiveData to the views: the lock code, the hint, the unlock button and
 * two progress bars. A click on the button either asks the view model to unlock the bike or leaves
 * the screen. The result of an unlock then either closes the screen or shows an error snackbar.
 */
package de.talnolor.tariff.xbook.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.R
import de.talnolor.framework.viewNavigation
import de.talnolor.spf.viewmodel.NextbikeBookingDetailsViewModel
import de.talnolor.spf.viewmodel.ViewModelFactory
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.setVisible

class NextbikeUnlockFragment : BaseBookingDetailsScreen() {

    /**
     * The view model is created lazily by ViewModelFactory from the application and tariffService,
     * and is scoped to this fragment.
     */
    override val viewModel: NextbikeBookingDetailsViewModel by viewModels { ViewModelFactory(requireActivity().application, tariffService) }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val contentView = inflater.inflate(R.layout.haf_screen_nextbike_unlock, container, false)

        val unlockHintTextView = contentView.findViewById<TextView>(R.id.text_unlock_hint)
        val lockCodeTextView = contentView.findViewById<TextView>(R.id.text_lock_code)
        val lockCodeGroup = contentView.findViewById<View>(R.id.group_lock_code)
        val unlockButton = contentView.findViewById<Button>(R.id.button_nextbike_unlock)
        val unlockButtonProgress = contentView.findViewById<ProgressBar>(R.id.progressbar_nextbike_unlock)
        val progressBar = contentView.findViewById<ProgressBar>(R.id.progressbar_nextbike_unlock_loading)
        val fixedConstraintGroup = contentView.findViewById<View>(R.id.group_fixed_content)

        // getting data
        loadTicket()
        val showSupportContactButton = contentView.findViewById<Button>(R.id.button_msp_support)

        observeSupportInfo(showSupportContactButton)

        val startTutorialButton = contentView.findViewById<Button>(R.id.button_tutorial)

        observeTicketButton(startTutorialButton)

        // Each new order is copied into navigationViewModel.summary, where code outside this
        // fragment can read it.
        viewModel.order.observe(viewLifecycleOwner, Observer { order ->
            navigationViewModel.summary = order
        })

        // A null value counts as false, so the lock code stays hidden until canResume2 is true.
        viewModel.canResume2.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            lockCodeGroup.setVisible(it ?: false)
        })

        // While loading, only the spinner shows and both the fixed content and the unlock button
        // are hidden.
        viewModel.loading.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            progressBar.setVisible(it)
            fixedConstraintGroup.setVisible(!it)
            unlockButton.setVisible(!it)
        })

        // While an operation runs, the button is swapped for its own progress bar; null counts as
        // not running.
        viewModel.operationRunning.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            unlockButton.setVisible(!(it ?: false))
            unlockButtonProgress.setVisible(it ?: false)
        })

        viewModel.unlockEvents.observeEvent(viewLifecycleOwner){ unlockState ->
            showUnlockResult(contentView, unlockState)
        }

        bindText(lockCodeTextView, viewModel.statusText)

        bindText(unlockHintTextView, viewModel.pauseLabel)
        bindText(unlockButton, viewModel.resumeLabel)

        unlockButton?.setOnClickListener {
            onUnlockClick(it)
        }

        // Details are requested only after every observer is attached, so the first values reach
        // the views.
        viewModel.requestDetails()

        return contentView
    }

    /**
     * Only true closes the screen; false or null shows a generic error and the screen stays open.
     */
    private fun showUnlockResult(contentView: View, unlocked: Boolean?) {
        if( unlocked == true){
            closeScreen()
        }else{
            Snackbar.make(contentView, resources.getString(R.string.haf_error_caption), Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun onUnlockClick(it: View?) {
        // Unlocks only when codeLockState is exactly false; true or null closes the screen
        // instead.
        if(viewModel.codeLockState.value == false){
            viewModel.unlockBike()
        }else{
            closeScreen()
        }
    }

    /**
     * Used both after a successful unlock and when the click needs no unlock.
     */
    fun closeScreen(){
        viewNavigation.goBack()
    }

}
