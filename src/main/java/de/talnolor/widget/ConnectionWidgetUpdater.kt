/*
 * Fills a home-screen widget with upcoming connections for a stored connection request, reusing
 * cached results when possible and querying again when they are stale. loadData drives each
 * refresh: it stamps the request with the current date and calls initConnectionHolder, which
 * either reads cached pages (CacheMode.LOAD) or clears them and queries again (CacheMode.STORE)
 * through searchConnections. It then renders rows with addConnectionViews, or shows an error or
 * empty text. searchConnections writes pages to numbered per-widget files from cacheFileName, and
 * reset deletes them in index order. lastError is shared state: searchConnections sets it on
 * failure and loadData displays it.
 */
package de.talnolor.widget

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import de.talnolor.android.R
import de.talnolor.data.ConnectionList
import de.talnolor.data.ConnectionUtils
import de.talnolor.data.DateTimeValue
import de.talnolor.data.JourneyConSection
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.request.CallbackRegistry
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.connection.ConnectionRequestFactory
import de.talnolor.utils.ByteArrayTools
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.connections
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.RealtimeFormatter
import de.talnolor.utils.StringUtils
import de.talnolor.utils.WidgetUtils
import java.util.Calendar
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException

class ConnectionWidgetUpdater(
    context: Context,
    appWidgetId: Int,
    requestParams: ConnectionRequest
) : WidgetUpdater<ConnectionRequest>(context, appWidgetId, requestParams) {

    private val layoutId: Int = R.layout.haf_widget_connection

    private val sourceId: Int = 2

    /**
     * Rows that fit the widget height, minus one, with a lower bound of 2. For example, 400 px
     * height and 80 px minimum line height give 400/80-1 = 4, while 100 px gives 0, which is
     * raised to 2.
     */
    private val maxEntries: Int = Math.max(
        2,
        WidgetUtils.getAppWidgetHeightInPixel(
            context,
            appWidgetId
        ) / context.resources.getDimensionPixelSize(R.dimen.haf_widget_connection_line_min_height) - 1
    )

    /**
     * Cleared at the start of each loadData and set only by a failed first load in
     * searchConnections, so a stale error never carries over into a later refresh.
     */
    private var lastError: Throwable? = null

    override fun reset() {
        // Deletes the cached result files until no further file exists
        var index = 0
        // deleteFile returns false once a file is absent, so deletion stops at the first gap in
        // the index sequence.
        while (context.deleteFile(cacheFileName(index))) {
            index++
        }
    }

    override fun getLayoutId(): Int = layoutId

    override fun getSourceId(): Int = sourceId

    override suspend fun loadData(rvs: RemoteViews) {
        val curdate = DateTimeValue()
        requestParams.setDate(curdate)
        // Uses the same maxEntries + 2 value that searchConnections treats as enough connections.
        requestParams.setMaxChanges(maxEntries + 2)
        try {
            lastError = null
            val connSource = initConnectionHolder(curdate, rvs)

            // Start and target names go on two lines; trimIndent drops the shared indentation and
            // the blank first and last lines of the literal.
            val text = """
                ${requestParams.getStartLocation().name}
                ${requestParams.getTargetLocation().name}
                """.trimIndent()
            rvs.setTextViewText(R.id.widget_top_location, text)

            // The member layout is cleared only when there are rows to add; otherwise the default
            // text shows the formatted lastError, or haf_no_connection when there was no error.
            if (connSource != null && connSource.getConnectionCount() > 0) {
                rvs.removeAllViews(R.id.widget_member_layout)
                addConnectionViews(rvs, connSource)
            } else {
                rvs.setTextViewText(
                    R.id.widget_default_text,
                    lastError?.let { ErrorMessageFormatter.formatErrorForOutput(context, it) }
                        ?: context.getString(R.string.haf_no_connection)
                )
            }
            if (connSource != null) {
                // Takes the minimum, so a refresh time already scheduled earlier is never pushed
                // later by this list.
                updateTime = Math.min(updateTime, computeUpdateTime(connSource))
            }
        } catch (ex: Exception) {
            // Cancellation is rethrown so coroutine cancellation is not swallowed by the generic
            // catch below.
            if (ex is CancellationException) throw ex
            ex.printStackTrace()
        }
    }

    private fun isOutdated(source: ConnectionList?, firstConn: Int): Boolean {
        // A list is outdated when no usable start index was found, when there is no list, or when
        // fewer than maxEntries connections remain from firstConn. For example, with count 6 and
        // maxEntries 4, firstConn 3 gives 7 > 6, which is outdated, while firstConn 2 gives 6 > 6,
        // which is not.
        return firstConn == -1 || source == null || firstConn + maxEntries > source.getConnectionCount()
    }

    /**
     * The time is an hhmm integer and the hour wraps past 24. For example, 2530 gives 25 % 24 = 1,
     * so it prints "01:30".
     */
    private fun formatTime(time: Int): String {
        return String.format(
            Locale.getDefault(),
            "%02d:%02d",
            time / 100 % 24,
            time % 100
        )
    }

    private fun cacheFileName(index: Int): String {
        // The widget id in the name keeps each widget's cached pages separate.
        return "widget.connection." + appWidgetId + "_" + index + ".json"
    }

    suspend fun initConnectionHolder(curdate: DateTimeValue, rvs: RemoteViews): ConnectionList? {
        val save_requestteForLoneSlav_msec = 300000
        var outd: Boolean
        var profileconnsCnn: ConnectionList? = null
        var profileWtIdx = -1

        // Adds 300000 ms to the stored "lastonline" value and rounds down to a whole minute. A
        // stored 1,000,030,000 gives 1,000,330,000, floored to 1,000,320,000. A missing key
        // defaults to 0, so the current time is already past the window and online is false.
        val lastOnline = 60000 * ((context.getSharedPreferences(
            "prefer", 0
        ).getLong("lastonline", 0) + save_requestteForLoneSlav_msec) / 60000L)
        val online = System.currentTimeMillis() < lastOnline

        // Cached results are considered only inside that window; outside it, outd is true and a
        // fresh query is forced.
        if (online) {
            profileconnsCnn = searchConnections(
                CallbackRegistry.CacheMode.LOAD
            )
            profileWtIdx = -1
            if (profileconnsCnn != null) {
                val index = ConnectionUtils.indexAfter(profileconnsCnn, curdate)
                // An index of 0 is accepted only if connection 0 departs on a later day, or today
                // at or after the current hourMinute. Otherwise profileWtIdx stays -1 and
                // isOutdated reports true.
                if (index == 0) {
                    val currDaysSinceBase = curdate.daysSinceBase()
                    val currHourMinute = curdate.hourMinute
                    val atDaysSinceBase =
                        profileconnsCnn.getConnection(0).departureDate.daysSinceBase()
                    if (atDaysSinceBase > currDaysSinceBase || atDaysSinceBase == currDaysSinceBase && profileconnsCnn.getConnection(
                            0
                        ).origin.departureTime >= currHourMinute
                    ) {
                        profileWtIdx = index
                    }
                } else {
                    profileWtIdx = index
                }
            }
            outd = isOutdated(profileconnsCnn, profileWtIdx)
        } else {
            outd = true
        }

        if (outd) {
            // Old cache files are removed before STORE writes fresh pages under the same names.
            reset()
            profileconnsCnn = searchConnections(CallbackRegistry.CacheMode.STORE)
            if (profileconnsCnn != null) {
                // updating, track and the refresh time are set only when the fresh query returned
                // a list.
                updating = true
                track("connection-request")
                rvs.setTextViewText(
                    R.id.widget_top_update,
                    StringUtils.getNiceTime(context, curdate)
                )
            }
        }

        return profileconnsCnn
    }

    suspend fun searchConnections(mode: CallbackRegistry.CacheMode): ConnectionList? {
        val r =
            ConnectionRequestFactory.create(context)
        r.setCacheMode(mode, cacheFileName(0))
        val resultLoadingConnections = r.loadConnections(requestParams)

        // On failure, the error is kept for display in loadData and null signals that no list is
        // available.
        if (resultLoadingConnections.exceptionOrNull() != null) {
            lastError = resultLoadingConnections.exceptionOrNull()
            return null
        }

        var conns = resultLoadingConnections.getOrThrow()

        // Loads earlier connections until enough are present or no new ones arrive
        var i = 0
        // Loads earlier pages into cache files at index i until the list holds maxEntries + 2
        // connections, an earlier load fails, or a load adds nothing. For example, with maxEntries
        // 4 the target is 6, so pages of 3, then 5, then 7 connections return at 7.
        while (true) {
            if (conns.getConnectionCount() >= maxEntries + 2) {
                return conns
            }
            val oldCount = conns.getConnectionCount()

            i++
            r.setCacheMode(mode, cacheFileName(i))
            val resultLoadingEarlier = r.loadEarlier(conns)
            // A failed earlier load does not set lastError; the connections gathered so far are
            // returned.
            if (resultLoadingEarlier.getOrNull() == null) {
                return conns
            }
            val newList = resultLoadingEarlier.getOrThrow()

            if (newList.getConnectionCount() <= oldCount) {
                return newList
            }
            conns = newList
        }
    }

    fun addConnectionViews(rvs: RemoteViews, conns: ConnectionList) {
        val curTime = DateTimeValue()
        // Minutes since midnight, so 14:05 gives 845.
        val currentTime = curTime.getField(Calendar.HOUR_OF_DAY) * 60 + curTime.getField(
            Calendar.MINUTE
        )
        val today = curTime.daysSinceBase()

        conns.connections()
            .asSequence()
            .filter { conn ->
                val firstStop = conn.origin
                val endTime = firstStop.departureTime
                val endDate = conn.departureDate.daysSinceBase()
                val delay = firstStop.rtDepartureTime
                // Converts planned hhmm to minutes, so 1432 gives 872. When a real-time departure
                // exists, the non-negative result of calculateDelay is added, which means an early
                // real time never moves the connection earlier.
                var endMinute = endTime / 100 * 60 + endTime % 100
                if (delay >= 0)
                    endMinute += ByteArrayTools.calculateDelay(
                        ConnectionUtils.minutesBetween(
                            delay,
                            endTime
                        )
                    ).coerceAtLeast(
                        0
                    )
                // Keeps connections on later days, or today's connections not yet departed;
                // earlier days are dropped. take caps the rows at maxEntries.
                endDate >= today && (endMinute >= currentTime || endDate != today)
            }.take(maxEntries)
            .forEach { connection ->
                val entryRV = RemoteViews(context.packageName, R.layout.haf_widget_entry_conn)
                try {
                    var cnt = 0
                    // hasWalk starts true, so a leading non-journey section is drawn. After a
                    // drawn non-journey section, further non-journey sections are skipped until a
                    // journey section appears, so each run of them shows one icon.
                    var hasWalk = true
                    for (section in connection.sections) {
                        if (hasWalk || (section is JourneyConSection)) {
                            hasWalk = (section is JourneyConSection)
                            val sectionRV =
                                RemoteViews(
                                    context.packageName,
                                    R.layout.haf_widget_entry_conn_elem
                                )
                            sectionRV.setImageViewResource(
                                R.id.widget_line_haf_icon,
                                ProductResourceProvider(context, section).drawableResourceId
                            )
                            if ((section is JourneyConSection)) {
                                // Only the first journey section gets a train name and sets the
                                // row's platform text.
                                if (cnt++ == 0) {
                                    sectionRV.setTextViewText(R.id.widget_train_name, section.name)
                                    val platform = section.origin.departurePlatform
                                    val displayName = platform?.displayName
                                    if (platform != null && displayName != null && displayName.isNotEmpty()) {
                                        entryRV.setTextViewText(
                                            R.id.widget_gleis,
                                            StringUtils.formatPlatformLong(
                                                context, platform, R.string.haf_platform_format
                                            )
                                        )
                                    }
                                }
                            } else {
                                sectionRV.setTextViewText(R.id.widget_train_name, "")
                            }
                            entryRV.addView(R.id.widget_conn_list, sectionRV)
                        }
                    }

                    var text: String? = null
                    var icon = R.drawable.haf_ic_rt_info
                    // Checks run in priority order: cancel with an alternative, then alternative
                    // only, then cancel, then too late. If none applies, the icon is hidden and
                    // widget_rt_text is left unset.
                    if (connection.problemState === TalnolorDataTypes.ProblemState.CANCEL && connection.alternativeState === TalnolorDataTypes.Alternatives.HAS_ALTERNATIVE) {
                        text = context.resources.getString(R.string.haf_has_rtinfo)
                        icon = R.drawable.haf_ic_rt_cancel
                    } else if (connection.alternativeState === TalnolorDataTypes.Alternatives.HAS_ALTERNATIVE) {
                        text = context.resources.getString(R.string.haf_rt_hasalt)
                        icon = R.drawable.haf_ic_rt_cancel
                    } else if (connection.problemState === TalnolorDataTypes.ProblemState.CANCEL) {
                        text = context.resources.getString(R.string.haf_rt_cancel)
                        icon = R.drawable.haf_ic_rt_cancel
                    } else if (connection.problemState === TalnolorDataTypes.ProblemState.TOOLATE) {
                        text = context.resources.getString(R.string.haf_rt_delay)
                        icon = R.drawable.haf_ic_rt_warn
                    }

                    if (text != null) {
                        entryRV.setTextViewText(R.id.widget_rt_text, text)
                        entryRV.setImageViewResource(R.id.widget_rt_icon, icon)
                        entryRV.setViewVisibility(R.id.widget_rt_icon, View.VISIBLE)
                    } else {
                        entryRV.setViewVisibility(R.id.widget_rt_icon, View.GONE)
                    }

                    val firstStop = ConnectionUtils.firstStopIndex(connection)
                    // firstStopIndex may point past the sections; -1 then means no real-time
                    // departure.
                    val startDelay = if (firstStop < connection.sections.size)
                        connection.sections[firstStop].origin.rtDepartureTime else -1
                    // Int.MIN_VALUE marks "no delay shown", kept apart from 0 and negative delays.
                    var delay = Int.MIN_VALUE
                    if (startDelay >= 0) {
                        delay = ByteArrayTools.calculateDelay(
                            ConnectionUtils.minutesBetween(
                                startDelay,
                                connection.sections[firstStop].origin.departureTime
                            )
                        )
                    }
                    if (delay != Int.MIN_VALUE) {
                        entryRV.setTextViewText(
                            R.id.widget_start_delay,
                            if (delay >= 0) "+$delay" else delay.toString()
                        )
                        entryRV.setTextColor(
                            R.id.widget_start_delay, RealtimeFormatter(
                                context
                            ).getDelayColor(
                                connection.sections[firstStop].origin.departureDelayColor,
                                delay,
                                "connection"
                            )
                        )
                    } else {
                        entryRV.setTextViewText(R.id.widget_start_delay, "")
                    }
                    // The start time comes from section 0, while the delay above comes from the
                    // firstStop section.
                    entryRV.setTextViewText(
                        R.id.widget_start_time,
                        formatTime(connection.sections[0].origin.departureTime)
                    )
                    entryRV.setTextViewText(
                        R.id.widget_end_time,
                        formatTime(
                            connection.sections[connection.sections.size - 1].destination.arrivalTime
                        )
                    )
                } catch (ex: Exception) {
                    // A failure while filling one row is printed, and the partly filled row is
                    // still added below.
                    ex.printStackTrace()
                }
                rvs.addView(R.id.widget_member_layout, entryRV)
            }
    }

    companion object
}
