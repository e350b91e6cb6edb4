/*
 * Shows one checkbox per push channel of a scoped PushEditViewModel, binds each box to that
 * channel's state, and on accept builds the abo and returns to the previous screen. onCreate must
 * read the scope name from the arguments before onCreateView uses it to fetch the shared view
 * model. A missing name fails at once with an IllegalArgumentException. A checkbox is enabled only
 * when the edited abo is a JourneyPushAbo and the channel's targets fit it.
 */
package de.talnolor.ui.notification.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.dataflow.ViewModelExtensions
import de.talnolor.data.Alert
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.PushAbo
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.ui.notification.viewmodel.PushEditViewModel
import de.talnolor.utils.livedata.bindCompoundButton
import de.talnolor.utils.livedata.bindEnabled

class PushChannelCheckboxScreen : TalnolorViewFragment() {
    private var scopeName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The scope name selects which PushEditViewModel instance this screen shares with the
        // other screens of the same scope, so creation stops here when it is absent.
        scopeName = arguments?.getString("ScopedViewModels.scopeName") ?: throw IllegalArgumentException("viewmodelscope needs to be provided")
        setTitle(R.string.haf_push_channels)
        enableDefaultMenuActions()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The `!!` relies on onCreate having set scopeName, which the fragment lifecycle runs
        // before onCreateView.
        val viewModel = ViewModelExtensions.scopedViewModelProvider(requireActivity(), this, scopeName!!)
            .get(PushEditViewModel::class.java)
        val inflate = inflater.inflate(R.layout.haf_screen_checkboxes, container, false) as ViewGroup
        val acceptButton = inflate.findViewById<Button>(R.id.accept_button)
        if (acceptButton != null) {
            acceptButton.visibility = View.VISIBLE
            acceptButton.setText(R.string.haf_accept)
            acceptButton.setOnClickListener {
                // buildAbo runs before goBack so the checked channels are turned into the abo
                // before the screen is left.
                viewModel.buildAbo()
                viewModelScope.goBack()
            }
            // With this config flag set, the button follows anyChannelSubscribed and stays
            // disabled while no channel is checked.
            if (AppConfig.getInstance().isPushNoChannelsActivationOff()) {
                acceptButton.bindEnabled(viewLifecycleOwner, viewModel.anyChannelSubscribed)
            }
        }
        val headerText = inflate.findViewById<TextView>(R.id.checkboxes_header_text)
        if (headerText != null) {
            headerText.text = headerText.resources.getString(R.string.haf_push_channels_description)
        }
        val checkBoxContainer = inflate.findViewById<ViewGroup>(R.id.checkboxes_container)
        addCheckboxes(checkBoxContainer, viewModel)
        return inflate
    }

    /**
     * Adds checkboxes to the ViewGroup
     *
     * @param parent parent ViewGroup
     */
    private fun addCheckboxes(parent: ViewGroup, viewModel: PushEditViewModel) {
        val inflater = LayoutInflater.from(requireContext())
        for (channel in viewModel.channels) {
            // The item is inflated with attachToRoot false so the returned view is the CheckBox
            // itself; it is added to parent explicitly below.
            val checkboxView = inflater.inflate(R.layout.haf_view_push_checkbox_item, parent, false) as CheckBox
            checkboxView.text = channel.name
            val liveData = viewModel.getChannelState(channel)
            // A channel without a state LiveData is still shown, but its checked state is not
            // bound to the view model.
            if (liveData != null) {
                checkboxView.bindCompoundButton(viewLifecycleOwner, liveData)
            }
            // The enabled state is computed once from the current value of editedAboLive and is
            // not updated if the abo changes later. A null value disables every box.
            checkboxView.isEnabled = isChannelEnabled(viewModel.editedAboLive.value, channel)
            parent.addView(checkboxView)
        }
    }

    /**
     * Checks if channel is enabled for the given PushAbo.
     * For a JourneyPushAbo the channel needs to have no categories or the DETAILS_JOURNEY Category
     *
     * @param pushAbo PushAbo
     * @param channel Channel
     *
     * @return true if the abo wants this channel
     */
    private fun isChannelEnabled(pushAbo: PushAbo?, channel: Alert): Boolean {
        // Example: a JourneyPushAbo with targets [] or [DETAILS_JOURNEY] gives true, and one with
        // only other categories gives false. Any other abo type gives false whatever the targets.
        if (pushAbo is JourneyPushAbo) {
            val targets = channel.targets
            if (targets.isEmpty()) {
                return true
            }
            for (target in targets) {
                if (target == Alert.Category.DETAILS_JOURNEY) {
                    return true
                }
            }
        }
        return false
    }
}
