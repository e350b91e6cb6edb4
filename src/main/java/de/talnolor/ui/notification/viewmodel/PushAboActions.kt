/*
 * Opens the screen for a push subscription (abo) and builds the connection request that the abo is
 * searched with. openAbo picks a path by the abo's subtype. Interval abos go to the connection
 * overview once the online configuration is ensured. Connection abos are reloaded through a
 * ConnectionAboTracker and shown in the details screen, and journey abos open the journey details
 * directly. Shared state is the cached requestParams and one tracked loading dialog, which each
 * new dialog replaces. loadRequestParams fills requestParams once, and each later call only
 * refreshes its date from computeRequestDate before handing it to the callback.
 */
package de.talnolor.ui.notification.viewmodel

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.AppEvents
import de.talnolor.app.MainConfig
import de.talnolor.app.ViewNavigation
import de.talnolor.app.config.OnlineAppConfiguration
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.data.BaimAware
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.Connection
import de.talnolor.data.DateTimeValue
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.PushAbo
import de.talnolor.data.push.PushRepository
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.notification.net.ConnectionAboTracker
import de.talnolor.ui.notification.ReloadOnCancelListener
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionOverviewScreen
import de.talnolor.ui.screen.JourneyDetailsScreen
import de.talnolor.utils.UiUtils
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds one abo and an optional scope name; the scope name is used only to tag the connection
 * details screen's arguments.
 */
class PushAboActions(private val abo: PushAbo, private val scopeName: String?) {

    /**
     * Cached request for the abo; null until an interval open or loadRequestParams sets it, after
     * which loadRequestParams reuses it and only rewrites its date.
     */
    private var requestParams: ConnectionRequest? = null
    /**
     * The one loading dialog this instance tracks; showLoadingDialog dismisses any previous one
     * before storing the new one, and dismissDialog clears it.
     */
    private var dialog: Dialog? = null

    fun openAbo(
        activity: ComponentActivity,
        navigation: ViewNavigation
    ) {
        // Smart casts on the private val pick the path; an abo of any other subtype does nothing.
        if (abo is IntervalPushAbo)
            startIntervalOverview(activity, navigation, abo)
        else if (abo is ConnectionPushAbo)
            reloadConnection(activity, navigation, abo)
        else if (abo is JourneyPushAbo)
            openJourneyDetails(activity, navigation, abo)
    }

    private fun startIntervalOverview(
        activity: ComponentActivity,
        navigation: ViewNavigation,
        abo: IntervalPushAbo
    ) {
        // Marks the abo's events read and posts an empty event before navigating, as the journey
        // path and the connection load callback also do.
        resetNewEventCount()
        AppEvents.INSTANCE.postEmptyEvent()
        // The overview is built from requestParams, so it must be set before tryShowOverview runs.
        requestParams = abo.reqParams
        tryShowOverview(activity, navigation, abo)
    }

    fun showOverview(
        activity: ComponentActivity,
        navigation: ViewNavigation
    ) {
        // Passes no abo, so the overview uses whatever requestParams already holds; if that is
        // null, the loading dialog appears and closes without any navigation.
        tryShowOverview(activity, navigation, null)
    }

    private fun openJourneyDetails(
        activity: ComponentActivity,
        navigation: ViewNavigation,
        abo: JourneyPushAbo
    ) {
        resetNewEventCount()
        AppEvents.INSTANCE.postEmptyEvent()
        val screen = JourneyDetailsScreen.newInstance(abo.journey, null)
        navigation.navigateTo(screen!!, Push, 7)
    }

    private fun reloadConnection(
        activity: ComponentActivity,
        navigation: ViewNavigation,
        abo: ConnectionPushAbo
    ) {
        // The same tracker is handed to ReloadOnCancelListener, so cancelling the dialog acts on
        // the tracker that is loading the connection.
        val tracker = ConnectionAboTracker(activity, abo)
        activity.lifecycleScope.launch {
            // The dialog is created on the main thread and shown before the tracker starts on the
            // IO dispatcher; ConnectionLoadCallback closes it on success or failure.
            withContext(Dispatchers.Main) {
                showLoadingDialog(
                    activity,
                    activity.getString(R.string.haf_push_load_connection),
                    ReloadOnCancelListener(tracker)
                )
            }
            withContext(Dispatchers.IO) {
                tracker.start(ConnectionLoadCallback(activity, navigation))
            }
        }
    }

    private fun tryShowOverview(activity: ComponentActivity, navigation: ViewNavigation, abo: IntervalPushAbo?) {
        // launchWhenStarted holds the block until the activity is at least started; cancelling the
        // dialog cancels this coroutine, so a cancel during the configuration load skips both
        // navigation and the final dismiss.
        activity.lifecycleScope.launchWhenStarted {
            showLoadingDialog(
                activity,
                activity.getString(R.string.haf_universallink_wait)
            ) { this.cancel() }
            // The overview opens only if the connection group configuration is ensured; on failure
            // its message is shown as a long toast and nothing is navigated to.
            OnlineAppConfiguration.ensureConGroupConfigurations(activity).fold(
                onSuccess = {
                    requestParams?.also {
                        // The date is refreshed from computeRequestDate right before the screen is
                        // built, so it reflects the moment the overview opens.
                        updateRequestDate()
                        // The last flag is true only when isPushAlternativesUseSot is off in
                        // AppConfig.getInstance2().
                        val overviewScreen =
                            ConnectionOverviewScreen.newInstance(
                                it,
                                false,
                                false,
                                abo,
                                false,
                                !AppConfig.getInstance2().isPushAlternativesUseSot
                            )
                        navigation.navigateTo(overviewScreen, Push, 7)
                    }
                },
                onFailure = { t ->
                    UiUtils.showToast(activity, t.message, Toast.LENGTH_LONG)
                }
            )
            // Runs after either branch, so the dialog closes whether or not navigation happened.
            dismissDialog()
        }
    }

    /**
     * The update is launched and not awaited, so callers continue, for example to post their
     * event, without waiting for the events to be marked read.
     */
    fun resetNewEventCount() {
        // GlobalScope keeps the update running after the calling activity's scope ends.
        GlobalScope.launch(Dispatchers.IO) {
            PushRepository.instance.markEventsAsRead(abo.id)
        }
    }

    private fun showLoadingDialog(
        context: Context,
        message: String,
        cancelListener: DialogInterface.OnCancelListener
    ) {
        // Dismissing first keeps at most one tracked dialog, including one left referenced after a
        // cancelled overview load.
        dialog?.dismiss()
        val alertDialog = AlertDialog.Builder(context)
        alertDialog
            .setMessage(message)
            .setCancelable(true)
            .setOnCancelListener(cancelListener)
        // show() returns the created dialog, which is kept so dismissDialog can close it later.
        dialog = alertDialog.show()
    }

    /**
     * Inner so it can use the enclosing dialog, abo and navigation helpers; its two methods end
     * the reloadConnection flow.
     */
    inner class ConnectionLoadCallback(
        private val activity: ComponentActivity,
        private val navigation: ViewNavigation
    ) : ConnectionAboTracker.AboListener {
        /**
         * Closes the dialog and shows a toast; no screen is opened.
         */
        override fun onLoadFailed() {
            dismissDialog()
            UiUtils.showToast(
                activity,
                activity.resources.getString(R.string.haf_push_load_failed)
            )
        }

        override fun onConnectionLoaded(connection: Connection, requestParams: ConnectionRequest) {
            // The abo's events are marked read and the event posted before the dialog closes and the details
            // screen opens.
            resetNewEventCount()
            AppEvents.INSTANCE.postEmptyEvent()
            dismissDialog()
            showConnectionDetails(activity, navigation, connection, requestParams)
        }
    }

    private fun showConnectionDetails(
        activity: ComponentActivity,
        navigation: ViewNavigation,
        connection: Connection,
        requestParams: ConnectionRequest
    ) {
        val screen = ConnectionDetailsScreen.ConnectionDetailsBuilder(activity, connection)
            .withAbo(abo)
            .withRequestParams(requestParams)
            .build()
        // The screen gets an arguments bundle carrying the scope name under this key only when a
        // scope name was given.
        scopeName?.let {
            val bundle = Bundle()
            bundle.putString("ScopedViewModels.scopeName", scopeName)
            screen.arguments = bundle
        }
        navigation.navigateTo(screen!!, Push, 7)
    }

    /**
     * Does nothing when no dialog is tracked; clearing the field makes a repeated call a no-op.
     */
    private fun dismissDialog() {
        dialog?.also {
            it.dismiss()
            dialog = null
        }
    }

    /**
     * Requires requestParams to be set, since the !! throws on null; the callback receives a new
     * ConnectionRequest built from the cached one.
     */
    fun passRequestParams(callback: RequestParamsCallback) {
        callback.onParamsReady(ConnectionRequest(requestParams!!))
    }

    /**
     * With nothing cached and isPushAlternativesUseSot on, a repeating abo reloads its connection
     * and a non-repeating ConnectionPushAbo uses its stored connection; with it off, the abo's
     * stored params are used. With it on and the abo neither repeating nor a ConnectionPushAbo,
     * the callback is not called.
     */
    fun loadRequestParams(context: Context, callback: RequestParamsCallback) {
        if (requestParams == null) {
            if (MainConfig.getInstance().isPushAlternativesUseSot) {
                if (abo.isRepetitionSet) {
                    fetchConnection(context, callback)
                }
                else if (abo is ConnectionPushAbo) {
                    applyConnection(abo.connection, callback)
                }
            } else {
                applyCopiedParams(callback)
            }
        } else {
            updateRequestDate()
            passRequestParams(callback)
        }
    }

    /**
     * Only a ConnectionPushAbo is reloaded; a failed reload falls back to the abo's stored params,
     * while a successful one merges the fresh connection into them.
     */
    private fun fetchConnection(context: Context, callback: RequestParamsCallback) {
        if (abo is ConnectionPushAbo) {
            ConnectionAboTracker(context, abo).start(object : ConnectionAboTracker.AboListener {
                override fun onLoadFailed() {
                    applyCopiedParams(callback)
                }

                override fun onConnectionLoaded(
                    connection: Connection,
                    requestParams: ConnectionRequest
                ) {
                    applyConnection(connection, callback)
                }
            })

        }
    }

    /**
     * The cast requires a ConnectionPushAbo; any other subtype throws ClassCastException here.
     */
    private fun applyCopiedParams(callback: RequestParamsCallback) {
        val abo = abo as ConnectionPushAbo
        requestParams = ConnectionRequest(abo.reqParams)
        // The labelled this refers to PushAboActions, whose passRequestParams reads the field set
        // on the line above.
        requestParams?.apply {
            updateRequestDate()
            this@PushAboActions.passRequestParams(callback)
        }
    }

    private fun applyConnection(connection: Connection, callback: RequestParamsCallback) {
        // createFromRequest combines the abo's stored params with the given connection; the result
        // is cached, dated and passed on.
        requestParams =
            ConnectionRequest.createFromRequest((abo as ConnectionPushAbo).reqParams, connection)
        updateRequestDate()
        passRequestParams(callback)
    }

    private fun updateRequestDate() {
        // No-op while requestParams is null.
        requestParams?.date = computeRequestDate()
    }

    /**
     * A non-repeating abo keeps its own departure time and a repeating one gets its next
     * repetition; if either yields null, the current time is used.
     */
    fun computeRequestDate(): DateTimeValue {
        val now = DateTimeValue()
        var requestDateTime: DateTimeValue? = null
        val abo = abo
        if (!abo.isRepetitionSet)
            requestDateTime = getDepartureTime()
        else
            requestDateTime = nextRepetitionDate(now)

        return requestDateTime ?: now
    }

    @SuppressLint("SwitchIntDef")
    private fun nextRepetitionDate(now: DateTimeValue): DateTimeValue? {
        var nextRepDate: DateTimeValue? = null
        val abo = abo
        when (abo) {
            is IntervalPushAbo -> nextRepDate = nextIntervalRepetition(now, abo)
            is ConnectionPushAbo -> nextRepDate = nextConnectionRepetition(now, abo)
            is JourneyPushAbo -> nextRepDate = nextJourneyRepetition(now, abo)

        }
        return nextRepDate
    }

    /**
     * BaimAware abos take the date of their stored params and journey abos their departure time;
     * anything else gives null.
     */
    private fun getDepartureTime(): DateTimeValue? {
        val abo = abo
        var dateTimeValue: DateTimeValue? = null
        when (abo) {
            is BaimAware -> dateTimeValue = abo.reqParams.date
            is JourneyPushAbo -> dateTimeValue = abo.journeyDepartureTime
        }
        return dateTimeValue
    }

    /**
     * Finds the first bitfield day that runs (bit '1'), has its weekday selected and whose
     * last-stop arrival plus 120 minutes is not yet past. With the period begin on day 10 and now
     * on day 15, index 4 maps to day 14 and passes only if that arrival plus 120 minutes still
     * lies ahead; index 5 maps to day 15. The day found keeps the request's hour and minute.
     */
    private fun nextConnectionRepetition(
        now: DateTimeValue,
        abo: ConnectionPushAbo
    ): DateTimeValue? {

        var firstRepDate: DateTimeValue? = null
        var nextRepStartDays = 0

        val connectionOpDays = abo.connection.operationDays
        val opDaysBaseDate = connectionOpDays?.periodBegin
        val concatenatedBitmap = connectionOpDays?.bitfield
        val requestDate = abo.reqParams.date
        // Without operation days, a bitfield or a request date, the stored date is returned
        // unchanged.
        if (opDaysBaseDate == null || concatenatedBitmap == null || requestDate == null)
            return abo.reqParams.date

        // The search starts at the bitfield index for today relative to the period begin, less
        // one and not below zero: a period beginning on day 10 with now on day 15 starts at index 4.
        // The weekday index below adds the period begin's day count, modulo 7.
        val todayInLocation = (now.daysSinceBase() - opDaysBaseDate.daysSinceBase() - 1).coerceAtLeast(0)
        val todayWeekday = opDaysBaseDate.daysSinceBase()
        val concatenatedBitmapSize = concatenatedBitmap.length

        for (runningDay in todayInLocation..concatenatedBitmapSize - 1) {
            if (concatenatedBitmap[runningDay] == '1' &&
                abo.selectedWeekdays[(runningDay + todayWeekday) % 7] &&
                now.compareTo(DateTimeValue(runningDay + todayWeekday, findLastStop(abo).arrivalTime)
                    .plusMinutes2(120)) <= 0
            ) {
                nextRepStartDays = runningDay
                firstRepDate =
                    DateTimeValue(nextRepStartDays + todayWeekday, requestDate.hourMinute)
                break
            }
        }
        // When no day qualifies, the stored request date is used.
        return firstRepDate ?: abo.reqParams.date
    }

    private fun findLastStop(abo: ConnectionPushAbo): de.talnolor.data.Stop2 {
        // Every section of the connection model has its end stop, so the last section's is taken.
        return abo.connection.sections.lastOrNull()?.destination ?: abo.connection.origin
    }

    /**
     * Checks seven consecutive weekday indices, starting with yesterday's, for the first selected
     * day on which interval begin plus period plus 180 minutes has not passed. Now on day 100
     * gives a start of 99, index 1 and range 1..7. runningDay 1 means day 99 (nextRepDays -1),
     * runningDay 2 means day 100 (0), and runningDay 7 wraps to index 0 on day 105. With no match,
     * nextRepDays stays 0, meaning today.
     */
    private fun nextIntervalRepetition(
        now: DateTimeValue,
        abo: IntervalPushAbo
    ): DateTimeValue {

        var nextRepDays = 0
        val todayWeekday = now.daysSinceBase() - 1
        val weekdayMork = todayWeekday % 7
        val weekdayAde = weekdayMork + 6

        for (runningDay in weekdayMork..weekdayAde) {
            // The range ends at 12 at most, so a single subtraction of 7 keeps the index within
            // 0..6.
            val runningDayIndexInRange = if (runningDay >= 7) runningDay - 7 else runningDay

            if (abo.selectedWeekdays[runningDayIndexInRange] &&
                now.compareTo(DateTimeValue(todayWeekday + runningDay - weekdayMork, abo.getIntervalBegin().hourMinute)
                    .plusMinutes2(abo.reqParams.period)
                    .plusMinutes2(180)) <= 0
            ) {
                nextRepDays = runningDay - weekdayMork - 1
                break
            }
        }
        // The result falls on the matched day at the interval begin's hour and minute.
        return DateTimeValue(now.daysSinceBase() + nextRepDays, abo.getIntervalBegin().hourMinute)
    }

    /**
     * Picks the running, selected day whose departure lies closest to now in either direction,
     * past or future; on equal distance the earlier bitfield index wins because the comparison is
     * strict.
     */
    private fun nextJourneyRepetition(
        now: DateTimeValue,
        abo: JourneyPushAbo
    ): DateTimeValue {

        // Epoch zero is the start value and is also what is returned when the stops, their
        // operation days or the first entry are missing.
        var nextRepDateTime = DateTimeValue().setTimeMillis(0)
        val stopSequence = abo.journey.stops ?: return nextRepDateTime
        val opDays = stopSequence.operationDays ?: return nextRepDateTime

        // only the first operation days entry is taken into account
        val operationDaysItem = opDays.getOrNull(0)?.item ?: return nextRepDateTime
        val opDaysBaseDate = operationDaysItem.periodBegin?.daysSinceBase()
        val concatenatedBitmap = operationDaysItem.bitfield
        val journeyDepartureTime = abo.journeyDepartureTime
        // If the period begin, bitfield or departure time is missing, the loop is skipped and
        // epoch zero is returned.
        if (opDaysBaseDate != null && concatenatedBitmap != null && journeyDepartureTime != null) {
            for (runningDay in 0..concatenatedBitmap.length - 1) {
                if (concatenatedBitmap[runningDay] == '1' &&
                    abo.selectedWeekdays[(runningDay + opDaysBaseDate) % 7]
                ) {
                    val timedRequestDate =
                        DateTimeValue(runningDay + opDaysBaseDate, journeyDepartureTime.hourMinute)
                    if (abs(timedRequestDate.minutesSince(now)) < abs(nextRepDateTime.minutesSince(now)))
                        nextRepDateTime = timedRequestDate
                }
            }
        }
        return nextRepDateTime
    }

    /**
     * onParamsReady accepts null, but the only call in this class, in passRequestParams, passes a
     * non-null request.
     */
    interface RequestParamsCallback {
        fun onParamsReady(requestParams: ConnectionRequest?)
    }
}
