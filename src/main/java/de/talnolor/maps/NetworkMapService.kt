/*
 * Runs a foreground service that downloads queued network maps one at a time. Clients bind through
 * LocalBinder to register listeners and to enqueue or remove maps. While a download runs, the head
 * of mapQueue is the map being downloaded. Its callback calls finishCurrentDownload, which removes
 * that map and starts the next one through processQueue. progressMap holds a percent for each
 * queued map and is sent whole to listeners on every change. When the queue empties the service
 * stops itself, and destroying it cancels the current task and deletes the files of every queued
 * map.
 */
package de.talnolor.maps

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import de.talnolor.common.R
import de.talnolor.main.TalnolorApp
import de.talnolor.maps.data.NetworkMap

import java.util.LinkedList

import de.talnolor.data.request.ErrorInfo
import de.talnolor.notification.channels.NotificationChannels
import unnamed.NetworkMapDownloadTask
import unnamed.NotificationIds

class NetworkMapService : Service() {

    companion object {
        /**
         * The same id is used for startForeground and for each later update of the progress
         * notification.
         */
        private val notificationId = NotificationIds.getNetworkMapNotificationId()
    }

    internal lateinit var notificationBuilder: NotificationCompat.Builder
    /**
     * Stays null until buildNotificationBuilder runs, which onCreate does, so every notify goes
     * through a safe call.
     */
    internal var notificationHelper: NotificationManagerCompat? = null
    private var currentTask: NetworkMapDownloadTask? = null
    /**
     * Counts maps finished or failed since the queue last emptied, and feeds the numbers in the
     * notification text.
     */
    private var downloadIndex = 0
    /**
     * Set by processQueue when a task starts and cleared by finishCurrentDownload; enqueueDownload
     * starts the queue only while this is false.
     */
    private var downloading: Boolean = false
    private val mapQueue: LinkedList<NetworkMap> =
        LinkedList()
    /**
     * Holds a percent per map id: 0 on enqueue, removed when the map finishes, fails or is taken
     * out of the queue.
     */
    internal var progressMap = mutableMapOf<String, Int>()
    internal var listeners: MutableList<NetworkMapListener> = mutableListOf()
    internal val handler = Handler(Looper.getMainLooper())

    internal fun buildNotificationBuilder(
        showProgress: Boolean,
        showActiveNotification: Boolean
    ): NotificationCompat.Builder {

        // this adds notification channel if not already existing
        NotificationChannels(this).createChannel(
            "talnolor-networkmaps-channel",
            getString(R.string.haf_nav_title_network_map),
            NotificationManager.IMPORTANCE_LOW
        )

        notificationHelper = NotificationManagerCompat.from(this)
        // setOnlyAlertOnce keeps repeated progress updates from alerting again.
        val notificationBuilder = NotificationCompat.Builder(this, "talnolor-networkmaps-channel")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(createContentIntent())
            .setSmallIcon(de.talnolor.android.R.drawable.haf_push_info_icon)
            .setOngoing(showActiveNotification)
            .setOnlyAlertOnce(true)

        if (showProgress) {
            notificationBuilder.setProgress(100, 0, false)
        }
        return notificationBuilder
    }

    private fun createContentIntent(): PendingIntent {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with request code
        // 10.
        return PendingIntent.getActivity(
            this,
            10,
            Intent("ACTION_SHOW_STACK", null, this, TalnolorApp::class.java).putExtra(
                "EXTRA_STACK",
                "networkmaps"
            ),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun finishCurrentDownload(isSuccess: Boolean) {
        // The counter and flag change before the early return, so a late report after onDestroy
        // still clears downloading.
        downloadIndex++
        downloading = false
        // Removes the head, which is the map just finished or failed. The queue is empty only
        // after onDestroy, when the cancelled task still reports.
        val finishedMap = mapQueue.poll() ?: return
        progressMap.remove(finishedMap.id)
        // Every listener gets the trimmed progress map, and onFinished is called only on success.
        for (listener in listeners) {
            listener.onProgressChanged(progressMap)
            if (isSuccess) {
                listener.onFinished(finishedMap.id)
            }
        }
        // Starts the new head, or stops the service when the queue is empty.
        processQueue()
    }

    override fun onBind(intent: Intent): IBinder {
        return LocalBinder()
    }

    override fun onCreate() {
        super.onCreate()
        // Builds an ongoing notification with its progress bar at 0, reused for the foreground
        // notification.
        notificationBuilder = buildNotificationBuilder(true, true)

    }

    override fun onDestroy() {
        super.onDestroy()

        // stop the running download before its files are deleted
        currentTask?.cancel()
        currentTask = null

        // delete the files of maps still waiting in the queue
        while (mapQueue.isNotEmpty()) {
            val map = mapQueue.remove()
            map.deleteFiles()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Each start command puts the service back into the foreground with the current
        // notification.
        startForeground(notificationId, notificationBuilder.build())
        return super.onStartCommand(intent, flags, startId)
    }

    private fun processQueue() {
        if (mapQueue.isEmpty()) {
            // service should not run if nothing to do
            stopForeground(true)
            stopSelf()
            // Reset so the next batch counts from 1 again.
            downloadIndex = 0
        } else {
            // Issues a start command, so the service is started and not only bound, and
            // onStartCommand makes it a foreground service.
            this.startService(Intent(this, NetworkMapService::class.java))
            // element() reads the head without removing it; the map stays queued until
            // finishCurrentDownload polls it.
            val networkMap = mapQueue.element()
            downloading = true
            updateNotificationText()
            val task = NetworkMapDownloadTask(
                this,
                NetworkMapLoadingCallback(
                    networkMap.zipSize,
                    this,
                    networkMap
                ),
                NetworkMapSource(networkMap)
            )
            task.start()
            // Kept so that removeDownload and onDestroy can cancel it.
            currentTask = task

        }
    }

    internal fun updateNotificationText() {
        val networkMap = mapQueue.firstOrNull()
        // The title is null when the queue is empty. With one map done and two still queued (the
        // head plus one waiting), the text reads 2 of 3.
        notificationBuilder.setContentTitle(networkMap?.getLocalizedName(this)).setContentText(
            getString(
                R.string.haf_network_downloading_message,
                downloadIndex + 1,
                downloadIndex + mapQueue.size
            )
        )

        notificationHelper?.notify(notificationId, notificationBuilder.build())
    }

    /**
     * Adapts a NetworkMap to the download task's source. baseName must be non-null, because !!
     * throws otherwise.
     */
    class NetworkMapSource(private val networkMap: NetworkMap) : NetworkMapDownloadTask.Source {


        override fun isDownloadRequired(): Boolean {
            return networkMap.isValid
        }

        override fun getZipName(): String {
            return networkMap.baseName!! + ".zip"
        }

        override fun getPngName(): String {
            return networkMap.baseName!! + ".png"
        }

        override fun getPriority(): Int {
            // Larger zip files get a larger priority value.
            return networkMap.zipSize
        }

        override fun getZipUri(): String {
            return networkMap.zipUri
        }
    }

    interface NetworkMapListener {
        /**
         * Called when a map was downloaded successfully
         */
        fun onFinished(mapId: String)

        fun onProgressChanged(progressMap: MutableMap<String, Int>)
        fun onError(error: ErrorInfo)
    }


    inner class LocalBinder : Binder() {

        fun addListener(listener: NetworkMapListener) {
            listeners.add(listener)
        }

        fun removeListener(listener: NetworkMapListener) {
            listeners.remove(listener)
        }

        fun enqueueDownload(
            networkMap: NetworkMap
        ) {
            // The duplicate check uses NetworkMap equality, while removeDownload matches by id.
            if (mapQueue.contains(networkMap)) {
                // network map already in queue
                return
            }

            // Listeners see the new map at 0 percent before it enters the queue.
            progressMap[networkMap.id] = 0
            for (listener in listeners) {
                listener.onProgressChanged(progressMap)
            }
            mapQueue.add(networkMap)

            // While a download is running, the new map only waits; finishCurrentDownload picks it
            // up later.
            if (!downloading) {
                processQueue()
            }

        }

        fun removeDownload(map: NetworkMap) {
            val index = mapQueue.indexOfFirst { networkMap -> networkMap.id == map.id }
            // An index of -1, meaning the map is not queued, does nothing.
            if (index == 0) {
                // the map to be deleted is the one top of the queue
                // remove the download by canceling the task
                currentTask?.cancel()
            } else if (index > 0) {
                progressMap.remove(map.id)
                for (listener in listeners) {
                    listener.onProgressChanged(progressMap)
                }
                // Waiting maps have no task yet, so they are dropped directly.
                mapQueue.removeAt(index)

                // Refreshes the total in the notification after the queue shrinks.
                updateNotificationText()
            }
        }
    }
}
