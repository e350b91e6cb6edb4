package de.talnolor.utils.logger

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import de.talnolor.app.ConfigAccessor
import de.talnolor.app.TalnolorFileProvider
import de.talnolor.data.DateTimeValue
import de.talnolor.utils.extension.flatten
import de.talnolor.utils.extension.toMap
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Default implementation for [RequestLogger] which can dump network traffic to
 * local files, share them with another app or open/show them in a text editor.
 *
 * The request data itself is saved as a simple text file in the format
 * `hci_logs/[id]/[id]_REQ_INFO.txt`. When a response is received, the actual response body
 * is saved as `hci_logs/[id]/[id]_RES.[ext]` where extension depends on the received
 * mime type or 'bin' (binary) as default fallback value. Headers are saved in
 * the text file `hci_logs/[id]/[id]_RES_H.txt`.
 *
 * Hint: the logs count limit is read from [ConfigAccessor], while the
 * [LOGGING_ENABLED] preference value decides via [isEnabled] whether any data
 * is persisted.
 */
class RequestFileLogger(applicationContext: Context) : RequestLogger() {
    private val context: Context = applicationContext

    /**
     * Automatically deletes the oldest logs once the number of logs reaches
     * the configured `LOGS_COUNT_LIMIT`.
     *
     * This method is called automatically before new requests are logged.
     */
    private fun deleteOldLogs() {
        // The array is cloned so that sorting does not reorder the array held by the LiveData. If
        // the list was never refreshed (value is null), nothing is deleted.
        val byName = logsListData.value?.clone()?.apply { sort() } ?: return
        if (byName.size >= LOGS_COUNT_LIMIT) {
            // Deletes enough names that the new log keeps the count at the limit: with limit 50
            // and 53 directories, size - 50 + 1 = 4 are removed, leaving 49. The names are sorted
            // lexicographically, so the directories removed are the ones whose names sort first.
            byName.copyOfRange(0, byName.size.minus(LOGS_COUNT_LIMIT).plus(1))
                .forEach {
                    getLogDir(it).deleteRecursively()
                }

            refreshLogsList()
        }
    }

    /**
     * Looks for the log file with the response of the given request ID and return
     * it if available (e.g. when the corresponding response was successfully
     * logged).
     */
    private fun findResponseFile(requestId: String): File? {
        // "_RES_H.txt" does not contain "_RES.", so the headers file never matches here and only
        // the body file is returned.
        return getLogDir(requestId).listFiles { f: File -> isResponseFile(f) }?.firstOrNull()
    }

    /**
     * Returns the directory in which all log files of the given request are
     * stored.
     */
    private fun getLogDir(requestId: String): File {
        return File(context.filesDir, LOG_FILES_DIR_NAME + File.separator + requestId)
    }

    /**
     * Returns a handle to the requested log file.
     */
    private fun getLogFile(requestId: String, postfix: String): File {
        val dir = getLogDir(requestId).apply { mkdirs() }

        return File(dir, requestId + postfix)
    }

    /**
     * Parses and returns the mime type from the Content-Type value of the
     * given headers.
     */
    private fun parseMimeType(headers: Map<String, String>?): String? {
        // Takes the first value and drops parameters, e.g. "application/json; charset=utf-8,
        // text/plain" gives "application/json". The key lookup is case-sensitive.
        return headers?.get("Content-Type")?.split(',')?.first()?.split(';')?.first()
    }

    override fun getRequest(requestId: String): RequestLogEntry? {
        // getLogFile creates the request directory as a side effect, even for unknown IDs.
        // refreshLogsList skips such empty directories.
        if (!getLogFile(requestId, LOG_FILE_REQUEST_POSTFIX).exists()) {
            throw java.lang.IllegalArgumentException("No logs found with ID = $requestId")
        }

        val requestInfo = RequestInfo.read(getLogFile(requestId, LOG_FILE_REQUEST_POSTFIX))
        // The body file only exists when logRequest received a non-null body, so this is null
        // otherwise.
        val requestData = getLogFile(requestId, LOG_FILE_REQUEST_PAYLOAD_POSTFIX).takeIf { it.exists() }?.readText()
        val responseData = findResponseFile(requestId)?.inputStream()?.use(InputStream::readBytes)
        val responseHeaders = getLogFile(requestId, LOG_FILE_RESPONSE_HEADERS_POSTFIX).takeIf { it.exists() }?.let {
            FileReader(it).use {
                it.readLines().toMap()
            }
        }

        return RequestLogEntry(
            requestId,
            requestInfo.time,
            requestData,
            requestInfo.httpMethod,
            requestInfo.headers,
            responseData,
            responseHeaders,
            requestInfo.url
        )
    }

    /**
     * Can be used to fetch a list which keeps all IDs of logged requests.
     * The LiveData is updated whenever [refreshLogsList] runs.
     *
     * Holds the request directories of the log files directory that contain at
     * least one file, otherwise null if the directory can't be listed.
     */
    override fun getRequestsList(): LiveData<Array<String>?> {
        return logsListData
    }

    private val logsListData: MutableLiveData<Array<String>?> = MutableLiveData()

    /**
     * Returns the corresponding output stream of the response file based on
     * the received headers (default is binary). The response file is created
     * or overwritten; the headers are written to a separate file.
     */
    private fun openResponseStream(requestId: String, headers: Map<String, List<String>>?): OutputStream {
        // Null header keys are stored under "" and multiple values are joined with ",", matching
        // the format that parseMimeType splits.
        val logHeaders = headers?.map { (k, v) -> (k ?: "") to v.joinToString(",") }?.toMap() ?: emptyMap()
        val mimeType = parseMimeType(logHeaders)
        val fileExtension =
            mimeType?.let { DEFINED_MIME_TYPE_EXTENSION_MAPPING[it] ?: MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }

        // The postfix already ends in a dot, e.g. "abc_RES.json", or "abc_RES.bin" when no
        // extension resolves.
        val logFileRes = getLogFile(requestId, LOG_FILE_RESPONSE_POSTFIX + (fileExtension ?: DEFAULT_EXTENSION))

        // The headers file is written before the body stream is opened, so it exists even if
        // writing the body fails later.
        FileWriter(getLogFile(requestId, LOG_FILE_RESPONSE_HEADERS_POSTFIX)).use { writer ->
            writer.write(logHeaders.flatten())
        }

        return FileOutputStream(logFileRes)
    }

    override fun isEnabled(): Boolean {
        // Logging is off unless the preference has been set to true.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(LOGGING_ENABLED, false)
    }

    override suspend fun logRequest(
        timeMillis: Long,
        requestId: String,
        url: String,
        requestBody: String?,
        httpMethod: String,
        headers: Map<String, List<String>>?
    ) {
        // The preference is checked before switching to the IO dispatcher, so disabled logging
        // does no file work.
        if (!isEnabled()) {
            return
        }

        withContext(Dispatchers.IO) {
            // Pruning runs before the new request is written, so the fresh entry is never among
            // the deleted ones.
            deleteOldLogs()
            RequestInfo(DateTimeValue().setTimeMillis(timeMillis).formatDateTime(true),
                url,
                httpMethod,
                headers?.map { (k, v) -> (k ?: "") to v.joinToString(",") }?.toMap()).write(
                getLogFile(
                    requestId,
                    LOG_FILE_REQUEST_POSTFIX
                )
            )

            // No payload file is written for a null body, and getRequest then reports null request
            // data.
            if (requestBody != null) {
                FileWriter(getLogFile(requestId, LOG_FILE_REQUEST_PAYLOAD_POSTFIX)).use { it.write(requestBody) }
            }

            refreshLogsList()
        }
    }

    override suspend fun logResponse(requestId: String, body: ByteArray, headers: Map<String, List<String>>?) {
        if (!isEnabled()) {
            return
        }

        withContext(Dispatchers.IO) { openResponseStream(requestId, headers).use { it.write(body) } }
    }

    /**
     * Can be used to open the response log file of a previous request with
     * 3rd party programs like text / document editors by passing the
     * corresponding entry.
     */
    override fun open(activity: Activity, entry: RequestLogEntry) {
        findResponseFile(entry.id)?.let { file ->
            val intent = Intent(Intent.ACTION_VIEW)

            val uri =
                FileProvider.getUriForFile(this.context, TalnolorFileProvider.getAuthority(this.context), file)

            entry.responseHeaders?.let {
                intent.setDataAndType(uri, parseMimeType(it))
            }

            // This flag lets the chosen app read the FileProvider URI without its own storage
            // permission.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            try {
                // If no app can handle the intent, the exception is swallowed and nothing is
                // shown.
                activity.startActivity(Intent.createChooser(intent, "Open File"))
            } catch (e: ActivityNotFoundException) {
                // no app available to open the file
            }
        }
    }

    /**
     * Makes [getRequestsList] up to date by e.g. lookup for the logs directory
     * for managed requests and updates the content / the returned list if needed.
     * May be called periodically or when the log files "list" needs to be updated.
     */
    override fun refreshLogsList() {
        val logsDir = File(context.filesDir, LOG_FILES_DIR_NAME)

        // postValue is used because this also runs on the IO dispatcher from logRequest. A
        // directory is listed only if any file exists anywhere beneath it.
        logsListData.postValue(logsDir.list()?.filter { File(logsDir, it).walk().any(File::isFile) }?.toTypedArray())
    }

    /**
     * Proceeds to share logged requests to a third party application.
     */
    override fun share(
        scope: CoroutineScope,
        activity: Activity,
        headerText: String,
        entries: Array<RequestLogEntry>,
        separateFiles: Boolean
    ) {
        scope.launch(Dispatchers.IO) {
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            val uris = ArrayList<Uri>()
            val cacheDirLogs = File(context.externalCacheDir, LOGS_CACHE_DIR_NAME)

            cacheDirLogs.mkdir()

            if (separateFiles) {
                entries.forEach {
                    val dumpTempFile = File(cacheDirLogs, "$SHARE_FILE_NAME-${it.id}.$SHARE_FILE_EXTENSION")

                    FileWriter(dumpTempFile).use { writer ->
                        with(writer) {
                            write(headerText)
                            write("\n")
                            write("## Timestamp ##\n${it.time}\n\n")
                            write("## URL ##\n${it.url}\n\n")
                            // A null request body is written as the text "null" by the string
                            // template.
                            write("## Request Body ##\n${it.requestBody}\n\n")

                            it.response?.let {
                                // The bytes are decoded with the platform default charset.
                                write("## Response Body ##\n${String(it)}")
                            }
                        }
                    }

                    uris.add(
                        FileProvider.getUriForFile(
                            context, TalnolorFileProvider.getAuthority(
                                context
                            ), dumpTempFile
                        )
                    )
                }
            } else {
                val dumpTempFileRuntimeInfoFile =
                    File(cacheDirLogs, "$SHARE_FILE_NAME-runtime-info.$SHARE_FILE_EXTENSION")

                FileWriter(dumpTempFileRuntimeInfoFile).use { it.write(headerText) }

                uris.add(
                    FileProvider.getUriForFile(
                        context,
                        TalnolorFileProvider.getAuthority(context),
                        dumpTempFileRuntimeInfoFile
                    )
                )

                // Every file in each request directory is attached, including the info, body and
                // header files.
                entries.map { it.id }.forEach {
                    getLogDir(it).listFiles()?.forEach { file ->
                        uris.add(
                            FileProvider.getUriForFile(
                                context,
                                TalnolorFileProvider.getAuthority(context),
                                file
                            )
                        )
                    }
                }

                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            }

            intent.type = "text/plain"
            // Read permission covers all URIs in EXTRA_STREAM for the receiving app.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            intent.putExtra(Intent.EXTRA_SUBJECT, "Logs")
            activity.startActivity(Intent.createChooser(intent, "Share Logs"))
        }
    }

    companion object {
        val DEFINED_MIME_TYPE_EXTENSION_MAPPING = mapOf("application/json" to "json",
            "application/xml" to "xml")

        const val LOG_FILE_REQUEST_POSTFIX = "_REQ_INFO.txt"
        const val LOG_FILE_REQUEST_PAYLOAD_POSTFIX = "_REQ_BODY.txt"
        const val LOG_FILE_RESPONSE_HEADERS_POSTFIX = "_RES_H.txt"
        const val LOG_FILE_RESPONSE_POSTFIX = "_RES."

        /** Applies a (fallback) default file-extension for unknown mime types or
         * in case of a failed resolve try. */
        const val DEFAULT_EXTENSION = "bin"

        /** Boolean property that decides whether the app writes request data to
         * log-files or not. */
        const val LOGGING_ENABLED = "logging_enabled"

        /** Directory inside of the app files directory, in which the log files / request
         * data is finally stored. */
        const val LOG_FILES_DIR_NAME = "hci_logs"

        /** Directory inside of the external application-cache directory that holds
         * temporary files from operations like log-sharing etc. */
        const val LOGS_CACHE_DIR_NAME = "logs"

        /** Log filter to only include response files of logged requests. */
        private fun isResponseFile (f: File) = f.name.contains(LOG_FILE_RESPONSE_POSTFIX)

        /**
         * This is read once, when the companion object is initialised, and defaults to 50 if the
         * config does not set it.
         */
        val LOGS_COUNT_LIMIT = ConfigAccessor.getInstance().getInt("LOGS_COUNT_LIMIT", 50)

        /** The default name of the temporary file which is created per request
         * and attached to share intents. */
        const val SHARE_FILE_NAME = "request-response"

        /** The default file extension of the temporary file which is created
         * per request and attached to share intents. */
        const val SHARE_FILE_EXTENSION = "txt"
    }
}
