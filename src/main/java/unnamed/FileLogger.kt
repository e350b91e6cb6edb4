/*
 * Appends timestamped lines to one log file in a Logs folder under the app cache directory, and
 * lists the files in that folder. The init block reads both flags and fixes the file path once, on
 * first use of the object. write does nothing unless both flags are true, and setLoggingEnabled
 * changes only the second flag at runtime.
 */
package unnamed

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.util.Date

/**
 * A class used to write log files
 */
object FileLogger {
    private var enabled = false
    private var loggingEnabled = false
    var logFolderPath: String? = null
    private var logFilePath: String? = null

    init {
        val context = AppContext.getContext()
        enabled = AppConfig.getInstance(context).save_logs
        loggingEnabled = AppPrefs.isLogToFile()
        logFolderPath = context.cacheDir.absolutePath + File.separator + "Logs"
        // The name comes from Date().toString() at init, so every write in one process goes to the
        // same file and each new process starts a new one.
        logFilePath = logFolderPath + File.separator + Date() + ".log"
        val logDir = File(logFolderPath!!)
        if (!logDir.exists()) logDir.mkdirs()
    }

    fun getLogFiles(): ArrayList<File> {
        val logFolder = File(logFolderPath!!)
        return ArrayList<File>(listOf<File>(*logFolder.listFiles()))
    }

    fun write(data: String) {
        if (!isLoggable) {
            return
        }
        try {
            val file = File(logFilePath)
            // Append mode keeps earlier lines instead of truncating the file.
            val fileOutputStream = FileOutputStream(file, true)

            val outputStreamWriter = OutputStreamWriter(fileOutputStream)

            try {
                val dateString = Date().toString()
                outputStreamWriter.write("$dateString $data \n")
                outputStreamWriter.flush()
            } finally {
                // Closing in finally releases the file even when the write throws; I/O errors are
                // only printed and never reach the caller.
                outputStreamWriter.close()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun setLoggingEnabled(loggingEnabled: Boolean) {
        FileLogger.loggingEnabled = loggingEnabled
    }

    val isLoggable: Boolean
        get() = loggingEnabled && enabled
}
