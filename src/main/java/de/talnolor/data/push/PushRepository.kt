package de.talnolor.data.push

import android.content.Context
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.Connection
import de.talnolor.data.DateTimeValue
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.PushAbo
import de.talnolor.data.PushEvent
import de.talnolor.hci.handler.converter.ConnectionFilterComparator
import de.talnolor.net.hci.HciFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Repository for managing push notification Abos (subscriptions) and their events.
 *
 * This class provides a high-level API to interact with the underlying
 * database ([PushDao]), abstracting the data access layer from the rest of the application.
 * It handles operations for saving, updating, observing, and deleting connection-specific,
 * interval-based, and region-based Abos, as well as their associated events.
 *
 * The bulk operations are `suspend` functions that run under the repository's [Mutex].
 *
 * @property dao The data access object for database operations.
 */
class PushRepository(private val dao: PushDao) {

    suspend fun saveAbo(abo: PushAbo) {
        dao.saveAbo(abo)
    }

    /**
     * Removes a connection-based Abo.
     * @param abo The Abo to remove.
     */
    fun removeConnectionAbo(abo: ConnectionPushAbo) {
        dao.deleteConnectionAbo(abo.id)
    }

    /**
     * Removes all Abos from the database.
     */
    fun clearAbos() {
        dao.clearConnectionAbos()
        dao.clearIntervalAbos()
        dao.clearJourneyAbos()
        dao.clearRegionAbos()
    }

    fun removeAboById(id: String) {
        dao.removeAbo(id)
    }

    /**
     * Saves multiple events to the database.
     * Runs under the repository's mutex. If an event's timestamp is null,
     * it's looked up for the corresponding Abo before saving.
     * Existing channel events for the same Abo IDs are removed before inserting the new ones.
     * @param events A list of [PushEvent] objects to save.
     */
    suspend fun save(events: List<PushEvent>) {
        mutex.withLock {
            events.forEach {
                // Timestamps are looked up inside the lock and written into the passed event
                // objects, so callers see the filled-in values afterwards.
                if (it.timestamp == null) {
                    it.timestamp = dao.getEndDate(it.aboId)
                }
            }
            // Old channel events are removed before the insert so that the new list replaces them
            // for each Abo ID.
            dao.deleteEventsForAbo(events.map { it.aboId })
            dao.insertEvents(events)
        }
    }

    suspend fun saveAll(data: List<PushAbo>) {
        // The lock is held across the whole loop, so save and removeChannelFromAllAbos cannot run
        // in between. Abos saved before a failing saveAbo call are not undone here.
        mutex.withLock {
            data.forEach {
                dao.saveAbo(it)
            }
        }
    }

    /**
     * Unsubscribes the given channel IDs.
     * @param channelIds A list of channel IDs to be unsubscribed from.
     */
    fun unsubscribeChannels(channelIds: List<String>) {
        dao.deleteChannels(channelIds)
    }

    /**
     * Updates the date of an Abo.
     * @param id The ID of the Abo to update.
     * @param newDate The new date.
     */
    suspend fun updateAboDate(id: String, newDate: DateTimeValue?) {
        if (newDate != null) {
            dao.setEndDate(id, newDate)
        } else {
            // No date: the abo's stored pause limit is cleared.
            mutex.withLock {
                dao.getAbo(id)?.let {
                    it.pauseLimit = null
                    dao.updateAbo(it)
                }
            }
        }
    }

    /**
     * Clears all Abos and events from the database.
     */
    fun clear() = dao.clearAll()

    /**
     * Checks if a specific Abo exists in the database.
     * @param id The ID of the Abo to check.
     * @return True if the Abo exists, false otherwise.
     */
    fun hasAbo(id: String): Boolean = dao.hasAbo(id)


    /**
     * Builds a seven-character mask with "1" at the departure weekday index and "_" elsewhere. mod
     * keeps the index in 0..6 even for negative day counts, e.g. daysSinceBase 10 gives 3, so
     * "___1___". The fallback 7 matches no index, so the mask is "_______". createConnectionAbo
     * and isSubscribed pass this mask to the DAO, so both must build it the same way.
     */
    fun getWeekdayMask(connection: Connection): String {
        val dayRef = 7
        // Marks the departure weekday with "1"; without a departure date no day is marked
        val dayOfWeek = connection.departureDate?.daysSinceBase()?.mod(dayRef) ?: dayRef

        val weekdaysBuilder = StringBuilder(dayRef)
        for (i in 0 until dayRef) {
            val char = if (i == dayOfWeek) "1" else "_"
            weekdaysBuilder.append(char)
        }

        return weekdaysBuilder.toString()
    }

    /**
     * Deletes a specific Abo and its associated events by its ID.
     * @param aboId The ID of the Abo to delete.
     */
    fun deleteAbo(aboId: String) {
        dao.removeAbo(aboId)
    }

    /**
     * Retrieves a specific Abo by its ID.
     * @param id The ID of the Abo to retrieve.
     * @return The [PushAbo] object, or null if not found.
     */
    fun getAbo(id: String): PushAbo? {
        return dao.getAbo(id)
    }

    /**
     * Creates a connection Abo for the given connection details.
     * @param connection The connection to create an Abo for.
     * @return The [ConnectionPushAbo], or null.
     */
    fun createConnectionAbo(connection: Connection): ConnectionPushAbo? =
        dao.findConnectionAbo(
            connection.checksum,
            connection.checksumAnyDay,
            getWeekdayMask(connection)
        )

    /**
     * Observes all Abos and their events.
     * @return A [Flow] emitting a list of [PushEventSource].
     */
    fun observeAll(): Flow<List<PushEventSource>> = dao.getAbosWithNonEmptyEvents()

    /**
     * Returns a list of all notification channel IDs.
     * @return A list of channel IDs.
     */
    val channelIds: List<String>
        get() = dao.getAllChannelIds()



    /**
     * Observes all [ConnectionAboWithEvents].
     * @return A [Flow] emitting a list of [ConnectionAboWithEvents].
     */
    fun observeIntervalAbos(): Flow<List<ConnectionAboWithEvents>> = dao.observeConnectionStates()

    fun observeRegionAbos(): Flow<List<IntervalAboWithEvents>> = dao.observeIntervalStates()

    fun observeChannelAbos(): Flow<List<JourneyAboWithEvents>> = dao.observeJourneyAbos()

    fun observeRegionAbosWithEvents(): Flow<List<RegionAboWithEvents>> = dao.observeSubscriptionSettings()

    /**
     * Observes a specific Abo and its events by its ID.
     * @param id The ID of the Abo.
     * @return A [Flow] emitting the [PushEventSource] or null.
     */
    fun observeAboFlow(id: String): Flow<PushEventSource?> = dao.observeConnectionAbo(id)

    /**
     * Retrieves all events of an Abo.
     * @param id The ID of the Abo.
     * @return A list of matching [PushEvent] objects.
     */
    fun getEvents(id: String): List<PushEvent> = dao.getEvents(id)

    /**
     * Marks the events of the abo with the given ID as read.
     * @param id The ID of the Abo.
     */
    fun markEventsAsRead(id: String) = dao.markEventsAsRead(id)

    /**
     * Marks the events of all Abos as read.
     */
    fun markAllEventsAsRead() = dao.resetAllPushEventTimestamps()

    /**
     * Observes a specific Abo and its events by ID.
     * @param id The ID of the Abo.
     * @return A [Flow] emitting the [PushEventSource] or null.
     */
    fun observeAboById(id: String): Flow<PushEventSource?> = dao.observeIntervalAbo(id)

    /**
     * Observes a specific Abo and its events by its ID.
     * @param id The ID of the Abo.
     * @return A [Flow] emitting the [PushEventSource] or null.
     */
    fun observeAboWithEvents(id: String): Flow<PushEventSource?> = dao.observeJourneyAbo(id)

    /**
     * Observes a specific Abo and its events by its ID.
     * @param id The ID of the Abo.
     * @return A [Flow] emitting the [PushEventSource] or null.
     */
    fun observeAboByChannel(id: String): Flow<PushEventSource?> = dao.observeRegionAbo(id)

    /**
     * Checks if a matching connection Abo exists in the database.
     * @param connection The connection object to check.
     * @return True if a subscription exists, false otherwise.
     */
    fun isSubscribed(connection: Connection): Boolean = dao.hasAbo(
        connection.checksum,
        connection.checksumAnyDay,
        getWeekdayMask(connection)
    )

    fun hasAnyAbo(): Boolean = dao.hasAnyAbos()
    fun hasAbos(): Boolean = dao.hasAnyAbos()
    fun hasEvents(): Boolean = dao.hasEvents()

    /**
     * A connection Abo is active when the DAO finds a row with the same id, checksums and weekday
     * string. An interval Abo is active when any stored request with the same id and weekdays has
     * equal parameters. Any other Abo type is never active.
     */
    fun isAboActive(context: Context, abo: PushAbo): Boolean {
        return when(abo) {
            is ConnectionPushAbo -> dao.hasMatchingAbo(
                abo.id,
                abo.checksum,
                abo.checksumAnyDay,
                PushTypeConverters.weekdaysToString(abo.selectedWeekdays)
            )

            is IntervalPushAbo -> {
                val reqParams = abo.reqParams
                val entities = dao.getConnectionRequests(
                    abo.id,
                    PushTypeConverters.weekdaysToString(abo.selectedWeekdays)
                )
                val match = entities.any { entity ->
                    val request = entity
                    // The date is compared by hourMinute only, so requests on different days at
                    // the same time match. viaLocations is compared element by element, not by
                    // reference. any stops at the first match, so filter handlers are loaded at
                    // most once per checked entity.
                    return@any request.includeAlternatives == reqParams.includeAlternatives &&
                            request.targetLocation == reqParams.targetLocation &&
                            request.viaLocations.contentEquals(reqParams.viaLocations) &&
                            request.period == reqParams.period &&
                            request.date?.let { it.hourMinute } == reqParams.date?.let { it.hourMinute } &&
                            ConnectionFilterComparator.hasSameFilters(
                                request,
                                reqParams,
                                HciFactory.loadOptionHandlers(context)
                            )
                }
                match
            }

            else -> false
        }
    }

    fun isConnectionAboMatching(abo: ConnectionPushAbo): Boolean {
        return dao.hasMatchingAbo(
            abo.id,
            abo.checksum,
            abo.checksumAnyDay,
            PushTypeConverters.weekdaysToString(abo.selectedWeekdays)
        )
    }

    fun isIntervalAboMatching(context: Context, abo: IntervalPushAbo): Boolean {
        val reqParams = abo.reqParams
        val entities = dao.getConnectionRequests(
            abo.id,
            PushTypeConverters.weekdaysToString(
                abo.selectedWeekdays
            )
        )
        // These checks repeat the interval branch of isAboActive, and the two must stay identical
        // to give the same answer.
        val match = entities.any { entity ->
            val request = entity
            return@any request.includeAlternatives == reqParams.includeAlternatives &&
                    request.targetLocation == reqParams.targetLocation &&
                    request.viaLocations.contentEquals(reqParams.viaLocations) &&
                    request.period == reqParams.period &&
                    request.date?.let { it.hourMinute } == reqParams.date?.let { it.hourMinute } &&
                    ConnectionFilterComparator.hasSameFilters(request, reqParams, HciFactory.loadOptionHandlers(context))
        }
        return match
    }

    suspend fun removeChannelFromAllAbos(channelId: String) {
        // This read-modify-write runs under the mutex so that two concurrent removals cannot
        // overwrite each other's updated channel lists.
        mutex.withLock {
            val abos = dao.getAllAbosWithChannel(channelId)
            abos.forEach {
                it.subscribedChannelIds = it.subscribedChannelIds - channelId
                dao.updateAbo(it)
            }
        }
    }

    companion object {
        /**
         * Reading instance before init throws UninitializedPropertyAccessException. Each init call
         * replaces the instance, along with its mutex.
         */
        @Volatile
        @get:JvmStatic
        lateinit var instance: PushRepository

        fun init(context: Context) {
            synchronized(this) {
                val db = PushDatabase.getDatabase(context)
                instance = PushRepository(db.pushDao())
            }
        }

        /**
         * Runs the block on Dispatchers.IO, so the synchronous DAO calls in the block do not run
         * on the caller's dispatcher.
         */
        suspend fun <T> run(block: suspend PushRepository.() -> T): T = withContext(Dispatchers.IO) {
            instance.block()
        }
    }

    /**
     * Each repository instance has its own lock, so locking never spans two instances.
     */
    private val mutex = Mutex()
}
