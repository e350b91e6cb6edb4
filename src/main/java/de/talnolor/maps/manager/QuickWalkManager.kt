/*
 * Runs one quick walk at a time. Each start cancels the previous job and runs a new job on its own
 * thread. That job resolves the current position, requests a connection to the destination from
 * it, and shows the result on the map. The job thread blocks on a latch for the whole run, with
 * the map's loading state on. Any finish, cancel, error or missing position releases it.
 */
package de.talnolor.maps.manager

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import de.talnolor.android.R
import de.talnolor.app.permission.LocationPermissionRationale
import de.talnolor.data.ConnectionList
import de.talnolor.data.DateTimeValue
import de.talnolor.data.Location
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.connection.ConnectionRequestBase
import de.talnolor.data.request.connection.ConnectionRequestFactory
import de.talnolor.data.Connection
import de.talnolor.data.request.connection.NoOpConnectionListener
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.proxy.location.LocationResultCallback
import de.talnolor.utils.CurrentPositionResolver
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.CountDownLatch

/**
 * Searches for connections from the current position to the marked location.
 * Opens the connection via the given map view model.
 */
class QuickWalkManager(
    private val activity: ComponentActivity,
    private val activityResultLauncher: ActivityResultLauncher<Array<String>>,
    private val mapViewModel: MapViewModel
) {
    /**
     * The running job; startQuickWalk replaces it and cancelJob clears it.
     */
    private var currentJob: QuickWalkRequestJob? = null

    fun cancelJob() {
        currentJob?.cancel()
        currentJob = null
    }

    /**
     * Passes permission answers to the running job's position resolver; with no job they are
     * dropped.
     */
    fun onPermissionResult(result: Map<String, Boolean>) {
        currentJob?.positionResolver?.onPermissionStateChange(result)
    }

    fun startQuickWalk(destination: Location) {
        // Cancelling first releases the old job's latch, so its thread ends and it stops acting on
        // later callbacks.
        cancelJob()
        val job = QuickWalkRequestJob(activity, destination, mapViewModel, activityResultLauncher)
        Thread(job).start()
        currentJob = job
    }

    /**
     * Searches for connections from the current position to the marked location.
     * Opens the connection via the given map view model.
     */
    class QuickWalkRequestJob(
        private val activity: ComponentActivity,
        private val destination: Location,
        private val mapViewModel: MapViewModel,
        activityResultLauncher: ActivityResultLauncher<Array<String>>
    ) : NoOpConnectionListener(), Runnable, LocationResultCallback {

        /**
         * Reports back to this job via onLocationResult with request code 0; its dialogs are off,
         * so a missing position only shows the map message.
         */
        val positionResolver: CurrentPositionResolver = CurrentPositionResolver(activity, activityResultLauncher, LocationPermissionRationale(activity), this, 0).setShowWaitDialog(false).setShowErrorDialog(false)
        private var request: ConnectionRequestBase? = null
        private var cancelled = false
        /**
         * Count of one, so the first countDown from any path ends run(); later countDowns on the
         * zero latch do nothing.
         */
        private val doneLatch = CountDownLatch(1)

        override fun onResult(errorInfo: ErrorInfo) {
            reportFailure()
        }

        /**
         * Produces a connection from the current position to the marked location
         */
        override fun onLocationResult(resolvedLocation: Location?, requestCode: Int) {
            // No position means no search; the job ends with the error message.
            if (resolvedLocation == null) {
                mapViewModel.showMessage(R.string.haf_map_notification_quick_walk_error)
                doneLatch.countDown()
            } else if (!cancelled) {
                val connectionRequest = ConnectionRequest(resolvedLocation, destination, DateTimeValue())
                connectionRequest.setRequestVariant("RQ_QUICK_WALK")
                @Suppress("DEPRECATION")
                request = ConnectionRequestFactory.createRequest(activity, connectionRequest)
                // From here the job waits on the request's callbacks: onSearchRequested shows the
                // result, while onFinish, onCancel or onResult release the latch.
                request?.apply {
                    addCallback(this@QuickWalkRequestJob)
                    reset()
                }
            } else {
                // Cancelled while the position was resolving: no request is made, the job just
                // ends.
                doneLatch.countDown()
            }
        }

        override fun onSearchRequested(currentConnection: Connection?, connectionList: ConnectionList?) {
            // Results arriving after cancel are ignored; otherwise the selection is cleared before
            // the connection is shown.
            if (!cancelled && currentConnection != null) {
                mapViewModel.select(null)
                val connection: Connection = currentConnection
                // The connection is added on GlobalScope so this listener does not wait for
                // it. The map zooms to it once its map data is there.
                GlobalScope.launch {
                    mapViewModel.zoom(mapViewModel.addToMapAsync(connection).await())
                }
                // Focusing needs a first section, so a connection without sections is only added
                // and zoomed to.
                if (connection.sections.isNotEmpty()) {
                    mapViewModel.focusConnection(connection, connection.sections[0], true, true, true)
                }
            }
        }

        override fun onFinish() {
            // The search ends the job, also without a result, and empty results show no message.
            doneLatch.countDown()
        }

        /**
         * Sets the flag before releasing the latch so callbacks still arriving see the job as
         * cancelled.
         */
        fun cancel() {
            cancelled = true
            request?.flush()
            doneLatch.countDown()
        }

        /**
         * Used for request errors via onResult.
         */
        fun reportFailure() {
            doneLatch.countDown()
            mapViewModel.showMessage(R.string.haf_map_notification_quick_walk_error)
        }

        override fun onCancel() {
            doneLatch.countDown()
        }

        /**
         * Loading is switched off in finally, so every way out of the wait, including an interrupt
         * that flushes the request, clears it.
         */
        override fun run() {
            mapViewModel.setLoadingState(true)
            positionResolver.startOnNewThread()
            try {
                doneLatch.await()
            } catch (e: InterruptedException) {
                request?.flush()
            } finally {
                mapViewModel.setLoadingState(false)
            }
        }
    }
}
