/*
 * Builds the remote views of a station-table widget: loadData sets the request date to now, gets a
 * table through initStationTable, and then either fills rows or shows an error or no-result text.
 * initStationTable chooses between the table cached in a per-widget file and a fresh search.
 * searchStationTable runs the search and records any failure in the shared error field, which
 * loadData reads afterwards. fillEntries turns the entries that are not yet past into row views
 * and pads with blank rows up to maxRows.
 */
package de.talnolor.widget

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import de.talnolor.android.R
import de.talnolor.data.ConnectionUtils
import de.talnolor.data.DateTimeValue
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.StopList
import de.talnolor.data.request.CallbackRegistry
import de.talnolor.data.request.stationtable.SearchMethodFactory
import de.talnolor.data.request.stationtable.StationTableRequest
import de.talnolor.utils.ByteArrayTools
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.RealtimeFormatter
import de.talnolor.utils.Result
import de.talnolor.utils.StringUtils
import de.talnolor.utils.WidgetUtils
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.math.max
import kotlin.math.min

class StationTableWidgetUpdater(context: Context, appWidgetId: Int, requestParams: StationTableRequest) : WidgetUpdater<StationTableRequest>(context, appWidgetId, requestParams) {
    override fun getSourceId() = UPDATE_TYPE
    override fun getLayoutId() = R.layout.haf_widget_station_table
    var error: Throwable? = null
    /**
     * One cache file per widget id; reset deletes it and searchStationTable passes it to the
     * search, so each widget keeps its own cached table.
     */
    private val fileName = "widget.stationtable.$appWidgetId.json"
    /**
     * Rows that fit the widget height, minus one, but never fewer than 3: a 400 px widget with an
     * 80 px line height gives 400/80 - 1 = 4, while 200 px gives 1 and is raised to 3.
     */
    private var maxRows = max(3, WidgetUtils.getAppWidgetHeightInPixel(context, appWidgetId) /
                context.resources.getDimensionPixelSize(R.dimen.haf_widget_stationtable_line_min_height) - 1
    )

    override fun reset() {
        context.deleteFile(fileName)
    }

    override suspend fun loadData(views: RemoteViews) {
        val now = DateTimeValue()
        requestParams.setDate(now)

        var table: StopList?
        try {
            table = initStationTable(now, views)
        } catch (throwable: Throwable) {
            // Coroutine cancellation is rethrown so it still reaches the caller; any other failure
            // is kept in error for the text shown below.
            if (throwable is CancellationException) throw throwable
            throwable.printStackTrace()
            error = throwable
            table = null
        }

        try {
            views.setTextViewText(R.id.widget_top_location, requestParams.startLocation.name)

            // A non-null table with entries replaces all rows. A null or empty table shows
            // the error text or the no-result text.
            if (table != null && table.size() > 0) {
                views.removeAllViews(R.id.widget_member_layout)
                fillEntries(views, table)

            } else {
                val errorText = error?.let { throwable ->
                    ErrorMessageFormatter.formatErrorForOutput(context, throwable)
                } ?: context.getString(R.string.haf_no_result)
                views.setTextViewText(R.id.widget_default_text, errorText)
            }
            table?.let {
                // Keeps the earlier of the current update time and the one computed from the
                // table, so an earlier pending update is not pushed back.
                updateTime = min(updateTime, computeUpdateTime(it))
            }
        } catch (throwable: Throwable) {
            // A failure while setting views is printed and ends loading without changing
            // updateTime.
            throwable.printStackTrace()
            return
        }
    }

    private suspend fun initStationTable(now: DateTimeValue, views: RemoteViews): StopList? {
        val sp = context.getSharedPreferences("prefer", Context.MODE_PRIVATE)
        // A reload is due once the current time reaches the stored "lastonline" time plus five
        // minutes, floored to a whole minute; a missing key reads as 0, which always forces a
        // reload.
        val currentMinutes = sp.getLong("lastonline", 0) + 5 * 60 * 1000
        val lastOnline = currentMinutes / (60 * 1000) * (60 * 1000) // round down to a full minute
        var needsReload = System.currentTimeMillis() >= lastOnline
        var table: StopList? = null
        var startEntry = -1

        if (!needsReload) {
            table = searchStationTable(CallbackRegistry.CacheMode.LOAD)
            // An empty cached table is treated the same as no table.
            if (table != null && table.size() == 0) {
                table = null
            }

            if (table != null) {
                startEntry = ConnectionUtils.indexOfStop(table, now)

                // Index 0 is only kept when the first entry is not in the past: a later day, or
                // the same day with a departure time not earlier than now's hourMinute; otherwise
                // -1 forces a reload.
                if (startEntry == 0) {
                    startEntry = -1
                    val currentDate = now.daysSinceBase()
                    val currentMinutesOfTheDay = now.hourMinute
                    val firstEntry = table[0]
                    val firstEntryDate = firstEntry.time.daysSinceBase()
                    val firstEntryMinutesOfTheDay = firstEntry.stop.departureTime
                    if (firstEntryDate > currentDate ||
                            firstEntryDate == currentDate && firstEntryMinutesOfTheDay >= currentMinutesOfTheDay) {
                        startEntry = 0
                    }
                }
            }
            // Even a usable cache is reloaded when the start entry plus maxRows runs past the
            // table's end, for example start 8 with 4 rows and only 10 entries.
            needsReload = isReloadNeeded(table, startEntry)
        }

        if (needsReload) {
            // Drop the cached table before loading a fresh one.
            reset()
            // STORE mode searches again and saves the result under fileName, replacing the cache
            // that reset just removed.
            table = searchStationTable(CallbackRegistry.CacheMode.STORE)

            if (table != null) {
                track("stationboard-request")
            }

            // The updating flag and the shown update time are only set after a fresh search; the
            // cached path leaves both untouched.
            updating = true
            val update = StringUtils.getNiceTime(context, now)
            views.setTextViewText(R.id.widget_top_update, update)
        }

        return table
    }

    private suspend fun searchStationTable(cacheMode: CallbackRegistry.CacheMode): StopList? {
        // error is cleared before every search, so a failure from an earlier search is not
        // reported after a success.
        error = null
        return when (val result = SearchMethodFactory.createSearchMethod(context).search(requestParams, cacheMode, fileName)) {
            is Result.Success -> result.data
            is Result.Failure -> {
                error = result.exception
                null
            }
        }
    }

    /**
     * Returns true when no start entry was found, the table is missing or fewer entries than rows are available.
     */
    private fun isReloadNeeded(table: StopList?, startEntry: Int): Boolean {
        return startEntry == -1 || table == null || startEntry + maxRows > table.size()
    }

    private fun fillEntries(views: RemoteViews, table: StopList) {
        // At most maxRows rows are filled; entries skipped as past do not count, so later entries
        // can take their place.
        val entryCount = min(table.size(), maxRows)
        val isDeparture = table.stationTableRequest.isDeparture

        val now = DateTimeValue()
        val nowInMinutes = now.getField(Calendar.HOUR_OF_DAY) * 60 + now.getField(Calendar.MINUTE)
        val nowInDays = now.daysSinceBase()

        var entryIndex = 0
        var advancedTable = -1
        // advancedTable walks the table from index 0 while entryIndex counts the rows produced;
        // the loop ends when entryCount rows exist or the last entry has been checked.
        while (entryIndex < entryCount && advancedTable < table.size() - 1) {
            advancedTable++
            try {
                val entry = table[advancedTable]
                val stop = entry.stop

                val realTime =
                        if (isDeparture) stop.rtDepartureTime else stop.rtArrivalTime
                val planned =
                        if (isDeparture) stop.departureTime else stop.arrivalTime
                val stopDays = entry.time.withTime(planned).daysSinceBase()
                // planned is in HHMM form: 1405 gives 14*60+5 = 845 minutes.
                val stopMinutes =
                        planned / 100 * 60 + planned % 100
                // Only a positive delay moves an entry later for the past check; an early value is
                // clamped to 0.
                val delay = ByteArrayTools.calculateDelay(ConnectionUtils.minutesBetween(realTime, planned)).coerceAtLeast(0)
                val update = stopMinutes + delay

                // Skips entries that are already over: an earlier day, or today with planned time
                // plus delay before now. For example, 14:05 plus 3 minutes is 848, and now 14:10
                // is 850, so the entry is skipped.
                if (stopDays < nowInDays || update < nowInMinutes && stopDays == nowInDays) {
                    //skip:
                    continue
                }

                entryIndex++
                val view =
                        RemoteViews(context.packageName, R.layout.haf_widget_stationtable_entry_view)

                view.setImageViewResource(R.id.widget_line_haf_icon,
                        ProductResourceProvider(context, entry.journey).drawableResourceId)

                view.setTextViewText(R.id.widget_name, entry.journey.product.name)
                val direction = if (isDeparture) entry.journey.destination else entry.journey.origin
                val arrowStringRes = if (isDeparture) R.string.haf_arrow_right else R.string.haf_arrow_left
                val arrow = context.getString(arrowStringRes)

                view.setTextViewText(R.id.widget_arrow, arrow)
                view.setTextViewText(R.id.widget_direction, " $direction")

                // delay
                val delayVal =
                        if (realTime >= 0)
                            ByteArrayTools.calculateDelay(ConnectionUtils.minutesBetween(realTime, planned))
                        else
                            Int.MIN_VALUE

                // Int.MIN_VALUE marks a negative realtime value, which leaves the delay text
                // empty; otherwise the text reads like "+3" or "-2" and is colored by
                // RealtimeFormatter.
                if (delayVal != Int.MIN_VALUE) {
                    view.setTextViewText(R.id.widget_delay, if (delayVal >= 0) "+$delayVal" else delayVal.toString())

                    val realtimeFormatter = RealtimeFormatter(context)
                    val delayColor = realtimeFormatter.getDelayColor(if (isDeparture) stop.departureDelayColor else stop.arrivalDelayColor, delayVal, "stationtable")
                    view.setTextColor(R.id.widget_delay, delayColor)
                } else {
                    view.setTextViewText(R.id.widget_delay, "")
                }

                // update time
                val departureSymbol =
                        context.getString(if (isDeparture) R.string.haf_departure_short else R.string.haf_arrival_short)
                // Hours are taken modulo 24, so a planned 2505 past midnight shows as 01:05.
                view.setTextViewText(R.id.widget_update, String.format(Locale.getDefault(), "%s %02d:%02d", departureSymbol, planned / 100 % 24, planned % 100))

                if (entry.journey.problemState == TalnolorDataTypes.ProblemState.CANCEL) {
                    view.setImageViewResource(R.id.widget_rt_icon, R.drawable.haf_ic_rt_cancel)
                    view.setViewVisibility(R.id.widget_rt_icon, View.VISIBLE)

                    // strike through
                    view.setTextColor(R.id.widget_update, ContextCompat.getColor(context, R.color.haf_rt_delay))
                    // setPaintFlags replaces all paint flags, so anti-aliasing is passed along
                    // with the strike-through.
                    view.setInt(R.id.widget_update, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
                } else {
                    // INVISIBLE keeps the icon's space in the row layout, unlike GONE.
                    view.setViewVisibility(R.id.widget_rt_icon, View.INVISIBLE)
                }

                views.addView(R.id.widget_member_layout, view)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }

        }
        // Pads with blank rows until maxRows rows exist, so a short or mostly past table still
        // fills the widget; these rows hide the icon and clear every text.
        while (entryIndex < maxRows) {
            entryIndex++
            val view =
                RemoteViews(context.packageName, R.layout.haf_widget_stationtable_entry_view)

            view.setViewVisibility(R.id.widget_line_haf_icon, View.GONE)
            view.setTextViewText(R.id.widget_name, "")
            view.setTextViewText(R.id.widget_delay, "")
            view.setTextViewText(R.id.widget_update, "")
            view.setTextViewText(R.id.widget_direction, "")

            views.addView(R.id.widget_member_layout, view)
        }
    }

    companion object {
        private const val UPDATE_TYPE = 1
    }
}
