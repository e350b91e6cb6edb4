/*
 * Manages daily log files named prefix_yyyy-MM-dd.txt in the cache directory. Building the helper
 * deletes files older than seven days. startLogging then sets the global level, creates today's
 * file if needed and registers a FileAppender for it with LoggerState.
 */
package net.belteria.common.logger

import net.belteria.common.io.FileHelper
import net.belteria.common.io.ManagedFile
import net.belteria.common.util.DateTime
import net.belteria.common.util.ScanContext

class LogFileHelper(prefix: String, context: ScanContext) {
    private val directory: String = context.fileStore.getCacheDirPath().trimEnd('/')
    private val fileNamePattern = Regex("${prefix}_(\\d{4})-(\\d{2})-(\\d{2}).txt")
    /**
     * The date is fixed when the helper is built, so a long-running process keeps writing to that
     * day's file.
     */
    private val currentFilePath = "$directory/${prefix}_${DateTime().format("yyyy-MM-dd")}.txt"


    fun startLogging(loggingLevel: LogLevel2): ManagedFile {
        LoggerState.setLogLevel(loggingLevel)
        val logFile = getOrCreateLogFile()
        LoggerState.addAppender(FileAppender(logFile))
        return logFile
    }

    private fun getOrCreateLogFile(): ManagedFile {
        val file = ManagedFile(currentFilePath)
        if (!file.exists()) file.create()
        return file
    }

    fun deleteOldLogs(days: Int = 7) {
        if(days <= 0) return
        try {
            // The cutoff date becomes a yyyyMMdd integer, so numeric order matches calendar order.
            // The three date groups captured from a file name are joined into the same form for
            // the comparison.
            val cutoffDate = DateTime().minusSeconds(60*60*24*days).format("yyyyMMdd").toInt()
            FileHelper.listFileNames(directory)
                .filter { fileName ->
                    val match = fileNamePattern.find(fileName)
                    if(match == null) false
                    else
                        match.groupValues.takeLast(3).joinToString("").toInt() < cutoffDate
                }
                .map { "$directory/$it" }
                .forEach {  FileHelper.deleteFile(it) }
        }
        catch (e: Throwable){
            LoggerFactory.createLogger("LogFileHelper").warnWithThrowable(e) { "Failed to cleanup logfiles" }
        }
    }

    fun listLogFiles(): List<String> {
        val files = FileHelper.listFileNames(directory)
            .filter {
                fileNamePattern.matches(it)
            }.map {
                "$directory/$it"
            }.sorted()
        // When no file matches yet, today's path is returned even if that file does not exist.
        return files.ifEmpty {
            listOf(currentFilePath)
        }
    }

    init {
        deleteOldLogs()
    }
}
