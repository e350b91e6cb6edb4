/*
 * Shows a screen of monitor-flag checkboxes for a push subscription being edited, backed by a
 * PushEditViewModel that is found through a scope name stored in the fragment arguments.
 * newInstance stores that name, onCreate reads it back and refuses to start without it, and
 * onCreateView resolves the shared view model, fills the checkbox list through PushSettingsViews
 * and wires up the accept button. Accepting calls buildAbo on the view model and then goBack on
 * the scope.
 */
package de.talnolor.ui.notification.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.app.dataflow.scopedViewModelProvider
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.ui.notification.viewmodel.PushEditViewModel
import de.talnolor.utils.livedata.bindEnabled

class MonitorFlagsFragment : TalnolorViewFragment() {
    private var scopeName: String? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Uses the same key that newInstance writes; a missing or null value falls through to the
        // throw, so the fragment cannot be created without a scope.
        scopeName = arguments?.getString("ScopedViewModels.scopeName")
        scopeName?.let {
            setTitle(R.string.haf_push_monitorflags)
            enableDefaultMenuActions()
        } ?: throw IllegalArgumentException("viewmodelscope needs to be provided")
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        // prepare viewmodel
        val viewModel = requireActivity().scopedViewModelProvider(this, scopeName!!).get(
            PushEditViewModel::class.java
        )

        // init screen
        val rootView = inflater.inflate(R.layout.haf_screen_checkboxes, viewGroup, false)
        // The accept button is set up only if the inflated layout contains one, and its enabled
        // state is passed hasFlags from the view model, tied to the view lifecycle.
        val acceptButton = rootView.findViewById<Button>(R.id.accept_button)
        acceptButton?.let {
            it.visibility = View.VISIBLE
            it.setText(R.string.haf_accept)
            // Inside the click lambda, this is the fragment and it is the clicked view, not the
            // button from the outer let.
            it.setOnClickListener { onAcceptClicked(viewModel, this, it) }
            it.bindEnabled(viewLifecycleOwner, viewModel.hasFlags)
        }
        val listHeader = rootView.findViewById<TextView>(R.id.checkboxes_header_text)
        listHeader?.text = listHeader.resources.getString(R.string.haf_push_monitorflags_description)
        val context = requireContext()
        val container = rootView.findViewById<ViewGroup>(R.id.checkboxes_container)
        // build items
        PushSettingsViews.addFlagCheckboxes(context, container, viewModel)
        return rootView
    }

    private fun onAcceptClicked(viewModel: PushEditViewModel, fragment: MonitorFlagsFragment, view: View) {
        viewModel.buildAbo()
        fragment.viewModelScope.goBack()
    }

    companion object {
        @JvmStatic
        fun newInstance(scope: String): MonitorFlagsFragment {
            val fragment = MonitorFlagsFragment()
            val args = Bundle()
            args.putString("ScopedViewModels.scopeName", scope)
            fragment.arguments = args
            return fragment
        }
    }
}
