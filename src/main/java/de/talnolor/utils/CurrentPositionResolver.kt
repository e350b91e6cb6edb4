/*
 * Resolves the device's current position into a Location and hands it, or null on failure, to the
 * callback along with requestId. run first asks the location service for the last known fix; if
 * there is one, it is reverse-looked-up and delivered, otherwise location permission is checked
 * and, once granted, a fresh positioning request is started behind a wait dialog. The inner
 * listener retries once on timeout or a missing location service before giving up with a null
 * result and an error dialog. The cancelled flag is shared by every path and stops dialogs and
 * callbacks after cancel. When a permission request is pending, the flow continues only when the
 * launcher's result is passed to onPermissionStateChange.
 */
package de.talnolor.utils

import android.content.Context
import android.content.DialogInterface
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.app.permission.PermissionCheckResultMap
import de.talnolor.app.permission.PermissionRationale
import de.talnolor.app.permission.PermissionRequest
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationListener2
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.lookup.ReverseLookupService
import de.talnolor.positioning.request.PositioningRequest
import de.talnolor.positioning.showLocationServiceErrorDialog
import de.talnolor.proxy.location.LocationResultCallback
import de.talnolor.ui.view.LoadingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CurrentPositionResolver(
    private val activity: ComponentActivity,
    private val activityResultLauncher: ActivityResultLauncher<Array<String>>,
    private val permissionCallback: PermissionRationale?,
    private val callback: LocationResultCallback,
    private val requestId: Int
) : Runnable {

    private val locationService: LocationService =
        LocationServiceFactory.getLocationService(activity)

    /**
     * Holds the request that is currently active so that cancel and replaceLocationRequest can
     * cancel it; the initial value is only ever cancelled, never requested.
     */
    private var locationRequest = PositioningRequest(MyLocationServiceListener())
    private var waitDialog: LoadingDialog? = null
    private var showWaitDialog = true
    private var showErrorDialog = true
    /**
     * Lets the location-service error dialog appear even when showErrorDialog is false.
     */
    private var handleLocationServiceError = false
    private var cancelled = false

    override fun run() {
        locationService.getLastLocation { location ->
            handleLastLocation(location, this)
        }
    }

    /**
     * A cancelled resolver also takes the permission branch, but checkPermissionAndContinue stops
     * on cancelled, so nothing is requested or delivered.
     */
    private fun handleLastLocation(pos: GeoPositioning?, resolver: CurrentPositionResolver) {
        activity.lifecycleScope.launch {
            if (cancelled || pos == null) {
                resolver.checkPermissionAndContinue()
            } else {
                val location = resolveLocation(activity, pos)
                deliverLocationOnUiThread(location)
            }
        }
    }

    private suspend fun checkPermissionAndContinue() {
        val permissionRequest = PermissionRequest(
            activityResultLauncher,
            LocationPermissionChecker(activity),
            permissionCallback,
            null)
        if (!cancelled) {
            // When this returns true, nothing more happens here and the flow resumes only through
            // onPermissionStateChange.
            if (!permissionRequest.requestPermissionIfNecessary()) {
                requestCurrentLocation()
            }
        }
    }

    private fun requestCurrentLocation() {
        if (!cancelled) {
            showWaitDialogOnUiThread()
            // The first attempt waits 10 s; the listener's onTimeout retries once with 20 s, so up
            // to about 30 s can pass before the timeout dialog.
            val request = PositioningRequest(MyLocationServiceListener()).setTimeout(10000)

            replaceLocationRequest(request)
        }
    }

    private fun showWaitDialogOnUiThread() {
        runOnUiThread {
            showWaitDialog(this)
        }
    }

    private fun showWaitDialog(resolver: CurrentPositionResolver) {
        if (!cancelled && showWaitDialog) {
            // Dismisses any earlier wait dialog so that repeated calls do not stack dialogs.
            dismissWaitDialogOnUiThread()
            val dlg = LoadingDialog(activity)
            dlg.setTitle(R.string.haf_gps_wait_title)
            dlg.setMessage(activity.getText(R.string.haf_gps_wait_message))
            dlg.setCancelable(true)
            dlg.setCanceledOnTouchOutside(true)
            dlg.setOnCancelListener { resolver.onWaitDialogCancelled(dlg, it) }
            dlg.show()
            waitDialog = dlg
        }
    }

    private fun onWaitDialogCancelled(dlg: LoadingDialog, dialog: DialogInterface) {
        // The null result must be delivered before cancel(), because deliverNullLocation skips
        // delivery once cancelled is true.
        deliverNullLocation(this)
        cancel()
        dlg.cancel()
    }

    private suspend fun resolveLocation(activity: Context, pos: GeoPositioning): Location {
        return ReverseLookupService.lookup(
            activity,
            pos.point,
            98,
            LocationUtils.getAccuracyInMeters(pos))
    }

    private fun deliverLocationOnUiThread(resultLocation: Location) {
        runOnUiThread {
            deliverLocation(this, resultLocation)
        }
    }

    private fun deliverLocation(resolver: CurrentPositionResolver, loc: Location) {
        // Checked when the posted block runs, so a result that completes after cancel is dropped.
        if (!resolver.cancelled) {
            resolver.callback.onLocationResult(loc, requestId)
        }
    }

    private fun deliverNullLocationOnUiThread() {
        runOnUiThread {
            deliverNullLocation(this)
        }
    }

    private fun deliverNullLocation(resolver: CurrentPositionResolver) {
        if (!resolver.cancelled) {
            resolver.callback.onLocationResult(null, requestId)
        }
    }

    private fun dismissWaitDialogOnUiThread() {
        runOnUiThread {
            dismissWaitDialog(this)
        }
    }

    private fun dismissWaitDialog(resolver: CurrentPositionResolver) {
        val dlg = resolver.waitDialog
        if (dlg != null) {
            dlg.dismiss()
            resolver.waitDialog = null
        }
    }

    private fun onPermissionDenied() {
        // The caller gets null before the explanatory dialog is shown.
        deliverNullLocationOnUiThread()
        runOnUiThread {
            showPermissionErrorDialog(this)
        }
    }

    private fun showPermissionErrorDialog(resolver: CurrentPositionResolver) {
        if (!resolver.cancelled && resolver.showErrorDialog) {
            AlertDialog.Builder(resolver.activity)
                .setTitle(R.string.haf_error_current_position_permission_title)
                .setMessage(R.string.haf_error_current_position_permission)
                .setPositiveButton(R.string.haf_ok, null)
                .show()
        }
    }

    private fun onLocationServiceError() {
        deliverNullLocationOnUiThread()
        runOnUiThread {
            openLocationSettings(this)
        }
    }

    private fun openLocationSettings(resolver: CurrentPositionResolver) {
        // Shown when either showErrorDialog or handleLocationServiceError is set, unlike the
        // permission and timeout dialogs, which need showErrorDialog.
        if (!resolver.cancelled && (resolver.showErrorDialog || resolver.handleLocationServiceError)) {
           resolver.activity.showLocationServiceErrorDialog()
        }
    }

    private fun onLocationTimeout() {
        deliverNullLocationOnUiThread()
        runOnUiThread {
            showTimeoutDialog(this)
        }
    }

    private fun showTimeoutDialog(resolver: CurrentPositionResolver) {
        if (!resolver.cancelled && resolver.showErrorDialog) {
            AlertDialog.Builder(resolver.activity)
                .setMessage(R.string.haf_error_current_position_timeout)
                .setPositiveButton(R.string.haf_ok, null)
                .show()
        }
    }

    /**
     * Cancels this [CurrentPositionResolver] instance and prevents callbacks.
     */
    fun cancel() {
        // The flag is set first so that any callbacks posted afterwards find it and do nothing.
        cancelled = true
        dismissWaitDialogOnUiThread()
        locationService.cancelRequest(locationRequest)
    }

    /**
     * retried is per listener instance; retries reuse this instance, so one retry is shared
     * between timeouts and no-service errors, while requestCurrentLocation creates a new listener
     * and thus resets it.
     */
    inner class MyLocationServiceListener : LocationListener2 {
        var retried = false

        override fun onLocationFound(loc: GeoPositioning) {
            // No cancelled check here; deliverLocation performs it on the UI thread after the
            // lookup.
            activity.lifecycleScope.launch {
                val location = resolveLocation(activity, loc)
                dismissWaitDialogOnUiThread()
                deliverLocationOnUiThread(location)
            }
        }

        override fun onTimeout() {
            if (cancelled) {
                return
            }

            // First timeout: set retried and re-request with 20 s. Second timeout: dismiss the
            // dialog and report null with the timeout dialog.
            if (retried) {
                dismissWaitDialogOnUiThread()
                onLocationTimeout()
            } else {
                retried = true

                val request = PositioningRequest(this)
                    .setTimeout(20000)

                replaceLocationRequest(request)
            }
        }

        override fun onError(type: LocationListener2.LocationError) {
            // Only ERR_NO_SERVICE is retried, and only if no retry happened yet; any other error,
            // or a repeat, goes straight to onLocationServiceError.
            if (!retried && type == LocationListener2.LocationError.ERR_NO_SERVICE) {
                retried = true
                activity.lifecycleScope.launch {
                    try {
                        withContext(Dispatchers.IO) {
                            // Waits 1 s off the main thread before retrying with a 10 s timeout.
                            Thread.sleep(1000)
                        }
                    } catch (e: InterruptedException) {
                        //Ignore
                    }

                    // The resolver may have been cancelled during the wait, so the retry is
                    // skipped then.
                    if (!cancelled) {
                        val request = PositioningRequest(this@MyLocationServiceListener).setTimeout(10000)
                        replaceLocationRequest(request)
                    }
                }
            } else {
                dismissWaitDialogOnUiThread()
                onLocationServiceError()
            }
        }
    }

    private fun replaceLocationRequest(request: PositioningRequest) {
        // The old request is cancelled before the new one is stored and started, so at most one
        // request stays active.
        locationService.cancelRequest(locationRequest)
        locationRequest = request
        locationService.requestLocation(request)
    }

    /**
     * Every requested permission must be granted; a partial grant counts as denied and delivers
     * null.
     */
    fun onPermissionStateChange(result: Map<String, Boolean>) {
        val permissionResults = PermissionCheckResultMap(result)
        if (!cancelled) {
            if (permissionResults.allGranted()) {
                requestCurrentLocation()
            } else {
                onPermissionDenied()
            }
        }
    }

    /**
     * Setters return this so they can be chained before starting.
     */
    fun setHandleLocationServiceError(handle: Boolean): CurrentPositionResolver {
        handleLocationServiceError = handle
        return this
    }

    fun setShowErrorDialog(show: Boolean): CurrentPositionResolver {
        showErrorDialog = show
        return this
    }

    fun setShowWaitDialog(show: Boolean): CurrentPositionResolver {
        showWaitDialog = show
        return this
    }

    /**
     * Runs run() on a background thread via ConcurrencyUtils.
     */
    fun startOnNewThread() {
        // A new start is not held back by an earlier cancel, e.g. of the wait dialog.
        cancelled = false
        ConcurrencyUtils.runOnBackgroundThread(this)
    }

    companion object
}
