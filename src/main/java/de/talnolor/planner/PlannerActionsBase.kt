/*
 * Runs one connection-location request at a time on a background thread and reports its outcome
 * through a RequestCallback. startRequest cancels any running request, stores the new one in
 * currentRequest, posts a delayed onRequestFinished(true) on the main looper and starts the
 * request thread. The inner RequestValidatorCallback receives the result: on success it either
 * hands it straight to the callback or first loads configurations in the activity's lifecycle
 * scope, and on failure it passes on a formatted error message. Its finishing paths and
 * cancelRequest call onRequestFinished(false), which removes the pending delayed call.
 */
package de.talnolor.planner

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.ViewNavigation
import de.talnolor.app.config.OnlineAppConfiguration
import de.talnolor.data.Location
import de.talnolor.data.app.ClientInfo
import de.talnolor.data.request.BaseRequest
import de.talnolor.data.request.LocationRequestHelper
import de.talnolor.data.request.RequestErrorType
import de.talnolor.data.request.connection.ConnectionLocationRequest
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.utils.ClientInfoUtils
import de.talnolor.utils.ErrorMessageFormatter

abstract class PlannerActionsBase(
    val activity: ComponentActivity,
    val viewNavigation: ViewNavigation
) {
    /**
     * Delay in milliseconds before startRequest's posted onRequestFinished(true) runs, unless a
     * finish removes it first.
     */
    private val timeoutMillis: Long = 300
    /**
     * Bound to the main looper, so the delayed call runs on the UI thread; onRequestFinished
     * clears all of its callbacks.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    val appContext: Context = activity.applicationContext
    /**
     * Set by startRequest and cleared by cancelRequest or by the validator callback, so only the
     * latest request is tracked.
     */
    private var currentRequest: ConnectionLocationRequest? = null

    val hasRequest: Boolean
        get() = currentRequest != null

    fun cancelRequest() {
        // With no request held this does nothing, so onRequestFinished(false) is not reported
        // twice.
        if (hasRequest) {
            currentRequest?.cancel()
            currentRequest = null
            onRequestFinished(false)
        }
    }

    fun deliverResult(result: Map<String, Boolean>) {
        // Permission results are dropped when no request is running.
        currentRequest?.onPermissionResult(result)
    }

    open fun onRequestFinished(success: Boolean) {
        // An override that skips super leaves the delayed onRequestFinished(true) queued.
        handler.removeCallbacksAndMessages(null)
    }

    fun startRequest(
        backScreen: TalnolorViewFragment,
        requestParams: ConnectionRequest?,
        forwardDirectly: Boolean,
        callback: RequestCallback?
    ) {
        // Cancelling first also reports onRequestFinished(false) for the previous request.
        cancelRequest()
        val request = ConnectionLocationRequest(
            activity, backScreen, viewNavigation,
            backScreen.permissionsRequest, requestParams,
            RequestValidatorCallback(appContext, forwardDirectly, callback)
        )
        currentRequest = request
        // Delayed notification while the request is still running; removed again in onRequestFinished
        handler.postDelayed({ onRequestFinished(true) }, timeoutMillis)
        // The request's run() executes on a new thread rather than the caller's.
        Thread(request).start()
    }

    /**
     * Reports the validated request to the callback; unless it is forwarded directly,
     * the configuration is loaded first.
     */
    inner class RequestValidatorCallback(
        private val context: Context, private val forwardDirectly: Boolean,
        private val callback: RequestCallback?
    ) : LocationRequestHelper.LocationRequestListener {
        override fun onFinished(params: BaseRequest) {
            // With forwardDirectly the result goes straight to the callback; otherwise success
            // depends on whether the configuration load returned an exception.
            if (forwardDirectly) {
                onRequestFinished(false)
                callback?.onRequestSucceeded(params as ConnectionRequest, forwardDirectly)
            } else {
                // launchWhenStarted waits until the activity is at least started, so the callback
                // can run well after onFinished returns.
                activity.lifecycleScope.launchWhenStarted {
                    val configurationResult =
                        OnlineAppConfiguration.ensureConGroupConfigurations(context)
                    onRequestFinished(false)
                    // Client info is evaluated with state DENIED whatever the configuration
                    // outcome.
                    ClientInfoUtils.evaluateServersideClientInfo(
                        activity,
                        ClientInfo.ClientInfoState.DENIED
                    )
                    val exception = configurationResult.exceptionOrNull()
                    if (exception == null) {
                        callback?.onRequestSucceeded(params as ConnectionRequest, forwardDirectly)
                    } else {
                        callback?.onRequestFailed(params as ConnectionRequest, exception.message)
                    }
                }
            }
            // Cleared right after launching, so hasRequest is already false while the
            // configuration load is pending.
            currentRequest = null
        }

        override fun onFailed(
            params: BaseRequest,
            reason: RequestErrorType,
            location: Location?
        ) {
            onRequestFinished(false)
            callback?.onRequestFailed(
                params as ConnectionRequest,
                ErrorMessageFormatter.formatErrorForOutput(context, reason, location)
            )
            currentRequest = null
        }
    }

    interface RequestCallback {
        fun onRequestSucceeded(params: ConnectionRequest, forwardDirectly: Boolean)
        fun onRequestFailed(params: ConnectionRequest, message: String?)
    }
}
