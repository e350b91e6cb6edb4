/*
 * Keeps a tracking session's record on disk in one folder per id under the files directory:
 * line-per-entry JSON files for events, beacons, check-out infos and log entries, plus one JSON
 * file for the last-sent marker. The event and beacon stores listen to a TrackingService and split
 * its updates between them. Beacon updates go only to the beacon file, and every other action goes
 * only to the event file. Each store writes through a FileAppender, which drops appends while its
 * file is missing, so register must run before anything is recorded.
 */
package net.belteria.tracking

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import net.belteria.common.io.FileHelper
import net.belteria.common.io.ManagedFile
import net.belteria.common.logger.LogLevel2
import net.belteria.common.logger.Logger2
import net.belteria.common.logger.LoggerFactory
import net.belteria.common.logger.LoggerState
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer
import net.belteria.common.util.ScanContext
import net.belteria.tracking.Bundle.Beacon
import net.belteria.tracking.Bundle.CheckOutInfo
import net.belteria.tracking.Bundle.LogEntry

class TrackingStorage(context: ScanContext, id: String) {
    /**
     * Holds the last value passed to setLastSentInfo. getLastSentInfo never fills it, so until a
     * set happens the file is read on every call.
     */
    private var lastSentInfo: LastSentInfo? = null
    private val directory = openFile(context, "belteria/$id/")
    private val logs = TrackingLogger(openFile(context, "belteria/$id/logs.txt"))
    private val events = EventStore(openFile(context, "belteria/$id/events.txt"))
    private val beacons = BeaconStore(openFile(context, "belteria/$id/beacons.txt"))
    private val checkOutInfos = CheckOutStore(openFile(context, "belteria/$id/checkOutInfo.txt"))
    private val lastSentFile = openFile(context, "belteria/$id/lastSent.txt")

    /**
     * [ManagedFile] to store Events.
     * No Events with [Event2.Action.BeaconUpdate] are saved by this store.
     */
    class EventStore(file: ManagedFile) : TrackingService.TrackingListener {
        private val eventFile = FileAppender(file, Event2.serializer())

        override fun onUpdate(event: Event2) {
            when (event.action) {
                Event2.Action.BeaconUpdate -> return // no BeaconUpdate events allowed
                else -> {
                    // An event that carries beacon info is stored without its stopInfo; an event
                    // without beacon info is stored whole.
                    if (event.beaconInfo == null) eventFile.append(event)
                    else eventFile.append(event.copy(stopInfo = null))
                }
            }
        }

        fun read(): List<Event2> = eventFile.readAll().filterNotNull()
        fun register(trackingController: TrackingService) {
            eventFile.createFile()
            trackingController.addListener(this)
        }

        fun unregister(trackingController: TrackingService) {
            trackingController.removeListener(this)
        }
    }

    fun getEvents(): List<Event2> = events.read()

    /**
     * [ManagedFile] to store BeaconInfos.
     */
    class BeaconStore(file: ManagedFile) : TrackingService.TrackingListener {
        // Holds only the beacons written by this instance and starts empty, so a new
        // TrackingStorage for the same id can write beacons that are already in the file again.
        private val beaconKeys = mutableSetOf<Beacon>()
        private val beaconFile = FileAppender(file, Beacon.serializer())

        override fun onUpdate(event: Event2) {
            when (event.action) {
                Event2.Action.BeaconUpdate -> {
                    // A BeaconUpdate must carry beaconInfo, or the !! throws; each entry becomes a
                    // Beacon stamped with the event's datetime.
                    event.beaconInfo!!.map { Beacon(it.uuid, it.major, it.minor, event.datetime) }
                        .forEach {
                            // add returns false for a beacon equal to one already seen, so this
                            // instance writes each one at most once.
                            if (beaconKeys.add(it)) {
                                beaconFile.append(it)
                            }
                        }
                }
                else -> return // no other events allowed
            }
        }

        // drops entries that could not be decoded
        fun readBeacons() = beaconFile.readAll().filterNotNull()
        fun register(trackingController: TrackingService) {
            beaconFile.createFile()
            trackingController.addListener(this)
        }

        fun unregister(trackingController: TrackingService) {
            trackingController.removeListener(this)
        }
    }

    fun getBeacons(): List<Beacon> = beacons.readBeacons()

    class CheckOutStore(file: ManagedFile) {
        private val checkOutFile = FileAppender(file, CheckOutInfo.serializer())
        fun add(checkOutInfo: CheckOutInfo) {
            checkOutFile.append(checkOutInfo)
        }

        // drops entries that could not be decoded
        fun read() = checkOutFile.readAll().filterNotNull()
        fun clear() {
            checkOutFile.createFile()
        }
    }

    fun getCheckOutInfos(): List<CheckOutInfo> = checkOutInfos.read()

    fun getLastSentInfo(): LastSentInfo? {
        lastSentInfo?.let { return it }
        if (lastSentFile.exists()) {
            val bytes = lastSentFile.readBytes()
            if (bytes == null) {
                bundleBuilderLogger.error { "LastSentFile does not exists!" }
                return null
            }
            val contentStr = bytes.decodeToString()
            // A file cut off by a kill while it was written is read as no value.
            return try {
                Json.decodeFromString(LastSentInfo.serializer(), contentStr)
            } catch (e: IllegalArgumentException) {
                null
            }
        }
        return null
    }

    fun setLastSentInfo(lastSentInfo: LastSentInfo) {
        // The file is replaced whole: it is deleted, recreated empty and then written with a
        // single JSON object. The cache is updated only after the write.
        lastSentFile.deleteRecursively()
        lastSentFile.create()
        lastSentFile.writeText(Json.encodeToString(LastSentInfo.serializer(), lastSentInfo))
        this.lastSentInfo = lastSentInfo
    }

    /**
     * [ManagedFile] to store LogEntry.
     */
    class TrackingLogger(file: ManagedFile) : Logger2 {
        private val logFile = FileAppender(file, LogEntry.serializer())

        override fun trace(message: Any?) {}
        override fun error(message: Any?) {}
        override fun debug(message: Any?) {
            appendLogEntry(message.toString(), LogLevel2.INFO.ordinal)
        }

        override fun info(message: Any?) {
            appendLogEntry(message.toString(), LogLevel2.WARN.ordinal)
        }

        override fun warn(message: Any?) {
            appendLogEntry(message.toString(), LogLevel2.ERROR.ordinal)
        }

        private fun appendLogEntry(message: String, logLevel: Int) {
            // Keeps only the text after the first ": ", so "Scanner: started" becomes "started". A
            // message without ": " is kept whole.
            val formattedMessage = message.substringAfter(": ")
            // The stored level is the given ordinal plus one; trace and error write nothing.
            val logEntry = LogEntry(formattedMessage, logLevel + 1, DateTime())
            logFile.append(logEntry)
        }

        fun getEntries(): List<LogEntry> = logFile.readAll().filterNotNull()

        /**
         * Makes sure the log file exists, leaving any lines already in it, and adds this logger as
         * an appender of LoggerState.
         */
        fun clear() {
            logFile.createFile()
            LoggerState.addAppender(this)
        }

        fun register() {
            LoggerState.removeAppender(this)
        }
    }

    fun getLogs(): List<LogEntry> = logs.getEntries()

    class FileAppender<T>(val file: ManagedFile, private val serializer: KSerializer<T>) {
        fun append(value: T) {
            // Writes nothing while the file is missing, so createFile must run first through a
            // store's register or clear. After the folder is deleted, every store stays silent
            // until that happens.
            if (!file.exists()) {
                return
            }
            val json = Json.encodeToString(serializer, value)
            // Each value becomes a single line of JSON, appended inside the file's withLock.
            file.withLock { file -> file.appendLine(json) }
        }

        fun createFile() {
            bundleBuilderLogger.info { "Creating file at ${file.getAbsolutePath()}" }
            // The parent folder is the path up to the last '/', so ".../belteria/abc/events.txt"
            // gives ".../belteria/abc". It is made before the file itself, and a failure at either
            // step is only logged.
            val filePath = file.getAbsolutePath().substringBeforeLast('/')
            val fileHelper = FileHelper
            if (fileHelper.fileExists(filePath)) {
                bundleBuilderLogger.info { "Directory already exists: $filePath" }
            } else {
                bundleBuilderLogger.info { "Creating directory $filePath" }
                if (!fileHelper.createDirectories(filePath)) bundleBuilderLogger.error { "Creating directory failed! $filePath" }
            }

            if (!file.exists()) {
                bundleBuilderLogger.info { "Creating file ${file.getAbsolutePath()}" }
                if (!file.create()) bundleBuilderLogger.error { "Creating file failed! $filePath" }
            } else {
                bundleBuilderLogger.info { "File already exists ${file.getAbsolutePath()}" }
            }
        }

        // lines that fail to decode are logged and kept as null entries
        fun readAll(): List<T> {
            // A missing or unreadable file reads as an empty list.
            val lines = readLines() ?: return emptyList()
            // Empty lines, such as the one after a trailing newline, are skipped before decoding.
            return lines
                .filter { it.isNotEmpty() }
                .map { str ->
                    try {
                        Json.decodeFromString(serializer, str)
                    } catch (e: Throwable) {
                        LoggerFactory.createLogger(this::class.simpleName ?: "FileAppender")
                            .error(e) { "Failed to decode string '$str'" }
                        null
                    }
                }
                .toList() as List<T>
        }

        fun readLines() = if (file.exists()) file.readText()?.lineSequence() else null
    }

    /**
     * Each step makes its store's file exist, so later appends are kept: logs first, then the
     * event and beacon listeners, then the check-out file.
     */
    fun register(trackingController: TrackingService) {
        logs.clear()
        events.register(trackingController)
        beacons.register(trackingController)
        checkOutInfos.clear()
    }

    /**
     * Only detaches the listeners and the log appender; the files stay, and addEvent and
     * addCheckOutInfo still write to them.
     */
    fun unregister(trackingController: TrackingService) {
        events.unregister(trackingController)
        beacons.unregister(trackingController)
        logs.register()
    }

    /**
     * The marker kept in lastSent.txt. Its datetime is written as ISO 8601 text and defaults to
     * the time the marker is built.
     */
    @Serializable
    data class LastSentInfo(
        val lastEventIdx: Int,
        val lastWayPointIdx: Int,
        @Serializable(with = ISO8601DateTimeSerializer::class)
        val datetime: DateTime = DateTime()
    )

    private fun openFile(context: ScanContext, path: String) =
        context.fileStore.fileInFilesDir(path)

    fun createDirectory() {
        /**
         * Deletes the storage folder together with every store's file; appends are then dropped
         * until register recreates the files.
         */
        directory.deleteRecursively()
    }

    /**
     * Passes through the same filter as a listener update, so a BeaconUpdate given here is not
     * stored.
     */
    fun addEvent(event: Event2) = events.onUpdate(event)

    fun addCheckOutInfo(info: CheckOutInfo) = checkOutInfos.add(info)
}
