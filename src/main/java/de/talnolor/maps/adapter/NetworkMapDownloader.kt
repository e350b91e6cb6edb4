/*
 * Starts, cancels and reports network-map downloads through WorkManager. Each download is a
 * one-time NetworkMapWorker request with two tags: one with the map id appended, used for
 * cancelling, and a shared one, used to observe all downloads. getDownloadProgress turns the
 * shared-tag work list into a map from map id to progress. The three functions rely on identical
 * tag strings.
 */
package de.talnolor.maps.adapter

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import de.talnolor.data.maps.NetworkMap
import de.talnolor.maps.NetworkMapWorker
import de.talnolor.tracking.Webbug

object NetworkMapDownloader {
    fun cancelMapDownload(context: Context, map: NetworkMap?) {
        // A null map does nothing; otherwise every request for that id is cancelled, queued or
        // running.
        if (map != null) {
            val wm = WorkManager.getInstance(context)
            wm.cancelAllWorkByTag("de.talnolor.work.NETWORKMAP_DOWNLOAD: ${map.id}")
        }
    }

    fun startMapDownload(context: Context, map: NetworkMap) {
        // The event is tracked before enqueuing. Starting again for the same map adds another
        // request rather than replacing the first.
        Webbug.trackEvent("networkmap-download-pressed")

        val wm = WorkManager.getInstance(context)
        wm.enqueue(
            OneTimeWorkRequestBuilder<NetworkMapWorker>()
                .setInputData(
                    NetworkMapWorker.buildInputData(map)
                )
                .addTag("de.talnolor.work.NETWORKMAP_DOWNLOAD: ${map.id}")
                .addTag("de.talnolor.work.NETWORKMAP_DOWNLOAD")
                .build()
        )
    }

    /**
     * Starts as an empty map and is rebuilt from scratch on every emission, so finished work drops
     * out.
     */
    fun getDownloadProgress(context: Context): MediatorLiveData<Map<String, Int>> {
        val result = MediatorLiveData<Map<String, Int>>(mapOf())

        val wm = WorkManager.getInstance(context)
        val workInfos = wm.getWorkInfosByTagLiveData("de.talnolor.work.NETWORKMAP_DOWNLOAD")
        result.addSource(workInfos) {
            val map = mutableMapOf<String, Int>()
            it.forEach { workInfo ->
                val mapTag = workInfo.tags.firstOrNull { s -> s.startsWith("de.talnolor.work.NETWORKMAP_DOWNLOAD: ") }
                if (mapTag != null) {
                    val mapId = mapTag.substringAfter("de.talnolor.work.NETWORKMAP_DOWNLOAD: ")
                    // Only unfinished work counts, and the first one per map id wins; progress is
                    // -1 until the worker reports. E.g. the tag suffix "42" gives the key "42".
                    if (!workInfo.state.isFinished && !map.containsKey(mapId)) {
                        val progress = workInfo.progress.getInt(
                            "de.talnolor.maps.NetworkMapJobService.PROGRESS", -1
                        )
                        map[mapId] = progress
                    }
                }
            }

            result.value = map
        }

        return result
    }
}
