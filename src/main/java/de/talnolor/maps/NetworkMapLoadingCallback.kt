/*
 * Receives progress, completion and error reports for one map download and forwards them to the
 * owning service. Each report is posted to the service's main-looper handler, so listener calls,
 * progressMap changes and finishCurrentDownload run on the main thread. The error notification is
 * built and shown on the calling thread before that post. Both completion and error end in
 * finishCurrentDownload, which removes the finished map and starts the next one.
 */
package de.talnolor.maps

import de.talnolor.maps.data.NetworkMap

import de.talnolor.data.maps.getErrorMessage
import de.talnolor.data.request.ErrorInfo
import unnamed.LoadingProgressCallback
import unnamed.NotificationIds

class NetworkMapLoadingCallback(
    private val zipSize: Int,
    private val service: NetworkMapService,
    private val networkMap: NetworkMap
) : LoadingProgressCallback {

    override fun onLoadingComplete() {
        service.handler.post { finishDownloadOnUi(service) }
    }

    override fun onLoadingError(code: ErrorInfo) {
        // A cancelled download posts no error notification but still goes through the UI step
        // below, so the queue still advances.
        if (code.errorCode !== ErrorInfo.ErrorCode.CANCELLED) {
            val notificationBuilder = service.buildNotificationBuilder(
                showProgress = false,
                showActiveNotification = false
            )
            notificationBuilder.setContentTitle(networkMap.getLocalizedName(service))
                .setContentText(getErrorMessage(service, code))
            service.notificationHelper?.notify(
                NotificationIds.getNetworkMapErrorNotificationId(),
                notificationBuilder.build()
            )
        }

        service.handler.post { notifyErrorOnUi(service, code) }
    }

    override fun onLoadingProgress(loadedBytes: Long) {
        // Gives a whole percent of the zip size using integer division: 512 of 2048 bytes gives
        // 25. Because loadedBytes is a Long, the multiplication happens in Long.
        val percent = (loadedBytes * 100 / zipSize)
        service.handler.post {
            service.notificationBuilder.setProgress(100, percent.toInt(), false)
            service.updateNotificationText()
            updateProgressOnUi(service, networkMap, percent)
        }

    }

    private fun finishDownloadOnUi(service: NetworkMapService) {
        service.finishCurrentDownload(true)
    }

    private fun notifyErrorOnUi(
        service: NetworkMapService,
        errorCode: ErrorInfo
    ) {
        for (listener in service.listeners) {
            listener.onError(errorCode)
        }

        // Listeners hear the error before the failed map is dropped and the next download starts.
        service.finishCurrentDownload(false)
    }

    private fun updateProgressOnUi(
        service: NetworkMapService,
        networkMap: NetworkMap,
        progressVal: Long
    ) {
        // The percent is written into the service's shared map, keyed by map id, and every
        // listener then receives the whole map.
        service.progressMap[networkMap.id] = progressVal.toInt()
        for (listener in service.listeners) {
            listener.onProgressChanged(service.progressMap)
        }
    }
}
