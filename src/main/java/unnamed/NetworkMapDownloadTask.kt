package unnamed

import android.content.Context
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.RequestException
import de.talnolor.maps.utils.OfflineTileArchiveUpdater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Downloads one network map archive (and its preview image) in the background, through
 * [OfflineTileArchiveUpdater], and reports progress, completion or the error to [callback].
 */
class NetworkMapDownloadTask(
    context: Context,
    private val callback: LoadingProgressCallback,
    private val source: Source
) {

    /** The map to load: its archive's address and the file names it is stored under. */
    interface Source {
        fun isDownloadRequired(): Boolean
        fun getZipName(): String
        fun getPngName(): String
        fun getPriority(): Int
        fun getZipUri(): String
    }

    private val updater = OfflineTileArchiveUpdater(context.applicationContext)
    private var job: Job? = null

    fun start() {
        val tileSource = object : OfflineTileArchiveUpdater.TileDownloadSource {
            override val fileName: String = source.getZipName()
            override val targetFileName: String? = source.getPngName()
            override val downloadUrl: String? = source.getZipUri()
            override val isValid: Boolean = source.isDownloadRequired()
        }
        job = CoroutineScope(Dispatchers.IO).launch {
            updater.download(tileSource) { loaded, _ -> callback.onLoadingProgress(loaded) }
                .onSuccess { callback.onLoadingComplete() }
                .onFailure { callback.onLoadingError(toErrorInfo(it)) }
        }
    }

    /** Stops the download; the callback then hears a cancelled error. */
    fun cancel() {
        job?.cancel()
    }

    companion object {
        internal fun toErrorInfo(error: Throwable): ErrorInfo =
            (error as? RequestException)?.errorInfo ?: ErrorInfo(ErrorInfo.ErrorCode.UNKNOWN, null, error.message)
    }
}
