package de.talnolor.utils.logger

import android.app.Activity
import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope

/**
 * Records the network traffic of the app for the debug screens, and reads, opens and shares what
 * it recorded. The app sets its logger once with [init] at start.
 */
abstract class RequestLogger {

    /**
     * @return whether requests are recorded at all
     */
    abstract fun isEnabled(): Boolean

    /**
     * Records a request that is about to be sent.
     */
    abstract suspend fun logRequest(
        timeMillis: Long,
        requestId: String,
        url: String,
        requestBody: String?,
        httpMethod: String,
        headers: Map<String, List<String>>?
    )

    /**
     * Records the response to the request logged under [requestId].
     */
    abstract suspend fun logResponse(requestId: String, body: ByteArray, headers: Map<String, List<String>>?)

    /**
     * @return the logged request of this id
     */
    abstract fun getRequest(requestId: String): RequestLogEntry?

    /**
     * @return the ids of all logged requests, updated by [refreshLogsList]
     */
    abstract fun getRequestsList(): LiveData<Array<String>?>

    /**
     * Reads the list of logged requests anew.
     */
    abstract fun refreshLogsList()

    /**
     * Opens the response of the entry in another app.
     */
    abstract fun open(activity: Activity, entry: RequestLogEntry)

    /**
     * Hands the entries to another app, as one file each or as the stored files.
     */
    abstract fun share(
        scope: CoroutineScope,
        activity: Activity,
        headerText: String,
        entries: Array<RequestLogEntry>,
        separateFiles: Boolean
    )

    companion object {
        private lateinit var instance: RequestLogger

        /**
         * Sets the logger of the app.
         */
        @JvmStatic
        fun init(logger: RequestLogger) {
            instance = logger
        }

        /**
         * @return the logger set with [init]
         */
        @JvmStatic
        fun getInstance(): RequestLogger = instance
    }
}
