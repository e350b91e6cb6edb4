/*
 * Puts a zip archive of map tiles into the app's external "tiles" directory and can copy one fixed
 * entry out of it to a separate file. `download` checks the source, then `downloadInternal` gets a
 * byte channel from `getDownloadChannel`. That channel comes from a bundled asset if one exists,
 * otherwise from HTTP. The bytes go into a ".part" file, which is renamed to the final path,
 * checked with `isValidArchive`, and then optionally extracted. Every exception is turned into a
 * `RequestException` inside a `Result`, and a partial or final file is deleted along the way.
 */
package de.talnolor.maps.utils

import android.content.Context
import android.text.TextUtils
import de.talnolor.app.MainConfig
import de.talnolor.data.callbacks.ProgressLoadCallback
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.RequestException
import de.talnolor.net.HttpClientHolder
import de.talnolor.utils.StreamUtils
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.onDownload
import io.ktor.client.plugins.timeout
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.Url
import io.ktor.util.cio.toByteReadChannel
import io.ktor.util.cio.writeChannel
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.copyAndClose
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.UnknownHostException
import java.util.Enumeration
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Class to download tile archives
 *
 * This class downloads an archive from the url provided by the TileDownloadSource (or takes it from the bundled assets).
 * Given that the download was successful and the archive is a valid archive, it extracts a single tile to the
 * target file name, if one is present
 *
 */
class OfflineTileArchiveUpdater(context: Context) {

    /**
     * Describes one archive. `fileName` names both the bundled asset and the file under the tiles
     * directory. A null or empty `targetFileName` skips extraction, `downloadUrl` is used only
     * when no bundled asset exists, and `isValid` is checked before anything else.
     */
    interface TileDownloadSource {
        val fileName: String
        val targetFileName: String?
        val downloadUrl: String?
        val isValid: Boolean
    }

    /**
     * Adapts a `ProgressLoadCallback` into the suspend (read, total) function type that `download`
     * takes.
     */
    internal class ProgressListener(callback: ProgressLoadCallback?) {
        suspend fun onProgress(read: Long, total: Long) {}
    }

    /**
     * Used for asset access and for resolving the external "tiles" directory.
     */
    private val appContext = context

    /**
     * Catches every `Exception`, including coroutine cancellation, and returns it as a failed
     * `Result` instead of throwing. A cancelled coroutine has `isActive` false, so every
     * non-passthrough branch reports CANCELLED instead of its usual code.
     */
    suspend fun download(provider: TileDownloadSource, callback: suspend (Long, Long) -> Unit): Result<Unit> {
        if (!provider.isValid) {
            return Result.failure(RequestException(ErrorInfo.ErrorCode.UNKNOWN, null))
        }

        // Same path that `downloadInternal` writes to, so the cleanup here reaches the same
        // partial file.
        val tmpFile = File(getTilePath(provider) + ".part")
        try {
            downloadInternal(provider, callback)

        } catch (e: Exception) {
            // Passed through unchanged, e.g. non-2xx responses and the storage errors already
            // mapped inside `downloadInternal`.
            if (e is RequestException) {
                return Result.failure(e)

            } else if (e is UnsupportedOperationException) {
                // Thrown before any file is written, so there is nothing to delete.
                return Result.failure(RequestException(ErrorInfo.ErrorCode.REQUEST_UNSUPPORTED, null))

            } else if (e is UnknownHostException || e is StreamUtils.InputIOException) {
                deleteFile(tmpFile)
                return Result.failure(RequestException(if (coroutineContext.isActive) ErrorInfo.ErrorCode.DEVICE_OFFLINE else ErrorInfo.ErrorCode.CANCELLED, null))

            } else {
                // Other failures, such as a corrupt archive, remove the target file once the
                // rename has put the download at its final path; before that, only the partial file.
                if (tmpFile.exists()) deleteFile(tmpFile) else deleteFile(File(getTilePath(provider)))
                return Result.failure(RequestException(ErrorInfo(if (coroutineContext.isActive) ErrorInfo.ErrorCode.UNKNOWN else ErrorInfo.ErrorCode.CANCELLED, null, e.message)))
            }
        }

        return Result.success(Unit)
    }

    /**
     * Returns at once; the download runs in a new `Dispatchers.Default` scope and its `Result` is
     * discarded.
     */
    fun downloadForJVM(provider: TileDownloadSource, callback: ProgressLoadCallback?) {
        val scope = CoroutineScope(Dispatchers.Default)
        scope.launch {
            download(provider, ProgressListener(callback)::onProgress)
        }
    }


    /**
     * Probes for the asset by opening and closing it; any exception on open counts as absent.
     */
    private fun isBundledAsset(fileName: String): Boolean {
        val assetsManager = appContext.assets
        var inputStream: InputStream? = null
        try {
            inputStream = assetsManager.open(FOLDER + File.separator + fileName)
        } catch (e: Exception) {
            return false
        } finally {
            StreamUtils.closeStream(inputStream)
        }
        return true
    }

    /**
     * The order matters: the channel is opened before the directory is created, the body is fully
     * written to ".part", and validation and extraction run only after the rename.
     */
    private suspend fun downloadInternal(provider: TileDownloadSource, callback: suspend (Long, Long) -> Unit) {
        val tmpFile = File(getTilePath(provider) + ".part")
        val downloadChannel = getDownloadChannel(provider, callback)
        val targetFile = File(getTilePath(provider))

        // A failed `mkdirs` throws outside the `IOException` handler below, so `download` maps it
        // through its generic branch to UNKNOWN.
        val destDir = targetFile.parentFile
        if (destDir == null) {
            throw FileNotFoundException("file not found")
        } else {
            if (!destDir.exists()) {
                if (!destDir.mkdirs()) {
                    throw FileNotFoundException("file not found")
                }
            }
        }
        downloadChannel.copyAndClose(tmpFile.writeChannel())

        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            // Once this succeeds the ".part" file is gone, which is why `download` then deletes
            // the target path instead.
            if (!tmpFile.renameTo(targetFile)) {
                throw IOException("unable to rename downloaded file")
            }

            // A `RuntimeException` skips the `IOException` handler and reaches `download`'s
            // generic branch, which deletes the renamed archive.
            if (!isValidArchive(targetFile)) {
                throw RuntimeException("Zipfile corrupt")
            }

            // With no target name the validated archive is kept and the method ends here.
            val targetFileName = provider.targetFileName.takeUnless { TextUtils.isEmpty(it) } ?: return

            withContext(Dispatchers.IO) {
                val zipFile = ZipFile(File(getTilePath(provider)))
                try {
                    val vectorTile = zipFile.getEntry("3" + File.separator + "4" + File.separator + "3.png")

                    if (vectorTile != null) {
                        inputStream = zipFile.getInputStream(vectorTile)
                        // Writes into the same external tiles directory, replacing any existing
                        // file of that name.
                        outputStream = FileOutputStream(File(appContext.getExternalFilesDir("tiles"), targetFileName))
                        StreamUtils.copyToStream(inputStream, outputStream)
                    }
                } finally {
                    zipFile.close()
                }
            }
        } catch (e: IOException) {
            deleteFile(tmpFile)
            // Rename failures and extraction I/O errors both end up as INTERNAL_STORAGE_ERROR.
            throw RequestException(if (coroutineContext.isActive) ErrorInfo.ErrorCode.INTERNAL_STORAGE_ERROR else ErrorInfo.ErrorCode.CANCELLED, null)
        } finally {
            StreamUtils.closeStream(inputStream)
            StreamUtils.closeStream(outputStream)
        }
    }

    /**
     * A bundled asset takes precedence even when the OFFLINE_ONLY setting is on.
     */
    private suspend fun getDownloadChannel(provider: TileDownloadSource, callback: suspend (Long, Long) -> Unit): ByteReadChannel {
        val fileName: String = provider.fileName

        val bundledAsset = isBundledAsset(fileName)
        if (bundledAsset) {
            return appContext.assets.open(FOLDER + File.separator + fileName).toByteReadChannel()
        }
        if (MainConfig.getInstance().getBoolean("OFFLINE_ONLY", false) || TextUtils.isEmpty(provider.downloadUrl)) {
            throw UnsupportedOperationException()
        }
        // `HttpTimeout` must be installed for the per-request `timeout` block below to apply.
        val httpClient: HttpClient = HttpClientHolder.provideClient {
            install(HttpTimeout)
        }
        val result = provider.downloadUrl?.let {
            httpClient.get(Url(it)) {
                // Progress is reported only while the server gives the content length.
                onDownload { read, total -> if (total != null) callback(read, total) }
                timeout {
                    // 1 * 60 * 1000 = 60000 ms, covering the whole request.
                    requestTimeoutMillis = 1 * 60 * 1000L
                }
            }
        }
        // For example, a 404 response is reported as DEVICE_OFFLINE, like a missing result.
        if (result == null || result.status.value !in 200..299) {
            throw RequestException(ErrorInfo.ErrorCode.DEVICE_OFFLINE, null)
        }

        return result.bodyAsChannel()
    }

    /**
     * For example, fileName "a.zip" resolves to "<external files>/tiles/a.zip".
     */
    private fun getTilePath(provider: TileDownloadSource): String {
        return File(appContext.getExternalFilesDir("tiles"), provider.fileName).absolutePath
    }

    /**
     * The result of `delete` is ignored.
     */
    private fun deleteFile(file: File) {
        if (file.exists()) {
            file.delete()
        }
    }

    companion object {

        /**
         * Asset subfolder; it is separate from the external directory string used in
         * `getTilePath`.
         */
        private const val FOLDER = "tiles"

        /**
         * Reads every entry to its end so that read or inflate errors surface as exceptions. Any
         * exception, including one from opening the zip, yields false.
         */
        fun isValidArchive(file: File): Boolean {
            if (!file.exists()) {
                return false
            }

            val buffer = ByteArray(8192)
            var count = 0
            var zipInputStream: InputStream? = null
            try {
                val zipFile = ZipFile(file)
                try {
                    val entries: Enumeration<out ZipEntry> = zipFile.entries()
                    while (entries.hasMoreElements()) {
                        zipInputStream = zipFile.getInputStream(entries.nextElement())
                        while (zipInputStream.read(buffer) >= 0) {
                        }
                        StreamUtils.closeStream(zipInputStream)
                        ++count
                    }
                } finally {
                    zipFile.close()
                }
            } catch (e: Exception) { // bad zip file
                StreamUtils.closeStream(zipInputStream)
                return false
            }
            // An archive with no entries is treated as invalid.
            return count != 0
        }
    }
}
