/*
 * Declares storage for push subscriptions of four kinds (connection, interval, journey and
 * region), each kept in its own store, plus the push events attached to them. Abstract methods act
 * on one kind at a time. Default methods build kind-independent operations from them by
 * dispatching on the runtime subtype, chaining lookups until one succeeds, or concatenating
 * results in the fixed order connection, interval, journey, region.
 */
package de.talnolor.data.push

import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.DateTimeValue
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.PushAbo
import de.talnolor.data.PushEvent
import de.talnolor.data.RegionPushAbo
import de.talnolor.data.request.connection.ConnectionRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

interface PushDao {
	suspend fun insertConnectionAbo(abo: ConnectionPushAbo)

	suspend fun insertIntervalAbo(abo: IntervalPushAbo)

	suspend fun insertJourneyAbo(abo: JourneyPushAbo)

	suspend fun insertRegionAbo(abo: RegionPushAbo)

	suspend fun insertEvents(events: List<PushEvent>)

	suspend fun updateConnectionAboChannels(id: String, channelIds: List<String>)

	suspend fun updateIntervalAboChannels(id: String, channelIds: List<String>)

	suspend fun updateJourneyAboChannels(id: String, channelIds: List<String>)

	suspend fun updateRegionAboChannels(id: String, channelIds: List<String>)

	fun clearEvents()

	fun observeConnectionStates(): Flow<List<ConnectionAboWithEvents>>

	fun observeIntervalStates(): Flow<List<IntervalAboWithEvents>>

	fun observeJourneyAbos(): Flow<List<JourneyAboWithEvents>>

	fun observeSubscriptionSettings(): Flow<List<RegionAboWithEvents>>

	fun observeAboStates(): Flow<List<JourneyAboWithEvents>>

	fun observeIntervalAboStates(): Flow<List<IntervalAboWithEvents>>

	fun observeRegionAboStates(): Flow<List<RegionAboWithEvents>>

	fun observeConnectionAbo(id: String): Flow<ConnectionAboWithEvents>

	fun observeIntervalAbo(id: String): Flow<IntervalAboWithEvents>

	fun observeJourneyAbo(id: String): Flow<JourneyAboWithEvents>

	fun observeRegionAbo(id: String): Flow<RegionAboWithEvents>

	suspend fun getRegionAbos(channelId: String): List<RegionPushAbo>

	fun observeAllEvents(): Flow<List<ConnectionAboWithEvents>>

	fun deleteEvents(id: String)

	fun deleteEvent(eventId: String)

	fun markEventsAsRead(aboId: String)

	fun resetAllPushEventTimestamps()

	suspend fun getConnectionAbos(channelId: String): List<ConnectionPushAbo>

	suspend fun getIntervalAbos(channelId: String): List<IntervalPushAbo>

	suspend fun getJourneyAbos(channelId: String): List<JourneyPushAbo>

	fun getChannelAboIds(): List<String>

	fun hasChannel(): Boolean

	fun hasConnectionAbo(id: String): Boolean

	fun hasIntervalAbo(id: String): Boolean

	fun hasJourneyAbo(id: String): Boolean

	fun hasRegionAbo(id: String): Boolean

	/**
	 * The returned count is what removeAbo tests against zero to decide whether to try the next
	 * store.
	 */
	fun deleteConnectionAbo(id: String): Int

	fun deleteIntervalAbo(id: String): Int

	fun deleteJourneyAbo(id: String): Int

	fun deleteRegionAbo(id: String): Int

	suspend fun deleteEventsForAbo(aboIds: List<String>)

	fun deleteConnectionAbosByChannels(channelIds: List<String>)

	fun deleteIntervalAbosByChannels(channelIds: List<String>)

	fun deleteJourneyAbosByChannels(channelIds: List<String>)

	fun deleteRegionAbosByChannels(channelIds: List<String>)

	fun hasEvents(): Boolean

	fun clearConnectionAbos()

	fun clearIntervalAbos()

	fun clearJourneyAbos()

	fun clearRegionAbos()

	fun removeExpiredAbos()

	suspend fun getEndDate(id: String): DateTimeValue?

	fun setEndDate(id: String, endDate: DateTimeValue)

	fun getConnectionAboIds(): List<String>

	fun getIntervalAboIds(): List<String>

	fun getJourneyAboIds(): List<String>

	fun hasConnectionAbos(): Boolean

	fun hasIntervalAbos(): Boolean

	fun hasJourneyAbos(): Boolean

	fun hasRegionAbos(): Boolean

	/**
	 * Matches by route and time rather than by id; the one-argument hasAbo overload below checks
	 * ids across all four stores.
	 */
	fun hasAbo(fromId: String, toId: String, time: String): Boolean

	fun findConnectionAbo(fromId: String, toId: String, time: String): ConnectionPushAbo?

	fun hasMatchingAbo(fromId: String, toId: String?, time: String?, channelId: String): Boolean

	fun getConnectionRequests(id: String, channelId: String): List<ConnectionRequest>

	fun getEvents(id: String): List<PushEvent>

	fun getConnectionAbo(id: String): ConnectionPushAbo?

	fun getIntervalAbo(id: String): IntervalPushAbo?

	fun getJourneyAbo(id: String): JourneyPushAbo?

	fun getRegionAbo(id: String): RegionPushAbo?

	fun clearAll() {
		// Empties the four subscription stores and then the event store; nothing is returned, so
		// callers cannot tell whether rows existed.
		clearConnectionAbos()
		clearIntervalAbos()
		clearJourneyAbos()
		clearRegionAbos()
		clearEvents()
	}

	fun hasAbo(id: String): Boolean {
		// Short-circuits on the first store that has the id, checking journey first, so later
		// stores are not queried; false only if all four miss.
		return hasJourneyAbo(id) || hasIntervalAbo(id) || hasConnectionAbo(id) || hasRegionAbo(id)
	}

	fun removeAbo(id: String) {
		// Events are removed by abo id before any store is touched, even if no store holds the id.
		// Example: an id held only in the journey store yields 0, 0, 1, so region is skipped; an
		// unknown id runs all four deletes.
		deleteEvents(id)
		// Stops at the first table that actually contained the abo
		if (deleteConnectionAbo(id) == 0 && deleteIntervalAbo(id) == 0 && deleteJourneyAbo(id) == 0) {
			deleteRegionAbo(id)
		}
	}

	fun getAbo(id: String): PushAbo? {
		// Returns the first non-null lookup, so an id present in two stores resolves to the
		// earlier one in this order; null if all four miss.
		return getConnectionAbo(id) ?: getIntervalAbo(id) ?: getJourneyAbo(id) ?: getRegionAbo(id)
	}

	/**
	 * combine first emits once each of the four flows has emitted, then re-emits on any later
	 * emission with connection entries first; the lambda filters nothing.
	 */
	fun getAbosWithNonEmptyEvents(): Flow<List<PushEventSource>> = combine(
		observeAllEvents(),
		observeIntervalStates(),
		observeJourneyAbos(),
		observeSubscriptionSettings()
	) { connectionAbes, intervals, journeys, regions ->
		connectionAbes + intervals + journeys + regions
	}

	/**
	 * List plus keeps duplicates, so an id reported by two queries appears twice.
	 */
	fun getAllChannelIds(): List<String> =
		getConnectionAboIds() + getIntervalAboIds() + getJourneyAboIds() + getChannelAboIds()

	suspend fun getAllAbosWithChannel(channelId: String): List<PushAbo> =
		getConnectionAbos(channelId) + getIntervalAbos(channelId) + getJourneyAbos(channelId) + getRegionAbos(channelId)

	fun hasAnyAbos(): Boolean =
		hasConnectionAbos() || hasIntervalAbos() || hasJourneyAbos() || hasRegionAbos()

	/**
	 * Any PushAbo outside these four subtypes ends in IllegalArgumentException rather than being
	 * skipped.
	 */
	suspend fun saveAbo(abo: PushAbo) {
		when (abo) {
			is ConnectionPushAbo -> insertConnectionAbo(abo)
			is IntervalPushAbo -> insertIntervalAbo(abo)
			is JourneyPushAbo -> insertJourneyAbo(abo)
			is RegionPushAbo -> insertRegionAbo(abo)
			else -> throw IllegalArgumentException("Unsupported PushAbo type")
		}
	}

	/**
	 * Removes subscriptions bound to the given channels in all four stores; their events are not
	 * deleted here.
	 */
	fun deleteChannels(channelIds: List<String>) {
		deleteConnectionAbosByChannels(channelIds)
		deleteIntervalAbosByChannels(channelIds)
		deleteJourneyAbosByChannels(channelIds)
		deleteRegionAbosByChannels(channelIds)
	}

	/**
	 * Writes only id and subscribedChannelIds; unlike saveAbo there is no else branch, so an
	 * unmatched subtype is ignored.
	 */
	suspend fun updateAbo(abo: PushAbo) {
		when (abo) {
			is ConnectionPushAbo -> updateConnectionAboChannels(abo.id, abo.subscribedChannelIds)
			is IntervalPushAbo -> updateIntervalAboChannels(abo.id, abo.subscribedChannelIds)
			is JourneyPushAbo -> updateJourneyAboChannels(abo.id, abo.subscribedChannelIds)
			is RegionPushAbo -> updateRegionAboChannels(abo.id, abo.subscribedChannelIds)
		}
	}
}
