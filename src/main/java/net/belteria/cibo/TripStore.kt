/*
 * Keeps the current trip in a JSON file under a per-configuration directory and mirrors it in the
 * shared TripSessionState singleton. getCurrentTrip answers from the singleton once it reports
 * initialized; otherwise it loads the file and stores the result there. updateTrip writes to the
 * singleton first and then to the file. The two flags and their getters only touch singleton
 * fields and are never written to disk.
 */
package net.belteria.cibo

import kotlinx.serialization.KSerializer
import net.belteria.cibo.configuration.Configuration2
import net.belteria.common.io.FileHelper
import net.belteria.common.io.ManagedFile
import net.belteria.common.util.JsonConfig
import net.belteria.common.util.ScanContext

class TripStore(config: Configuration2, context: ScanContext) {
    /**
     * Keying the directory by cacheKey gives each configuration its own trip file.
     */
    private val path: String = "cibo/${config.cacheKey}"
    private val file: ManagedFile = context.fileStore.fileInFilesDir("$path/current_trip.json")

    init {
        // Ensure the directory exists before any write
        val dir = file.getAbsolutePath().substringBeforeLast('/')
        FileHelper.createDirectories(dir)
    }

    /**
     * Even a null loaded trip is assigned to the singleton. Whether that assignment marks it
     * initialized depends on TripSessionState.
     */
    fun getCurrentTrip(): CurrentTrip? {
        if (TripSessionState.instance.isInitialized()) {
            return TripSessionState.instance.currentState
        }
        // Initialize the session state from the stored trip
        val storedTrip = loadTrip()
        TripSessionState.instance.currentState = storedTrip
        return storedTrip
    }

    /**
     * Reads the same singleton flag that setFlagOne writes.
     */
    val isValid: Boolean
        get() = TripSessionState.instance.isPaused

    /**
     * Reads the same singleton flag that setFlagTwo writes.
     */
    val isActive: Boolean
        get() = TripSessionState.instance.isReconnecting

    private fun <T> readValue(serializer: KSerializer<T>, source: ManagedFile): T? {
        // A missing file, unreadable text or malformed JSON gives null.
        if (!source.exists()) return null
        val jsonString = source.readText()
        return if(jsonString != null) {
            try {
                JsonConfig.json.decodeFromString(serializer, jsonString)
            } catch (e: IllegalArgumentException) {
                null
            }
        }else{
            null
        }
    }

    private fun loadTrip(): CurrentTrip? = readValue(CurrentTrip.serializer(), file)

    /**
     * A null value deletes the file, so a later load returns null. A non-null value replaces the
     * whole file contents, and the file is closed afterwards.
     */
    private fun <T> writeValue(value: T?, serializer: KSerializer<T>, target: ManagedFile){
        if(value == null){
            target.deleteRecursively()
            return
        }else{
            val jsonString = JsonConfig.json.encodeToString(serializer, value)
            target.writeText(jsonString)
            target.close()
        }
    }

    private fun saveTrip(trip: CurrentTrip?) { writeValue(trip, CurrentTrip.serializer(), file) }

    fun setFlagOne(value: Boolean) {
        TripSessionState.instance.isPaused = value
    }

    fun setFlagTwo(value: Boolean) {
        TripSessionState.instance.isReconnecting = value
    }

    /**
     * updateTrip(null) clears both the in-memory trip and the stored file.
     */
    fun updateTrip(trip: CurrentTrip?) {
        TripSessionState.instance.currentState = trip
        saveTrip(trip)
    }
}
