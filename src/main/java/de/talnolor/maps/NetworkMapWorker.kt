/*
 * Runs one offline map download as background work. The map arrives as JSON in the input data, is
 * decoded, and its zip archive is fetched through the tile archive updater. A semaphore in the
 * companion object lets only one download run at a time across the workers in the process.
 * Progress is reported as a percentage, and a failure is both returned as the work result and
 * published on a shared error flow.
 */
package de.talnolor.maps

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import de.talnolor.data.maps.NetworkMap
import de.talnolor.data.request.ErrorInfo
import de.talnolor.maps.utils.OfflineTileArchiveUpdater
import de.talnolor.utils.toRequestError
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.serialization.json.Json

class NetworkMapWorker(context: Context, private val workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {

    private var mapLoader = OfflineTileArchiveUpdater(context)

    override suspend fun doWork(): Result {
        // Missing input ends the work as successful, so it is not retried.
        val json = workerParameters.inputData.getString(MAP_KEY) ?: return Result.success()
        val map = Json.decodeFromString<NetworkMap>(json) ?: return Result.success()
        requestMutex.withPermit {
            // Checked after the permit is acquired, because the work may have been stopped while
            // it waited.
            if (!isStopped) {
                return downloadMap(map)
            }
        }
        return Result.success()
    }

    /**
     * Downloads the given map and publishes the download progress.
     */
    private suspend fun downloadMap(map: NetworkMap): Result {
        mapLoader.download(NetworkMapWorkerInfo(map)) { current, max ->
            val progress = (100 * current / max).toInt()
            val progressData = Data(mapOf(PROGRESS_KEY to progress))
            setProgress(progressData)
        }.onFailure { error ->
            requestErrors.emit(error.toRequestError())
            // onFailure is inline, so this return leaves downloadMap with a failure once the error
            // has been published.
            return Result.failure()
        }
        return Result.success()
    }

    /**
     * Output names follow the map's base name, so a base name x gives x.zip and x.png.
     */
    class NetworkMapWorkerInfo(
        networkMap: NetworkMap
    ) : OfflineTileArchiveUpdater.TileDownloadSource {
        override val isValid: Boolean = networkMap.hasZipUri()
        override val fileName: String = networkMap.baseName + ".zip"
        override val targetFileName: String? = networkMap.baseName?.let { baseName -> "$baseName.png" }
        override val downloadUrl: String? = networkMap.zipUri
    }

    companion object {

        private const val MAP_KEY = "de.talnolor.maps.NetworkMapJobService.MAP"
        private const val PROGRESS_KEY = "de.talnolor.maps.NetworkMapJobService.PROGRESS"

        private val requestMutex = Semaphore(permits = 1)
        /**
         * Emitting never suspends: up to five unread errors are buffered, and beyond that the
         * oldest is dropped.
         */
        private val requestErrors = MutableSharedFlow<ErrorInfo>(
            extraBufferCapacity = 5,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

        /**
         * Errors of failed map downloads are emitted to this flow.
         */
        fun getRequestErrors() = requestErrors

        /**
         * Produces the input data that doWork reads back under the same key.
         */
        fun buildInputData(map: NetworkMap): Data {
            val json = Json.encodeToString(map)
            return Data(mapOf(MAP_KEY to json))
        }
    }
}
