package unnamed

import android.content.Context
import de.talnolor.maps.utils.OfflineTileArchiveUpdater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * Downloads a network map archive (and its preview image) in the background, through
 * [OfflineTileArchiveUpdater], and reports progress, completion or the error to [callback].
 */
class MapDownloadTask(
    context: Context,
    private val callback: LoadingProgressCallback,
    private val source: Source
) {

    /** The map to load: whether it can be loaded, its address, size and file names. */
    interface Source {
        fun isAvailable(): Boolean
        fun getZipName(): String
        fun getImageName(): String
        fun getExpectedSize(): Int
        fun getDownloadUrl(): String
    }

    private val updater = OfflineTileArchiveUpdater(context.applicationContext)

    fun start() {
        val tileSource = object : OfflineTileArchiveUpdater.TileDownloadSource {
            override val fileName: String = source.getZipName()
            override val targetFileName: String? = source.getImageName()
            override val downloadUrl: String? = source.getDownloadUrl()
            override val isValid: Boolean = source.isAvailable()
        }
        CoroutineScope(Dispatchers.IO).launch {
            updater.download(tileSource) { loaded, _ -> callback.onLoadingProgress(loaded) }
                .onSuccess { callback.onLoadingComplete() }
                .onFailure { callback.onLoadingError(NetworkMapDownloadTask.toErrorInfo(it)) }
        }
    }

    companion object {
        /** Whether the file is a readable, non-empty zip archive. */
        @JvmStatic
        fun isValidZip(file: File): Boolean = OfflineTileArchiveUpdater.isValidArchive(file)
    }
}
