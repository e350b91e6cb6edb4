/*
 * Shows weekday checkboxes for the repeat setting of a push subscription that is being edited,
 * using a PushEditViewModel shared under a scope name. newInstance stores the scope name in the
 * arguments. onCreate reads it back and throws if it is missing. onCreateView then uses it to get
 * the shared view model. The header text is chosen from the edited subscription's type. The accept
 * button builds the subscription and then navigates back.
 */
package de.talnolor.ui.notification.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.app.dataflow.scopedViewModelProviderWithFactory
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.OperationDays
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.ui.notification.viewmodel.PushEditViewModel
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType

class RepeatCheckboxesFragment : TalnolorViewFragment() {

    internal var scopeName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one written in newInstance, otherwise requireNotNull below
        // throws.
        scopeName = arguments?.getString("ScopedViewModels.scopeName")
        requireNotNull(scopeName) { "viewmodelscope needs to be provided" }
        setTitle(R.string.haf_push_repeat)
        enableDefaultMenuActions()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // scopeName is non-null here because onCreate throws when it is absent.
        val viewModel = requireActivity().scopedViewModelProviderWithFactory(this, scopeName!!)
            .get(PushEditViewModel::class.java)
        val root = inflater.inflate(R.layout.haf_screen_checkboxes, container, false) as ViewGroup

        val acceptButton = root.findViewById<Button>(R.id.accept_button)
        acceptButton?.run {
            visibility = View.VISIBLE
            setText(R.string.haf_accept)
            setOnClickListener {
                // The subscription is built from the view model's current state before goBack is
                // called.
                viewModel.buildAbo()
                viewModelScope.goBack()
            }
        }

        val headerTextView = root.findViewById<TextView>(R.id.checkboxes_header_text)
        headerTextView?.run {
            // The type is checked only once, when the view is created. Any other type or a null
            // value leaves the header text from the layout.
            when {
                (viewModel.editedAboLive.value is IntervalPushAbo) -> {
                    setText(R.string.haf_push_repeat_description)
                }
                (viewModel.editedAboLive.value is OperationDays) -> {
                    // Each emitted value is cast again. If it is no longer OperationDays, or
                    // timetableEnd is null, the text is left unchanged.
                    viewModel.editedAboLive.observe(viewLifecycleOwner) { edited ->
                        (edited as? OperationDays)?.let { operationDays ->
                            operationDays.let { journeyAbo ->
                                journeyAbo.timetableEnd?.let {
                                    val timetableEnd = StringUtils.getNiceDate(
                                        requireContext(),
                                        it,
                                        true,
                                        DateFormatType.NORMAL
                                    )
                                    text = getString(
                                        R.string.haf_push_repeat_info,
                                        journeyAbo.operationDaysText,
                                        timetableEnd
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        val checkboxesContainer = root.findViewById<ViewGroup>(R.id.checkboxes_container)
        // The container must exist in the layout: the !! throws if it is missing.
        PushSettingsViews.addWeekdayCheckboxes(
            requireContext(),
            viewLifecycleOwner,
            checkboxesContainer!!,
            viewModel
        )

        return root
    }

    companion object {
        @JvmStatic
        fun newInstance(scope: String) = RepeatCheckboxesFragment().apply {
            arguments = Bundle().apply {
                putString("ScopedViewModels.scopeName", scope)
            }
        }
    }
}
