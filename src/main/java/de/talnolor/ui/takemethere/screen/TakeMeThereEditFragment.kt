/*
 * Fragment for editing a kids' take-me-there favorite. It binds the view model's alias, icon,
 * location name and state to the layout and routes clicks either to TakeMeThereActions or to the
 * view model. The view model is built lazily from the arguments that create sets. The actions
 * object is built in onAttach, so it exists before onCreateView and before any permission result
 * uses it. A refresh event navigates back, and a message event shows an alert.
 */
package de.talnolor.ui.takemethere.screen

import android.content.Context
import de.talnolor.framework.viewNavigation
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import de.talnolor.app.dataflow.ViewModelExtensions
import de.talnolor.common.R
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.framework.BindingScreen
import de.talnolor.ui.screen.FavoriteLocationViewModel
import de.talnolor.ui.view.ErasableEditText
import de.talnolor.utils.livedata.observeEvent

class TakeMeThereEditFragment : BindingScreen() {
    /**
     * Assigned in onAttach. Reading it earlier throws, so permission callbacks depend on attach
     * having run.
     */
    lateinit var actions: TakeMeThereActions
    /**
     * Built on first access, which happens in onAttach when actions is created. The arguments must
     * therefore be set before the fragment attaches, as create does.
     */
    val viewModel by lazy {
        ViewModelExtensions.createProvider(this, FavoriteLocationViewModel.ViewModelFactory(FavoriteLocationViewModel.getOriginalCandidate(arguments), FavoriteLocationViewModel.getQuickAccessArg(arguments)))[FavoriteLocationViewModel::class.java]
    }

    override fun onPermissionsResult(result: Map<String, Boolean>) {
        super.onPermissionsResult(result)
        actions.onPermissionStateChange(result)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registered in onAttach, before the fragment is created, as the AndroidX result API
        // requires. Results go straight to actions.
        val permsRequest = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            actions.onPermissionStateChange(it)
        }

        actions = TakeMeThereActions(
            this,
            permsRequest,
            viewNavigation,
            viewModel,
            "FavoriteLocationActions",
            this
        )
        actions.registerCallbacks()
        // Tied to this fragment's lifecycle, so the callback only intercepts back presses while
        // the fragment is active. A back press then asks whether to leave instead of leaving
        // directly.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            actions.askAndCancel()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_takemethere_item_edit_kidsapp, container, false)
        val nameEdit = view.findViewById<ErasableEditText>(R.id.input_takemethere_name)
        nameEdit?.bindText(this, viewModel.alias) { viewModel.setAlias(it) }
        val iconView = view.findViewById<ImageView>(R.id.kidsapp_avatar_icon)
        bindDrawable(iconView, viewModel.getIconDrawable(requireContext()))

        val iconEditView = view.findViewById<ImageView?>(R.id.kidsapp_avatar_edit_icon)
        iconEditView?.setOnClickListener { actions.onIconClicked(it) }

        val locationView = view.findViewById<TextView?>(R.id.button_takemethere_location)
        if (locationView != null) {
            bindText(locationView, viewModel.locationName)
            locationView.setOnClickListener { actions.onSearchClicked() }
        }

        val saveView = view.findViewById<TextView?>(R.id.button_save)
        if (saveView != null) {
            // The save button is shown when either view model flag is true and is enabled only
            // while the view model reports complete.
            saveView.isVisible = viewModel.isFavorite || viewModel.isNotFavorite
            bindEnabled(saveView, viewModel.complete)
            saveView.setOnClickListener { viewModel.saveFavorite() }
        }

        val deleteView = view.findViewById<TextView?>(R.id.button_delete)
        if (deleteView != null) {
            // The delete button is shown only when the view model's favorite flag is set.
            deleteView.isVisible = viewModel.favorite
            deleteView.setOnClickListener { actions.askAndDeleteSmartLocation() }
        }

        // Observers use viewLifecycleOwner, so they stop when the view is destroyed and are added
        // again on each onCreateView.
        viewModel.refreshEventsLive.observeEvent(viewLifecycleOwner) { viewNavigation.goBack() }
        viewModel.messageEvents.observeEvent(viewLifecycleOwner) {
            val context = requireContext()
            // The dialog has only a cancel button, whose handler does nothing beyond dismissing
            // it.
            AlertDialog.Builder(requireContext())
                .setMessage(it.get(context))
                .setNegativeButton(R.string.haf_cancel) { _, _ -> }
                .show()
        }

        return view
    }

    companion object {
        @JvmStatic
        fun create(originalLocation: SmartLocationCandidate): TakeMeThereEditFragment {
            val candidate = TakeMeThereEditFragment()
            candidate.arguments = FavoriteLocationViewModel.createArgs(originalLocation, true);
            return candidate
        }
    }
}
