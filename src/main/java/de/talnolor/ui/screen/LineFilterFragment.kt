/*
 * Edits the line filter of connection request parameters held in a view model, which is chosen by
 * a Scope passed in through the fragment arguments. newInstance wraps the scope in a JsonParcel,
 * and the lazy scope property reads it back, defaulting to the current global request. When the
 * parameters are observed, the include or exclude radio choice and the text field are filled in.
 * The include choice is written back at once, but the typed lines are only committed by
 * applyFilter, which runs when the screen is paused and from the back action.
 */
package de.talnolor.ui.screen

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioGroup
import de.talnolor.android.R
import de.talnolor.data.json.TalnolorJson
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.ui.viewmodel.ConnectionRequestParamsViewModel
import de.talnolor.ui.viewmodel.ConnectionRequestParamsViewModel.Scope
import de.talnolor.utils.ByteArrayTools
import de.talnolor.utils.JsonParcel

class LineFilterFragment : TalnolorViewFragment() {

    companion object Factory {
        fun newInstance(
            scope: Scope
        ): LineFilterFragment {
            val fragment = LineFilterFragment()
            val bundle = Bundle()
            // The key must match the one read in the scope property, or the fragment falls back to
            // the global scope.
            bundle.putParcelable(
                "de.talnolor.arguments.WM_SCOPE",
                JsonParcel(JsonParcel.Payload.FromSerializableX(scope, Scope.serializer()))
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    private var filterInput: EditText? = null

    /**
     * Each of the three payload kinds is turned back into a Scope: the first two by casting the
     * stored object, and the bundle form by decoding its JSON string with the Scope serializer. A
     * missing parcel, null data or null JSON all end up as CurrentGlobalRequest.
     */
    private val scope: ConnectionRequestParamsViewModel.Scope by lazy {
        val serializer = Scope.serializer()
        val parcel = requireArguments().getParcelable<JsonParcel>("de.talnolor.arguments.WM_SCOPE")
        val stored: Scope? = if (parcel != null) {
            when (val content = parcel.content) {
                is JsonParcel.Payload.FromGsonable -> content.data as Scope?
                is JsonParcel.Payload.FromSerializableX<*> -> content.data as Scope?
                is JsonParcel.Payload.FromBundle -> content.json?.let {
                    TalnolorJson.getJson().decodeFromString(serializer, it)
                }
            }
        } else null
        stored ?: Scope.CurrentGlobalRequest
    }

    /**
     * The scope is resolved on first access of the view model, so the arguments must already be
     * set by then.
     */
    private val viewModel: ConnectionRequestParamsViewModel by ConnectionRequestParamsViewModel.lazyViewModel(this) { scope }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        addBackAction {
            applyFilter()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setTitle(requireContext().getString(R.string.haf_option_line_filter))
        val rootView = inflater.inflate(
            R.layout.haf_screen_option_line_filter,
            container, false
        ) as ViewGroup

        val group = rootView.findViewById<RadioGroup>(R.id.group_line_filter)
        filterInput = rootView.findViewById(R.id.input_line_filter)

        // Each emission checks the radio button first and only then installs a listener bound to
        // that emission's params object, so later taps write to the newest object.
        viewModel.params.observe(viewLifecycleOwner) { requestParams ->
            group.check(
                if (requestParams.journeyFilterLinesInclude)
                    R.id.line_filter_include
                else R.id.line_filter_exclude
            )

            group.setOnCheckedChangeListener { _, checkedId ->
                requestParams.journeyFilterLinesInclude = checkedId == R.id.line_filter_include
            }

            filterInput?.let {
                // If no lines are stored, the text field keeps whatever it already shows.
                if (requestParams.journeyFilterLines != null)
                    // Stored lines are shown joined with commas, the same separator that
                    // applyFilter splits on.
                    it.setText(ByteArrayTools.toString(requestParams.journeyFilterLines, ","))
            }
        }

        rootView.findViewById<ImageButton?>(R.id.button_reset_line_filter)?.setOnClickListener {
            // Clearing the text only takes effect in applyFilter, where an empty field sets the
            // lines to null.
            filterInput?.setText(null)
        }

        return rootView
    }

    /**
     * Committing here keeps the typed filter even when the screen is left without the back action.
     */
    override fun onPause() {
        super.onPause()
        applyFilter()
    }

    /**
     * Non-empty text is split on commas into the stored lines, and empty text clears them to null.
     * Nothing changes if the view was never created, because then filterInput is null. The
     * function always returns false.
     */
    private fun applyFilter(): Boolean {
        viewModel.modify { requestParams ->
            filterInput?.text?.let {
                requestParams.journeyFilterLines =
                    if (it.isNotEmpty()) ByteArrayTools.toArray(it.toString(), ",") else null
            }
        }
        return false
    }
}
