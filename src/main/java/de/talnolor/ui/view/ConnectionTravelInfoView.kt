/*
 * Shows a connection's travel summary (duration, emissions, changes, price, distance, ascent,
 * descent) in a wrapping flex row, using one of two layouts chosen once by a config flag. Callers
 * pass either a Connection, which is turned into a ConnectionDescription, or a ready description.
 * Either way it is stored and its texts are pushed into the child views. Child views are looked up
 * lazily after the constructor inflates the layout, and binding skips any the chosen layout lacks.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout

import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.data.Connection
import de.talnolor.ui.adapter.AbstractItemAdapter
import de.talnolor.ui.adapter.BaseMessageAdapter
import de.talnolor.ui.viewmodel.ConnectionDescription
import de.talnolor.utils.setTextAndVisibility

class ConnectionTravelInfoView : FlexboxLayout {

    /**
     * Read once per instance and never changed. It decides the inflated layout and how line limits
     * and message icons are applied.
     */
    private val illustrated = MainConfig.getInstance().getBoolean("ILLUSTRATE_CONNECTION_TRAVEL_INFOS", false)

    private var viewModel: ConnectionDescription? = null

    private val travelInfosNonIllustrated: TextViewWithIcons? by lazy {
        findViewById<TextViewWithIcons>(R.id.text_connection_travel_infos_non_illustrated)
    }

    private val durationText: TextView? by lazy {
        findViewById(R.id.text_connection_duration)
    }

    private val ecoText: TextView? by lazy {
        findViewById(R.id.text_connection_eco)
    }

    private val changesText: TextView? by lazy {
        findViewById(R.id.text_connection_changes)
    }

    private val timeWorkText: TextView? by lazy {
        findViewById(R.id.text_connection_time_work)
    }

    private val priceText: TextView? by lazy {
        findViewById(R.id.text_connection_price)
    }

    private val distanceText: TextView? by lazy {
        findViewById(R.id.text_connection_distance)
    }

    private val positiveAltitudeText: TextView? by lazy {
        findViewById(R.id.text_connection_positive_altitude)
    }

    private val negativeAltitudeText: TextView? by lazy {
        findViewById(R.id.text_connection_negative_altitude)
    }

    /**
     * In the non-illustrated mode this stays null without any lookup, so an illustrated adapter
     * passed to setMessageIconAdapters has no effect there.
     */
    private val lowerMessageListIllustrated: CustomListView? by lazy {
        if (illustrated) {
            findViewById<CustomListView>(R.id.rt_connection_lower_message_list_illustrated)
        } else {
            null
        }
    }

    fun getViewModel(): ConnectionDescription? {
        return viewModel
    }

    /**
     * Property initializers, including illustrated, run before this body, so initLayout already
     * sees the flag.
     */
    constructor(context: Context) : super(context) {
         initLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
         initLayout()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
         initLayout()
    }

    private fun initLayout() {
        inflate(context, if (illustrated) R.layout.haf_view_connection_travel_infos_illustrated else R.layout.haf_view_connection_travel_infos,  this)
        flexWrap = FlexWrap.WRAP
        if (illustrated) {
            setFocusable(View.NOT_FOCUSABLE)
        } else {
            // The non-illustrated row starts limited to one line. setFixLinesCount later limits
            // only the summary text's lines in this mode, not the row.
            maxLine = 1
        }
    }

    private fun bindViewModel() {
        travelInfosNonIllustrated?.setText(viewModel?.summaryText)
        // Duration is assigned directly, so unlike the fields below its visibility is left as it
        // is. A null view model sets null on every field.
        durationText?.text = viewModel?.durationText
        ecoText?.let { it.setTextAndVisibility(viewModel?.emissionsText) }
        changesText?.let { it.setTextAndVisibility(viewModel?.changesText) }
        timeWorkText?.let { it.setTextAndVisibility(viewModel?.timeAvailableText) }
        priceText?.let { it.setTextAndVisibility(viewModel?.priceText) }
        distanceText?.let { it.setTextAndVisibility(viewModel?.distanceText) }
        positiveAltitudeText?.let { it.setTextAndVisibility(viewModel?.ascentText) }
        negativeAltitudeText?.let { it.setTextAndVisibility(viewModel?.descentText) }
        // Accessibility services read this single full text for the whole row.
        contentDescription = viewModel?.fullText
    }

    @JvmOverloads
    fun setConnection(connection: Connection, withDetails: Boolean = true) {
        val applicationContext = context.applicationContext
        viewModel = ConnectionDescription(applicationContext, connection, withDetails)
        bindViewModel()
    }

    fun setViewModel(viewModel: ConnectionDescription?) {
        this.viewModel = viewModel
        bindViewModel()
    }

    fun setFixLinesCount(lines: Int) {
        if (illustrated) {
            maxLine = lines
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val layoutParams = child.layoutParams as FlexboxLayout.LayoutParams
                // Zero shrink stops items from being squeezed to fit a line. With wrapping on,
                // they move to following lines up to maxLine.
                layoutParams.flexShrink = 0F
                if (child is TextView) {
                    child.maxLines = 1
                    child.ellipsize = null
                }
                // Reassigning the params makes the child request a new layout, so the changes take
                // effect.
                child.layoutParams = layoutParams
            }
        } else {
            travelInfosNonIllustrated?.setMaxLines(lines)
        }
    }

    fun setMessageIconAdapters(
        messageIconAdapterIllustrated: AbstractItemAdapter<Connection>,
        messageIconAdapterNonIllustrated: BaseMessageAdapter<Connection>
    ) {
        lowerMessageListIllustrated?.adapter = messageIconAdapterIllustrated
        travelInfosNonIllustrated?.setIconsByResIds(messageIconAdapterNonIllustrated.getIconIds())
    }
}
