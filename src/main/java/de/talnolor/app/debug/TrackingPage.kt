/*
 * Debug fragment that builds a tree for a RecyclerView with three parts: a switch for tracking
 * logging, a header listing the configured trackers, and a header holding the stored tracking
 * events. The events header is returned empty at once. A coroutine then reads the tracking
 * database on the IO dispatcher, formats each event as HTML text, and sets the header's children
 * on the main thread. The coroutine's job is kept so that a later build or onDestroyView can
 * cancel a read that is still pending.
 */
package de.talnolor.app.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.tracking.TrackingDatabase
import de.talnolor.ui.adapter.TreeRecyclerAdapter.TreeNode
import de.talnolor.utils.fromHtmlNotNull
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrackingPage : Fragment() {

    /**
     * Holds the pending events read. It is replaced on each createEventsNode call and cleared in
     * onDestroyView.
     */
    private var eventsJob: Job? = null

    fun createEventsNode(): HeaderNode {
        val headerNode = HeaderNode(getString(R.string.haf_debug_tracking_events))

        // Prints the ISO date, a space, and the time as two-digit fields. For example, hour 9,
        // minute 5 and second 3 print as 09:05:03.
        val dtf = DateTimeFormatterBuilder()
            .append(DateTimeFormatter.ISO_LOCAL_DATE)
            .optionalStart()
            .appendLiteral(' ')
            .appendValue(ChronoField.HOUR_OF_DAY, 2)
            .appendLiteral(':')
            .appendValue(ChronoField.MINUTE_OF_HOUR, 2)
            .appendLiteral(':')
            .appendValue(ChronoField.SECOND_OF_MINUTE, 2)
            .toFormatter()

        // Events are read from the database in the background, the node is filled on the main thread
        val context = requireContext().applicationContext
        // Stops a read still running from an earlier call before a new one starts.
        eventsJob?.cancel()
        eventsJob = CoroutineScope(Dispatchers.IO).launch {
            // The application context is captured up front, so the read does not depend on the
            // fragment still being attached.
            val db = TrackingDatabase.getDatabase(context)
            val trackingEvents = db.trackingDao().getAll()

            val textList = ArrayList<TreeNode>()
            for (trackingEvent in trackingEvents) {
                // Events with an empty parameter use the shorter string. Otherwise the parameter
                // is passed as a third format argument. Either string is then parsed as HTML.
                val text = if (trackingEvent.parameter.isEmpty())
                    context.getString(R.string.haf_debug_tracking_event, trackingEvent.timestamp.getDateTime().toLocalDateTime().format(dtf), trackingEvent.trackingKey)
                else
                    context.getString(R.string.haf_debug_tracking_event_with_params, trackingEvent.timestamp.getDateTime().toLocalDateTime().format(dtf), trackingEvent.trackingKey, trackingEvent.parameter)

                textList.add(TextNode(fromHtmlNotNull(text)))
            }

            // The whole list is built off the main thread and then set on the main thread in a
            // single call.
            withContext(Dispatchers.Main) {
                headerNode.setChildren(textList)
            }
        }

        return headerNode
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.haf_tab_tracking, container, false)
        val rv = root.findViewById<RecyclerView>(R.id.list_tracking)

        val debugInfoAdapter = DebugInfoAdapter()
        val rootNode = TreeNode()

        // Switch node bound to the preference key tracking_logging_enable.
        rootNode.addChild(SwitchNode.create(requireContext(), getString(R.string.haf_debug_tracking_enabled), "tracking_logging_enable"))

        val hn = HeaderNode(getString(R.string.haf_debug_tracking_adapters))
        val trackers = root.resources.getStringArray(R.array.haf_configured_trackers)
        val piwikUrls = root.resources.getStringArray(R.array.haf_piwik_urls)
        var piwikCounter = 0

        // Each piwik tracker takes the next configured piwik URL
        for (tracker in trackers) {
            // Example: for trackers [piwik, x, piwik], the first becomes an entry with
            // piwikUrls[0], x becomes a plain text node, and the third becomes an entry with
            // piwikUrls[1].
            if (tracker == "piwik") {
                hn.addChild(EntryNode(tracker, piwikUrls[piwikCounter++]))
            } else {
                hn.addChild(TextNode(tracker))
            }
        }
        rootNode.addChild(hn)

        rootNode.addChild(createEventsNode())

        debugInfoAdapter.setRootNode(rootNode, false)
        rv.adapter = debugInfoAdapter
        return root
    }

    override fun onDestroyView() {
        // Cancelling here stops the coroutine at its next suspension point, such as withContext.
        // This keeps it from filling a header that belongs to a destroyed view.
        eventsJob?.cancel()
        eventsJob = null
        super.onDestroyView()
    }
}
