package de.talnolor.notification.net

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.MainConfig
import de.talnolor.app.config.RegionConfig
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.DateTime
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.Journey
import de.talnolor.data.JourneyHandle
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.PushAbo
import de.talnolor.data.PushEvent
import de.talnolor.data.PushEventInfo
import de.talnolor.data.RegionPushAbo
import de.talnolor.data.RssPushAbo
import de.talnolor.data.push.PushDataStore
import de.talnolor.data.request.RequestException
import de.talnolor.data.request.connection.ConnectionRequestParams
import de.talnolor.data.request.information.InformationRequestParams
import de.talnolor.data.request.journey.loadJourneys
import de.talnolor.data.request.loadConnection
import de.talnolor.data.request.location.resolveLocation
import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssRepository
import de.talnolor.net.InformationRequestHandler
import de.talnolor.net.PushRequestHandler
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.notification.storage.NotificationStorage
import de.talnolor.storage.StorageProvider
import de.talnolor.utils.PushUtils
import de.talnolor.utils.concurrency.ControlledRunner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Class for synchronizing push related data with the server.
 * Also connection, location on route and journey data is updated by this class.
 */
@OptIn(DelicateCoroutinesApi::class)
class PushSync(private val context: Context, private val coroutineScope: CoroutineScope) {

    /**
     * Launches in lifecycleScope are cancelled when the owner is destroyed.
     */
    constructor(context: Context, lifecycleOwner: LifecycleOwner) : this(context, lifecycleOwner.lifecycleScope)

    /**
     * GlobalScope launches are never cancelled with any lifecycle.
     */
    constructor(context: Context) : this(context, GlobalScope)

    /**
     * Interval abos that were rebuilt successfully and may need to be prolonged on the server.
     */
    private val updatedIntervalAbos: MutableList<PushAbo> = ArrayList()

    private val pushSubscriptionUpdateRunner = ControlledRunner<Unit>()

    private val deleteAllSubscriptionsRunner = ControlledRunner<Unit>()

    /**
     * Request a prolongation on the server for repeating interval abos that are about to end.
     */
    private suspend fun prolongIntervallAbos() {
        val iterator = updatedIntervalAbos.iterator()
        while (iterator.hasNext()) {
            val abo = iterator.next()
            val endTime = abo.endDate
            if (endTime != null && abo.isRepetitionSet) {
                when {
                    // The difference can be negative for an abo that has already ended, and that
                    // also triggers a prolongation. An end 99 days away qualifies; one 100 days
                    // away does not.
                    endTime.daysInt - DateTime().daysInt < 100 -> {
                        try {
                            // A failed prolongation is only logged, so the remaining abos are
                            // still attempted.
                            PushRequestHandler.prolongAbo(context, abo)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * For every connection push abo, load the connection from its request parameters and then
     * replace the request parameters by ones built from this connection, keeping the "baim" option.
     * Remove any connection push abo for which the update fails.
     */
    private fun updateConnection(aboList: MutableList<PushAbo>) {
        // This is mode 1; the interval, journey, region and RSS steps check modes 2, 4, 8 and 16.
        if (!MainConfig.getInstance().isPushFlagSet(1)) {
            return
        }

        val it = aboList.iterator()
        while (it.hasNext()) {
            val abo = it.next()
            if (abo is ConnectionPushAbo) {
                try {
                    val req = loadConnection(context, abo.reqParams)
                    abo.connection = req
                    val connectionParams = ConnectionRequestParams(
                            req.departure.location, req.arrival.location,
                            req.date.withTime(req.departure.departureTime)
                    )
                    val baim = abo.reqParams.getRequestOption("baim")
                    if (baim != null) {
                        connectionParams.setRequestOption("baim", baim)
                    }
                    abo.reqParams = connectionParams
                } catch (e: Exception) {
                    it.remove()
                }
            }
        }
    }

    /**
     * For every interval abo, resolve the required locations (start, target, via).
     * Remove any abo that could not be resolved.
     * Put every push abo that was resolved successfully in the internal [updatedIntervalAbos] list.
     */
    private suspend fun rebuildIntervalAbos(aboList: MutableList<PushAbo>) {
        if (!MainConfig.getInstance().isPushFlagSet(2)) {
            return
        }

        val iterator = aboList.iterator()
        while (iterator.hasNext()) {
            val abo = iterator.next()
            if (abo is IntervalPushAbo) {
                val locationGroup = abo.component1()
                try {
                    // start
                    locationGroup.start = resolveLocation(locationGroup.start, context).getOrThrow()
                    // target
                    locationGroup.target = resolveLocation(locationGroup.target, context).getOrThrow()
                    // via
                    val viaCount = locationGroup.viaCount
                    for (viaIndex in 0 until viaCount) {
                        // A null via slot is skipped rather than treated as a failure.
                        val via = locationGroup.getVia(viaIndex) ?: continue
                        val viaLocation = resolveLocation(via, context).getOrThrow()
                        locationGroup.setVia(viaIndex, viaLocation)
                    }
                    this.updatedIntervalAbos.add(abo)
                } catch (e: RequestException) {
                    iterator.remove()
                } catch (e: InterruptedException) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Load the journey details for all journey abos and use them to populate the journey information.
     * Remove any journey abo whose journey was not found or whose locations could not be resolved.
     */
    private suspend fun rebuildJourneyAbos(aboList: MutableList<PushAbo>) {
        if (!MainConfig.getInstance().isPushFlagSet(4)) {
            return
        }

        val journeyHandles = createJourneyHandles(aboList)
        // All journeys are loaded in a single request and then matched to abos by id.
        val journeys = loadJourneys(context, journeyHandles)
        val iterator = aboList.iterator()
        while (iterator.hasNext()) {
            val push = iterator.next()
            if (push is JourneyPushAbo) {
                val journey = findJourney(journeys, push.journeyId)
                if (journey == null) {
                    iterator.remove()
                } else {
                    try {
                        val departureLoad = push.journeyDepartureLocation
                        // A missing location stays null instead of causing removal.
                        push.journeyDepartureLocation =
                                if (departureLoad != null) resolveLocation(departureLoad, context).getOrThrow() else null
                        val destLoad = push.journeyArrivalLocation
                        push.journeyArrivalLocation =
                                if (destLoad != null) resolveLocation(destLoad, context).getOrThrow() else null
                        push.journey = journey
                    } catch (e: RequestException) {
                        iterator.remove()
                    } catch (e: InterruptedException) {
                        iterator.remove()
                    }
                }
            }
        }
    }

    /**
     * Load information of all regions and use it to update the region names of the region abos.
     * Region abos whose region is unknown are removed.
     */
    private suspend fun rebuildRegionAbos(aboList: MutableList<PushAbo>) {
        if (!MainConfig.getInstance().isPushFlagSet(8)) {
            return
        }

        val regionParams = InformationRequestParams()
        regionParams.setIncludeRegions(true)

        // The return value is not used here; names are read from RegionConfig.regionNames below.
        InformationRequestHandler.requestInformation(context, regionParams)

        val it = aboList.iterator()
        while (it.hasNext()) {
            val abo = it.next()
            if (abo is RegionPushAbo) {
                val regionNameMap: Map<Int, String> = RegionConfig.regionNames
                val regionName = regionNameMap[abo.regionId]
                if (regionName != null) {
                    abo.regionName = regionName
                } else {
                    // Region no longer exists.
                    it.remove()
                }
            }
        }
    }

    private suspend fun removeInvalidAbos(invalidAbos: List<String>) {
        PushDataStore.withInstance { removeAbos(invalidAbos) }
    }

    private fun setLastTimeCheckTimestamp() {
        val storage = StorageProvider.getMap(PUSH_SYNC_PREF_NAME)
        storage.put(PUSH_SYNC_PREF_LAST_VALIDITY_CHECK_KEY, DateTime().timeInMillis.toString())
    }

    private fun intervalExpired(): Boolean {
        val storage = StorageProvider.getMap(PUSH_SYNC_PREF_NAME)
        val intervalStr = storage.get(PUSH_SYNC_PREF_LAST_VALIDITY_CHECK_KEY)
        var expired = true
        try {
            // A missing timestamp becomes 0 and so counts as expired. An unparseable one leaves
            // expired at true. For example, a stored value of now minus 61,000 ms gives 61,000 >
            // 60,000, so it is expired.
            val interval = intervalStr?.toLong() ?: 0L
            val now = DateTime().timeInMillis
            expired = now - interval > VALIDATE_INTERVAL_MS
        } catch (ex: NumberFormatException) {
        }
        return expired
    }

    /**
     * Update local database with the rebuilt abos.
     *
     * @param aboList
     */
    private suspend fun storeNewAbos(aboList: List<PushAbo>) {
        PushDataStore.withInstance { storeNewAbos(aboList) }
    }

    /**
     * Update the channels and then all abos with the server.
     */
    private suspend fun syncAllAbos() {
        updateChannels()
        updateAbos()
    }

    /**
     * Request a single abo from the server and process the response.
     */
    private suspend fun syncSingleAbo(id: String) {
        val userId = PushRegistrationHandler.getInstance().getUserId(context)
        val response = PushRequestHandler.syncAbos(context, userId, listOf(id))
        persistAbos(response.pushAbos)
        val events = response.events
        if (events != null) {
            // With a single abo, events are stored against an empty abo list.
            updateEvents(emptyList(), events)
        }
        // RSS channels are refreshed only when the id belongs to a known channel.
        if (RssRepository.getInstance().containsChannel(id)) {
            RssRepository.getInstance().updateChannels(context)
        }
    }

    /**
     * Request abo and rss changes from server and process the response
     */
    private suspend fun updateAbos() {
        withContext(Dispatchers.IO) {
            val aboIds = PushRequestHandler.loadAboIds(context)
            val userId = PushRegistrationHandler.getInstance().getUserId(context)
            val response = PushRequestHandler.syncAbos(context, userId, aboIds)
            val pushAbos = response.pushAbos
            // This is skipped only when the server returned no abos and none are stored locally.
            // With local abos and an empty response, the update still runs so the local ids are
            // checked.
            if (pushAbos.size > 0 || PushDataStore.withInstance { hasAbos() }) {
                updatePushAbos(aboIds, pushAbos)
            }
            if (response.rssAbos.size > 0 || RssRepository.getInstance().hasChannels()) {
                updateRssChannels(aboIds, response.rssAbos)
            }
            val events = response.events ?: return@withContext
            updateEvents(pushAbos, events)
        }
    }

    private suspend fun updateChannels() {
        val channels = PushRequestHandler.loadChannels(context)
        NotificationStorage.storeChannels(context, channels)
    }

    private suspend fun updateEvents(aboList: List<PushAbo>, events: PushEventInfo) {
        val pushEvents = ArrayList<PushEvent>()
        PushDataStore.withInstance { storeEvents(events, aboList, pushEvents) }
        RssRepository.withInstance { storeEvents(events) }
    }

    /**
     * Filter the abos received from the server, rebuild their data and store them.
     *
     * @param validationResult  Ids of the local push abos.
     * @param aboList           Push abos received from the server.
     */
    private suspend fun updatePushAbos(validationResult: List<String>, aboList: MutableList<PushAbo>) {
        // The order matters. Raw server abos are persisted before rebuilding. Each rebuild step
        // may drop abos from aboList, and storeNewAbos stores only the survivors.
        // prolongIntervallAbos must come after rebuildIntervalAbos, which fills
        // updatedIntervalAbos.
        removeInvalidAbos(validationResult)
        validateModifications(aboList)
        persistAbos(aboList)
        updateConnection(aboList)
        rebuildIntervalAbos(aboList)
        rebuildJourneyAbos(aboList)
        rebuildRegionAbos(aboList)
        storeNewAbos(aboList)
        prolongIntervallAbos()
    }

    private suspend fun updateRssChannels(
            validationMap: List<String>,
            events: List<RssPushAbo>
    ) {
        if (!MainConfig.getInstance().isPushFlagSet(16)) {
            return
        }
        val existingChannels = RssRepository.getInstance()
        val channels = existingChannels.channels

        for (channel in channels) {
            val channelId = channel.component1()
            val pushId = channel.component11()

            // Channels without a push id are skipped. A push id the server did not return is
            // cleared to an empty string before the events below can assign a new one.
            if (!TextUtils.isEmpty(pushId) && !validationMap.contains(pushId)) {
                // push id no longer known on the server -> reset it
                existingChannels.setPushId(channelId, "")
            }
        }
        for (event in events) {
            val url = event.url
            // RSS abos whose URL matches no local channel are ignored.
            val existingChannel = findChannelByUrl(url, channels) ?: continue
            existingChannels.setPushId(existingChannel.id, event.pushId)
        }
    }

    /**
     * Synchronize a single subscription with the server.
     *
     * @param id
     * @param callback
     */
    fun updateSubscription(id: String, callback: RequestListener) {
        coroutineScope.launch(Dispatchers.Main) {
            syncSingleAbo(id)
            callback.onComplete()
        }
    }

    /**
     * Update all current local abos with the server.
     *
     * @param callback Notified when the request is done.
     */
    fun updateSubscriptions(callback: RequestListener, updateRoute: Boolean) {
        // Integer.MAX_VALUE has every bit set, covering the single-bit modes 1, 2, 4, 8 and 16
        // checked by the steps below. If no mode is enabled, the callback completes immediately
        // without any request.
        if (!MainConfig.getInstance().isPushFlagSet(Integer.MAX_VALUE)) {
            callback.onComplete()
            return
        }

        coroutineScope.launch(Dispatchers.Main) {
            deletePushDataRunner.cancelPreviousThenRun {
                // A sync runs only when the caller asks for a route update or the last successful
                // sync was more than VALIDATE_INTERVAL_MS (one minute) ago.
                if (updateRoute || intervalExpired()) {
                    // Cleared first so that prolongIntervallAbos only sees interval abos rebuilt
                    // during this pass.
                    updatedIntervalAbos.clear()
                    syncAllAbos()
                    // Stored only after syncAllAbos returns without throwing, so a failed sync is
                    // retried on the next call.
                    setLastTimeCheckTimestamp()
                }
            }
            callback.onComplete()
        }
    }

    fun cancelPendingRequests() {
        pushSubscriptionUpdateRunner.cancel()
    }

    fun cancelDeleteSubscriptionRequest() {
        deleteAllSubscriptionsRunner.cancel()
    }

    /**
     * Delete the subscription with the given id.
     *
     * @param id
     * @param callback The callback to be notified about this request status
     */
    fun deleteSubscription(id: String, callback: RequestListener) {
        coroutineScope.launch(Dispatchers.Main) {
            pushSubscriptionUpdateRunner.cancelPreviousThenRun {
                PushRequestHandler.deleteSubscription(context, id)
                callback.onComplete()
            }
        }
    }

    fun deleteUser(callback: RequestListener) {
        coroutineScope.launch(Dispatchers.Main) {
            deleteAllSubscriptionsRunner.cancelPreviousThenRun {
                PushRequestHandler.deleteUser(context)
                callback.onComplete()
            }
        }
    }

    /**
     * Remove all abos whose push mode is not enabled.
     */
    private fun validateModifications(aboList: MutableList<PushAbo>) {
        // Abos whose mode is disabled are dropped before persisting, so they are neither stored
        // nor rebuilt.
        aboList.removeAll { abo ->
            !MainConfig.getInstance().isPushFlagSet(PushUtils.getModeForAbo(abo))
        }
    }

    private fun findJourney(journeys: List<Journey>, journeyId: String?): Journey? {
        for (journey in journeys) {
            val handle = journey.handle
            val id = handle?.data
            // Both sides may be null, so a journey without a handle matches an abo whose journeyId
            // is null.
            if (id == journeyId) {
                return journey
            }
        }
        return null
    }

    private fun createJourneyHandles(aboList: List<PushAbo>): MutableList<JourneyHandle> {
        val handles = mutableListOf<JourneyHandle>()
        for (abo in aboList) {
            if (abo is JourneyPushAbo) {
                handles.add(JourneyHandle(JourneyHandle.Source.HCI, abo.journeyId))
            }
        }
        return handles
    }

    /**
     * Find the channel with the given url.
     *
     * @param url
     * @param rssChannels
     * @return the matching channel or null
     */
    private fun findChannelByUrl(url: String, rssChannels: List<RssChannel>): RssChannel? {
        for (channel in rssChannels) {
            val channelUrl = channel.url
            if (url == channelUrl) {
                return channel
            }
        }
        return null
    }

    private suspend fun persistAbos(aboList: List<PushAbo>) {
        PushDataStore.withInstance { storeAbos(context, aboList) }
    }

    companion object {
        private const val PUSH_SYNC_PREF_NAME = "pushSyncMap"
        private const val PUSH_SYNC_PREF_LAST_VALIDITY_CHECK_KEY = "pushSyncLastTimestamp"
        private const val VALIDATE_INTERVAL_MS: Long = 60 * 1000
        private val deletePushDataRunner = ControlledRunner<Unit>()
    }
}
