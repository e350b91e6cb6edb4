/*
 * Turns one free-text or spoken query into a navigation step. The speech launcher is registered in
 * the constructor, so under the Activity Result API the controller must be created before the
 * caller is started. A recognised phrase goes to startSearch, which runs search in the activity's
 * lifecycle scope. search sends the query together with the first current position, then acts only
 * on the first parsed request. Failures end in an error dialog.
 */
package de.talnolor.home.view

import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.launch
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.ViewNavigation
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.stationtable.StationTableRequest
import de.talnolor.location.request.StationTableLauncher
import de.talnolor.net.TalnolorOneFieldRequest
import de.talnolor.planner.PlannerScreen
import de.talnolor.positioning.currentPositionFlow
import de.talnolor.ui.utils.SpeechSearchContract
import de.talnolor.utils.UiUtils
import de.talnolor.utils.toRequestError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

class HomeModuleOneFieldSearchController(
    activityResultCaller: ActivityResultCaller,
    private val activity: ComponentActivity,
    private val viewNavigation: ViewNavigation
) {

    /**
     * A null result, such as a cancelled recognition, starts no search.
     */
    private val activityLauncher: ActivityResultLauncher<Void?> =
        activityResultCaller.registerForActivityResult(SpeechSearchContract()) { s: String? ->
            s?.let { startSearch(it) }
        }

    fun launchActivityResult() {
        activityLauncher.launch()
    }

    suspend fun search(query: String?) {
        // Waits for the first emitted position before the request is sent, and runs both off the
        // main thread.
        val result = withContext(Dispatchers.IO) {
            TalnolorOneFieldRequest.request(activity, query, currentPositionFlow(activity).first())
        }
        // First lambda handles success and second handles failure; an empty list makes firstOrNull
        // return null, which falls into the no-result toast.
        result.fold({ list ->
            when (val request = list.firstOrNull()) {
                is ConnectionRequest -> {
                    PlannerScreen.Builder()
                        .setRequestParams(request)
                        .setAutoStartSearch(true)
                        .showPlanner(viewNavigation)
                }
                is StationTableRequest -> {
                    // only open the station table for a station
                    if (request.startLocation.type == 1) {
                        StationTableLauncher.openStationTable(viewNavigation, request, true)
                    }
                }
                else -> {
                    UiUtils.showToast(activity, R.string.haf_no_result, Toast.LENGTH_LONG)
                }
            }
        }, { requestError ->
            val message = requestError.toRequestError().message

            AlertDialog.Builder(activity)
                .setTitle(R.string.haf_error_caption)
                .setMessage(message)
                .setPositiveButton(R.string.haf_ok, null)
                .show()
        })
    }
    /**
     * A null text is passed on as a null query; the coroutine is tied to the activity lifecycle,
     * so it is cancelled when the activity is destroyed.
     */
    fun startSearch(c: CharSequence?) {
        activity.lifecycleScope.launch {
            search(c?.toString())
        }
    }

}
