/*
 * Builds the connection-request options screen by extending AbstractOptionViewBuilder for the via,
 * anti-via and line filter types and passing every other type to the base class. For each of these
 * types, addDefinition inflates a view, wires per-slot listeners and registers an observer through
 * observeRequestParams that re-binds the view from the request. applyToParams resets the same
 * options on the request. Row clicks are forwarded with their slot index to the public listener
 * properties, while delete buttons change the request through the view model and leave the view
 * untouched.
 */
package de.talnolor.ui.planner.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.data.Location
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.asSmart
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiDefinition.Type
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.ui.adapter.AbstractOptionViewBuilder
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.ViaListView
import de.talnolor.ui.viewmodel.ConnectionRequestParamsViewModel
import de.talnolor.utils.options.LineFilterDescriptionProvider

class PlannerOptionsAdapter(
    context: Context, viewModel: ConnectionRequestParamsViewModel,
    lifecycleOwner: LifecycleOwner, rootUiGroup: OptionUiGroup
) : AbstractOptionViewBuilder<ConnectionRequest>(context, lifecycleOwner, rootUiGroup, viewModel) {
    /**
     * Receives the zero-based slot index of the clicked row.
     */
    fun interface IndexClickListener {
        fun onClick(index: Int)
    }

    /**
     * Read at click time through safe calls, so it can be assigned after the views are built, and
     * null simply drops the click.
     */
    var viaClickListener: IndexClickListener? = null
    /**
     * Fed by onViaClick, which addAntiViaList wires to the anti-via rows.
     */
    var antiViaClickListener: IndexClickListener? = null
    var durationClickListener: IndexClickListener? = null

    /**
     * Unlike the index listeners, this value is handed to the button once in addLineFilter, so
     * assigning it later does not reach a button that is already built.
     */
    var lineFilterClickListener: OnClickListener? = null

    // When set, vias are not handled by this options screen
    private val viaListSupported = AppConfig.getInstance2().isViaButtonConnectionRequest

    private fun onViaClick(index: Int, view: View) {
        antiViaClickListener?.onClick(index)
    }

    private fun onViaClickListener(index: Int, view: View) {
        viaClickListener?.onClick(index)
    }

    private fun onDurationClick(index: Int, view: View) {
        durationClickListener?.onClick(index)
    }

    /**
     * Branch conditions match addDefinition, so vias are cleared only when this screen also shows
     * the via list; with viaListSupported true the VIA case does nothing.
     */
    override fun applyToParams(uiDefinition: OptionUiDefinition, requestParams: ConnectionRequest) {
        when (uiDefinition.type) {
            Type.VIA -> if (!viaListSupported) {
                requestParams.clearVias()
            }

            Type.ANTI_VIA -> requestParams.clearAntiVias()
            Type.LINE_FILTER -> requestParams.resetJourneyFilterLines()
            else -> super.applyToParams(uiDefinition, requestParams)
        }
    }

    override fun addDefinition(layout: ViewGroup, uiDefinition: OptionUiDefinition) {
        when (uiDefinition.type) {
            Type.VIA -> if (!viaListSupported) {
                addViaList(layout)
            }

            Type.ANTI_VIA -> addAntiViaList(layout)
            Type.LINE_FILTER -> addLineFilter(layout)
            else -> super.addDefinition(layout, uiDefinition)
        }
    }

    private fun addAntiViaList(group: ViewGroup) {
        // Slot count for anti-vias; bindAntiViaValues reads the same value, so the bound rows and
        // the wired rows cover the same indices. Zero adds no view at all.
        val numViaLists = AppConfig.getInstance().defaultValue
        if (numViaLists == 0) {
            return
        }

        val inflater = LayoutInflater.from(getContext())
        val viaList = inflater.inflate(R.layout.haf_option_antivialist, group, false) as ViaListView
        viaList.setMaxVias(numViaLists)
        viaList.setDurationVisibility(false)

        // Each lambda and listener captures its own index. With a count of 2, slots 0 and 1 each
        // report their own number.
        for (index in 0..<numViaLists) {
            viaList.setViaClickListener(index) { v -> onViaClick(index, v) }
            viaList.setViaDeleteListener(index, AntiViaDeleteListener(index))
        }

        // Rows are refreshed only through this observer, which binds the names and delete buttons
        // from the current request.
        observeRequestParams { requestParams -> bindAntiVias(viaList, requestParams) }
        group.addView(viaList)
    }

    private fun addViaList(group: ViewGroup) {
        // Slot count for vias; bindViaValues reads the same value.
        val numViaLists = AppConfig.getInstance().defaultLevel
        if (numViaLists == 0) {
            return
        }

        val inflater = LayoutInflater.from(getContext())
        val parent = inflater.inflate(R.layout.haf_option_vialist, group, false) as ViewGroup
        // The list sits inside a wrapper layout, and the wrapper is what gets added to the group,
        // so the address hint is shown beside it.
        val viaList = parent.findViewById<ViaListView>(R.id.via_list)
        viaList.setMaxVias(numViaLists)

        for (index in 0..<numViaLists) {
            viaList.setViaClickListener(index) { v -> onViaClickListener(index, v) }
            viaList.setDurationClickListener(index) { v -> onDurationClick(index, v) }
            viaList.setViaDeleteListener(index, ViaDeleteListener(index))
        }

        // Hint about address vias, shown unless only stations are allowed as vias
        val viaListAddress = parent.findViewById<TextView>(R.id.text_via_address_info)
        // The hint view is optional in the layout. Any configured type other than exactly
        // "STATION" makes it visible, for example "ADDRESS". A missing key yields "STATION" and
        // leaves the layout's own visibility unchanged.
        if (viaListAddress != null) {
            val viaSearchType = AppConfig.getInstance().getStringOrDefault("CONNECTION_OPTIONS_VIAS_TYPE", "STATION")
            if (viaSearchType.compareTo("STATION") != 0) {
                viaListAddress.visibility = View.VISIBLE
            }
        }

        observeRequestParams { requestParams -> bindVias(viaList, requestParams) }
        group.addView(parent)
    }

    private fun addLineFilter(group: ViewGroup) {
        if (!AppConfig.getInstance().isConnOptionsLineFilterEnabled) {
            return
        }

        val inflater = LayoutInflater.from(getContext())
        val button = inflater.inflate(R.layout.haf_option_linefilter, group, false) as ComplexButton
        button.setOnClickListener(lineFilterClickListener)
        observeRequestParams { requestParams -> bindLineFilter(button, requestParams) }
        group.addView(button)
    }

    /**
     * A null request leaves the rows unchanged, whereas the line filter falls back to a default
     * summary.
     */
    private fun bindVias(viaListView: ViaListView, requestParams: ConnectionRequest?) {
        if (requestParams == null) {
            return
        }
        bindViaValues(viaListView, requestParams)
    }

    private fun bindLineFilter(button: ComplexButton, requestParams: ConnectionRequest?) {
        // The summary text is derived from the request's filter state, or falls back to the fixed
        // default string when there is no request.
        val summary = if (requestParams != null) {
            LineFilterDescriptionProvider(getContext(), requestParams).optionsDescription
        } else {
            getContext().getString(R.string.haf_option_line_filter_default)
        }
        button.setSummaryText(summary)
    }

    private fun bindAntiVias(viaListView: ViaListView, requestParams: ConnectionRequest?) {
        if (requestParams == null) {
            return
        }
        bindAntiViaValues(viaListView, requestParams)
    }

    /**
     * Each slot is set from the request. With 2 slots and a via only at index 0, row 0 shows the
     * SmartLocation title, a visible delete button and an enabled duration of getViaDuration(0).
     * Row 1 gets null text, a hidden delete button, and a disabled duration of 0.
     */
    private fun bindViaValues(viaListView: ViaListView, requestParams: ConnectionRequest) {
        val viasShown = AppConfig.getInstance().defaultLevel

        for (index in 0..<viasShown) {
            val location: Location? = requestParams.getViaLocation(index)
            val smartLocation: SmartLocation? = location?.asSmart()
            val viaExists = smartLocation != null
            viaListView.setViaInputText(index, smartLocation?.title)
            viaListView.setViaDeleteVisibility(index, if (viaExists) View.VISIBLE else View.GONE)
            viaListView.setDurationEnabled(index, viaExists)
            viaListView.setDurationValue(index, if (viaExists) requestParams.getViaDuration(index) else 0)
        }
    }

    /**
     * Anti-vias show the plain location name and have no duration controls.
     */
    private fun bindAntiViaValues(viaListView: ViaListView?, requestParams: ConnectionRequest) {
        if (viaListView == null) {
            return
        }
        val viasShown = AppConfig.getInstance().defaultValue

        for (index in 0..<viasShown) {
            val antiViaLocation = requestParams.getAntiViaLocation(index)
            viaListView.setViaInputText(index, antiViaLocation?.name)
            viaListView.setViaDeleteVisibility(index, if (antiViaLocation != null) View.VISIBLE else View.GONE)
        }
    }

    /**
     * Clears both the location and the duration of the slot inside one modify call, so the
     * observer sees the row emptied in a single change.
     */
    private inner class ViaDeleteListener(private val index: Int) : OnClickListener {
        override fun onClick(v: View) {
            getViewModel().modify { requestParams ->
                requestParams.setViaLocation(index, null)
                requestParams.setViaDuration(index, 0)
            }
        }
    }

    /**
     * Only the location is cleared, because anti-vias carry no duration.
     */
    private inner class AntiViaDeleteListener(private val index: Int) : OnClickListener {
        override fun onClick(v: View) {
            getViewModel().modify { requestParams: ConnectionRequest -> requestParams.setAntiViaLocation(index, null) }
        }
    }
}
