package de.talnolor.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import de.talnolor.android.R
import de.talnolor.data.DateTimeValue
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.request.BaseRequest
import de.talnolor.data.request.stationtable.StationTableRequest
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.storage.StorageFacade
import de.talnolor.ui.history.viewmodel.HistoryViewModel2
import de.talnolor.ui.view.HistoryTabsHelper
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.widget.services.LegacyWidgetWorker

/**
 * This Fragment is used for the widget settings screen. It displays a tablayout containing tabs that allow
 * the user to select the widget data (e.g. request to look for)
 */
class WidgetSettingsFragment : TalnolorViewFragment() {

    /**
     * The app widget id from the fragment arguments, defaults to AppWidgetManager.INVALID_APPWIDGET_ID
     */
    private var widgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    /**
     * The setup intent, received via this fragments bundle and sent back as the activity result.
     */
    private var setupIntent: Intent? = null

    /**
     * Missing tabs give an empty array, so no tab is built and hasHistoryItems is false.
     */
    private val widgetTabs: Array<String> by lazy {
        requireArguments().getStringArray(ARG_WIDGET_TABS) ?: emptyArray()
    }

    private val viewModel: HistoryViewModel2 by viewModels({this})

    private fun onConnectionHistoryItem(historyItem: HistoryItem<BaseRequest>) {
        finishWithWidgetRequest(historyItem.data)
    }

    private fun onStationHistoryItem(historyItem: HistoryItem<SmartLocation>) {
        // A station item becomes a station table request for its stored location, so both tabs end
        // in the same storage path.
        finishWithWidgetRequest(StationTableRequest(historyItem.data.location, DateTimeValue(), true))
    }

    private val hasConnectionTab: Boolean
        get() = widgetTabs.contains("CONNECTION")


    private val hasStationTableTab: Boolean
        get() = widgetTabs.contains("STATIONTABLE")

    /**
     * Check if connection- and stationboard-history hold enough content to display
     */
    private val hasHistoryItems: Boolean
        get() {
            // && binds tighter than ||, so history counts only for a tab the widget actually
            // shows.
            return if ((hasConnectionTab && History.getConnectionRequestHistory().items.size > 0) || hasStationTableTab && History.getStationHistory().items.size > 0) {
                // there are items for the history tabs -> hide the hint and show the history content
                true
            } else {
                false
            }
        }

    /**
     * Create storage entry for chosen request and finish this fragments activity, sending back the original intent.
     */
    private fun finishWithWidgetRequest(request: BaseRequest) {
        // The store name and the widget id key must match what createWidgetJob reads, or the
        // widget finds no request.
        val storage = StorageFacade.openStore("widgetdata")

        // serialize and store chosen request
        storage.put(widgetId.toString(), request.serialize2())

        // update AppWidget with new request
        val views = RemoteViews(
                requireActivity().packageName,
                R.layout.haf_widget_station_table
        )
        // Shows the chosen location on the widget right away, before the worker has loaded any
        // data.
        val locationName = request.startLocation.name
        views.setTextViewText(R.id.widget_top_location, locationName)
        AppWidgetManager.getInstance(requireActivity()).updateAppWidget(widgetId, views)

        // enqueue widget download and finish the activity
        LegacyWidgetWorker.enqueueWorker(requireActivity(), widgetId, true)
        // The widget host keeps a newly configured widget only when the setup activity returns
        // RESULT_OK.
        requireActivity().setResult(Activity.RESULT_OK, setupIntent)
        requireActivity().finish()
    }

    override fun supportsNavigationDrawer(): Boolean {
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setTitle(R.string.haf_app_name)
        val args = requireArguments()
        setupIntent = args.getParcelable(ARG_SETUP_INTENT)
        // Read in onAttach so widgetId and setupIntent are set before any history item can be
        // chosen.
        widgetId = args.getInt(ARG_WIDGET_ID)

        // adds callback to handle back-button presses by finishing the activity
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requireActivity().finish()
            }
        })
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.haf_widget_settings_screen, container, false)
        val addNote: TextView = view.findViewById(R.id.widget_add_note)
        val historyHelper = HistoryTabsHelper(this)

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed.
        viewModel.requestItems.observeEvent(viewLifecycleOwner) {
            onConnectionHistoryItem(it)
        }
        viewModel.smartLocationItems.observeEvent(viewLifecycleOwner) {
            onStationHistoryItem(it)
        }

        historyHelper.buildWidgetTabs(view, R.id.tabhost_history, widgetTabs)
        // Checked once when the view is created; the hint is not refreshed if history changes
        // later.
        if (hasHistoryItems) {
            // there are items for the history tabs -> hide the hint and show the history content
            historyHelper.setContentVisibility(View.VISIBLE)
            addNote.visibility = View.GONE
        } else {
            // no items for the history tabs -> hide the history content and show the hint
            historyHelper.setContentVisibility(View.GONE)
            addNote.visibility = View.VISIBLE
        }
        return view
    }

    companion object {
        const val ARG_SETUP_INTENT = "ARG_SETUP_INTENT"
        const val ARG_WIDGET_ID = "ARG_WIDGET_ID"
        const val ARG_WIDGET_TABS = "ARG_WIDGET_TABS"

        /**
         * Get a new fragment using the passed intent and appWidgetId.
         */
        @JvmStatic
        fun create(intent: Intent?, appWidgetId: Int, widgetTabs: Array<String>): WidgetSettingsFragment {
            val fragment = WidgetSettingsFragment()
            val bundle = Bundle()
            bundle.putParcelable(ARG_SETUP_INTENT, intent)
            bundle.putInt(ARG_WIDGET_ID, appWidgetId)
            bundle.putStringArray(ARG_WIDGET_TABS, widgetTabs)
            fragment.arguments = bundle
            return fragment
        }

    }
}
