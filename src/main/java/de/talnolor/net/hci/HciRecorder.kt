/*
 * Records HCI request and result pairs as JSON files in app-private storage and plays them back
 * later, finding each one by a file name derived from the request's service request list. The
 * object keeps a mode and a stack of naming targets, which initConfig resets from MainConfig on
 * first access. Record and playback both default to the target on top of that stack and run their
 * file work on the IO dispatcher. Playback searches classpath assets before private files.
 */
package de.talnolor.net.hci

import android.content.Context
import android.util.Log

import com.google.gson.Gson

import de.talnolor.app.MainConfig
import de.talnolor.data.json.TalnolorJson
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceRequestFrame
import de.talnolor.proguard.KeepFields
import de.talnolor.utils.EncryptionUtils
import de.talnolor.utils.StreamUtils

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Stack

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

/**
 * HCI result recorder and reader.
 */
object HciRecorder {

    /**
     * The default nameProvider of record and playback peeks this stack, so those calls fail with
     * EmptyStackException when it is empty.
     */
    @JvmStatic
    val targets = Stack<RecordingTarget>()

    @JvmStatic
    var mode = Mode.OFF
        private set

    init {
        initConfig()
    }

    /**
     * Play back an HCIRequest.
     *
     * @return the HCIResult read from file
     */
    suspend fun playback(
        context: Context,
        request: HCIRequest,
        parser: Gson,
        nameProvider: RecordingTarget = targets.peek()
    ): HCIResult {
        return withContext(Dispatchers.IO, {
            val fileName = nameProvider.buildFileName(request, parser)
            "playback file " + fileName + " for request " + parser.toJson(request)
            val inputStream = openInput(context, fileName)
            // The result file was found neither in the assets nor in private storage.
            if (inputStream == null) {
                throw HciRecorderException("HciRecorder: no result stored for this request")
            }
            val inputStreamReader = InputStreamReader(inputStream)
            // Any Gson failure is rethrown as HciRecorderException carrying its message, and the
            // finally block closes both streams whether or not parsing succeeds.
            try {
                parser.fromJson(inputStreamReader, RecordEntry::class.java).result
            } catch (e: Exception) {
                throw HciRecorderException("HciRecorder: Error reading result: " + e.message)
            } finally {
                StreamUtils.closeStream(inputStream)
                StreamUtils.closeStream(inputStreamReader)
            }
        })
    }

    /**
     * Record an HCIRequest.
     */
    suspend fun record(
        context: Context,
        url: String,
        request: HCIRequest,
        result: HCIResult,
        parser: Gson,
        nameProvider: RecordingTarget = targets.peek()
    ) {
        withContext(Dispatchers.IO, {
            try {
                // With unique names on, every call also advances that target's counter, and
                // playback lookups advance it too.
                val fileName = nameProvider.buildFileName(request, parser)
                "recording request to file " + fileName
                val json = parser.toJson(RecordEntry(url, request, result))
                context.openFileOutput(fileName, Context.MODE_PRIVATE).use {
                    it.write(json.toByteArray(Charsets.UTF_8))
                }
            } catch (e: Exception) {
                // Failures are only logged, so record never throws to its caller.
                Log.d("HciRecorder", "HciRecorder: Error while recording request.")
            }
        })
    }

    @JvmStatic
    fun initConfig() {
        // An unset or unrecognised mode string makes valueOf throw, which falls back to OFF.
        mode = try {
            Mode.valueOf(MainConfig.getInstance().getString("HCI_RECORDER_MODE", "OFF"))
        } catch (e: Exception) {
            Mode.OFF
        }
        // Clearing before the push leaves exactly one target, which drops any targets that callers
        // pushed earlier.
        targets.clear()
        targets.push(
            RecordingTarget(
                MainConfig.getInstance().getString("HCI_RECORDER_NAME_PATTERN", "hci_%R_%h"),
                MainConfig.getInstance().getBoolean("HCI_RECORDER_USE_UNIQUE_NAMES", false)
            )
        )
    }

    /**
     * get the stream of the given file, trying to open
     * assets and private files with this name.
     *
     * @return InputStream or null
     */
    @JvmStatic
    fun openInput(context: Context, name: String): InputStream? {
        // Assets are checked first, so a bundled file hides a private recording that has the same
        // name.
        var inputStream = openAssetStream(name)
        if (inputStream != null) {
            return inputStream
        }
        inputStream = openPrivateStream(context, name)
        if (inputStream != null) {
            return inputStream
        }
        "result file not found: $name"
        return null
    }

    private fun openAssetStream(name: String): InputStream? {
        var inputStream: InputStream? = null
        val loader = HciRecorder::class.java.classLoader
        if (loader != null) {
            // Assets are read as classloader resources under the assets/ prefix, not through
            // AssetManager.
            inputStream = loader.getResourceAsStream("assets/$name")
            if (inputStream != null) {
                "reading result file from assets: $name"
            }
        }
        return inputStream
    }

    private fun openPrivateStream(context: Context, name: String): FileInputStream? = try {
        context.openFileInput(name)?.also {
            "reading result file from private data: $name"
        }
    } catch (e: FileNotFoundException) {
        // Only a missing file turns into null, and other I/O errors propagate.
        null
    }

    enum class Mode { OFF, RECORD, PLAYBACK }

    /** One recorded exchange; Gson (record/playback) and kotlinx (the coroutines) share this format. */
    @KeepFields
    @Serializable
    class RecordEntry(
        private val url: String?,
        private val request: HCIRequest?,
        val result: HCIResult
    )

    class RecordingTarget(
        private var namePattern: String,
        private var useUniqueNames: Boolean = false,
        private val extension: String = ".json"
    ) {
        /**
         * Counts are per target, and makeUniqueName is synchronized because record and playback
         * may run on different IO threads.
         */
        private val nameCounts = HashMap<String, Int>()

        /**
         * The hash covers Gson's JSON of svcReqL, so it matches fileNameFor only when Gson and
         * kotlinx produce identical text.
         */
        fun buildFileName(request: HCIRequest, parser: Gson): String =
            fileName(request.svcReqL, parser.toJson(request.svcReqL))

        /** The file name for [request], hashing its svcReqL as kotlinx JSON. */
        fun fileNameFor(request: HCIRequest): String = fileName(
            request.svcReqL,
            TalnolorJson.get().encodeToString(ListSerializer(HCIServiceRequestFrame.serializer()), request.svcReqL)
        )

        /**
         * With the default pattern hci_%R_%h, a first frame whose method is X and a hash beginning
         * abcdef12 give hci_X_abcdef12. %H inserts the full hash and %h its first eight
         * characters.
         */
        private fun fileName(svcReqL: List<HCIServiceRequestFrame>, json: String): String {
            val hash = computeHash(json)
            var result = namePattern.replace("%H", hash)
                .replace("%h", hash.substring(0, 8))
                .replace("%R", getMethodName(svcReqL))
            result = if (useUniqueNames) makeUniqueName(result) else result
            // The extension is added after uniquing, so the counter suffix lands before .json.
            result += extension
            return result
        }

        private fun computeHash(json: String): String = EncryptionUtils.sha(json)

        private fun getMethodName(svcReqL: List<HCIServiceRequestFrame>) =
            svcReqL.firstOrNull()?.meth?.toString() ?: ""

        @Synchronized
        private fun makeUniqueName(result: String): String {
            // The first use of a name stores 0 and gets no suffix, and later uses get _1, _2 and
            // so on. For example, hci_X_ab repeated becomes hci_X_ab, then hci_X_ab_1.
            val count = nameCounts[result]?.plus(1) ?: 0
            nameCounts[result] = count
            return result + if (count > 0) "_$count" else ""
        }
    }
}
