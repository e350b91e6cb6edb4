package de.talnolor.notification.net

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.MainConfig
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.DateTime
import de.talnolor.data.DateTimeValue
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.Journey2
import de.talnolor.data.JourneyHandle
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.PushAbo
import de.talnolor.data.PushEvent
import de.talnolor.data.TextResources
import de.talnolor.data.RegionPushAbo
import de.talnolor.data.hci.ConfigStore
import de.talnolor.data.push.PushRepository
import de.talnolor.data.request.RequestException
import de.talnolor.data.request.ConnectionReconstruction
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.information.InformationRequestOptions
import de.talnolor.data.request.journey.getJourneyDetails
import de.talnolor.data.request.location.updateWithLocDetails
import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssRepository
import de.talnolor.data.NamePair
import de.talnolor.net.SubscribeCallback
import de.talnolor.net.TalnolorServerInfoRequest
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.notification.storage.ChannelDatabase
import de.talnolor.storage.StorageFactory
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
class PushSync(val context: Context, private val coroutineScope: CoroutineScope) {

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
    internal val updatedIntervalAbos: MutableList<PushAbo> = ArrayList()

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
                    endTime.daysSinceBase() - DateTimeValue().daysSinceBase() < 100 -> {
                        try {
                            // A failed prolongation is only logged, so the remaining abos are
                            // still attempted.
                            // The abo is saved again on the server under its id, which renews it.
                            SubscribeCallback(context, abo, PushRegistrationHandler.instance.getUserId(context)).invokeAsync()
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
                    val req = ConnectionReconstruction.reconstruct(context, abo.reqParams)
                    abo.connection = req
                    val connectionParams = ConnectionRequest(
                            req.origin.location, req.destination.location,
                            req.departureDate.withTime(req.origin.departureTime)
                    )
                    val baim: Any? = abo.reqParams.getOptionValue("baim")
                    if (baim != null) {
                        connectionParams.setOption("baim", baim)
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
                val locationGroup = abo.reqParams
                try {
                    // start
                    locationGroup.startLocation = updateWithLocDetails(locationGroup.startLocation, context).getOrThrow()
                    // target
                    locationGroup.targetLocation = updateWithLocDetails(locationGroup.targetLocation, context).getOrThrow()
                    // via
                    val viaCount = locationGroup.viaCount
                    for (viaIndex in 0 until viaCount) {
                        // A null via slot is skipped rather than treated as a failure.
                        val via = locationGroup.getViaLocation(viaIndex) ?: continue
                        val viaLocation = updateWithLocDetails(via, context).getOrThrow()
                        locationGroup.setViaLocation(viaIndex, viaLocation)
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
        val journeys = getJourneyDetails(context, journeyHandles)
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
                                if (departureLoad != null) updateWithLocDetails(departureLoad, context).getOrThrow() else null
                        val destLoad = push.journeyArrivalLocation
                        push.journeyArrivalLocation =
                                if (destLoad != null) updateWithLocDetails(destLoad, context).getOrThrow() else null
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

        // The server info request's "realtime" flag asks for the regions (see ServerInfoHandler).
        val regionParams = InformationRequestOptions()
        regionParams.includeRealtime = true

        // The return value is not used here; names are read from the stored region names below.
        TalnolorServerInfoRequest.getServerInfo(context, regionParams)

        val it = aboList.iterator()
        while (it.hasNext()) {
            val abo = it.next()
            if (abo is RegionPushAbo) {
                val regionNameMap: Map<Int, String> = ConfigStore.intStrings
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
        PushRepository.run { RemoveInvalidAbosAction(invalidAbos)(this) }
    }

    internal fun setLastTimeCheckTimestamp() {
        val storage = StorageFactory.getMap(PUSH_SYNC_PREF_NAME)
        storage.put(PUSH_SYNC_PREF_LAST_VALIDITY_CHECK_KEY, DateTime().timeInMillis.toString())
    }

    internal fun intervalExpired(): Boolean {
        val storage = StorageFactory.getMap(PUSH_SYNC_PREF_NAME)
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
        PushRepository.run { StoreNewAbosAction(aboList)(this) }
    }

    /**
     * Update the channels and then all abos with the server.
     */
    internal suspend fun syncAllAbos() = withContext(Dispatchers.IO) {
        // Cleared first so that prolongIntervallAbos only sees interval abos of this pass.
        updatedIntervalAbos.clear()
        updateChannels()
        updateAbos()
    }

    /**
     * Request a single abo from the server and process the response.
     */
    internal suspend fun syncSingleAbo(id: String) {
        val userId = PushRegistrationHandler.instance.getUserId(context)
        val response = TalnolorSubscriptionRequest.getSubscriptionDetails(context, userId, listOf(id))
        persistAbos(ArrayList(response.products))
        val events = response.metadata
        if (events != null) {
            // With a single abo, events are stored against an empty abo list.
            updateEvents(emptyList(), events)
        }
        // RSS channels are refreshed only when the id belongs to a known channel.
        if (RssRepository.instance.containsChannel(id)) {
            RssRepository.instance.refreshRss(context)
        }
    }

    /**
     * Request abo and rss changes from server and process the response
     */
    private suspend fun updateAbos() {
        withContext(Dispatchers.IO) {
            val aboIds = TalnolorSubscriptionRequest.getSubscriptionIds(context)
            val userId = PushRegistrationHandler.instance.getUserId(context)
            val response = TalnolorSubscriptionRequest.getSubscriptionDetails(context, userId, aboIds)
            val pushAbos = ArrayList(response.products)
            // This is skipped only when the server returned no abos and none are stored locally.
            // With local abos and an empty response, the update still runs so the local ids are
            // checked.
            if (pushAbos.size > 0 || PushRepository.run { UpdateAbosCheck()(this) }) {
                updatePushAbos(aboIds, pushAbos)
            }
            if (response.remarks.size > 0 || RssRepository.instance.hasChannels()) {
                updateRssChannels(aboIds, response.remarks)
            }
            val events = response.metadata ?: return@withContext
            updateEvents(pushAbos, events)
        }
    }

    private suspend fun updateChannels() {
        val channels = TalnolorSubscriptionRequest.getChannels(context)
        ChannelDatabase.replaceChannels(context, channels)
    }

    private suspend fun updateEvents(aboList: List<PushAbo>, events: TextResources) {
        val pushEvents = ArrayList<PushEvent>()
        PushRepository.run { updateEventsCollector(events, aboList, pushEvents) }
        RssRepository.withInstance { updateEventsRssCollector(events) }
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
            events: List<NamePair>
    ) {
        if (!MainConfig.getInstance().isPushFlagSet(16)) {
            return
        }
        val existingChannels = RssRepository.instance
        val channels = existingChannels.channels

        for (channel in channels) {
            val channelId = channel.id
            val pushId = channel.pushId

            // Channels without a push id are skipped. A push id the server did not return is
            // cleared to an empty string before the events below can assign a new one.
            if (!TextUtils.isEmpty(pushId) && !validationMap.contains(pushId)) {
                // push id no longer known on the server -> reset it
                existingChannels.setPushId(channelId, "")
            }
        }
        for (event in events) {
            // A feed subscription's name is its feed URL; the second value is its subscription id.
            val url = event.first
            // RSS abos whose URL matches no local channel are ignored.
            val existingChannel = findChannelByUrl(url, channels) ?: continue
            existingChannels.setPushId(existingChannel.id, event.second)
        }
    }

    /**
     * Synchronize a single subscription with the server.
     *
     * @param id
     * @param callback
     */
    fun syncAbo(id: String, callback: RequestListener) {
        coroutineScope.launch(Dispatchers.Main) {
            updateSubscriptionRunner(callback, this@PushSync, id)
        }
    }

    /**
     * Update all current local abos with the server.
     *
     * @param callback Notified when the request is done.
     * @param force    Sync even if the last sync was less than VALIDATE_INTERVAL_MS (one minute) ago.
     */
    fun sync(callback: RequestListener, force: Boolean) {
        // Integer.MAX_VALUE has every bit set, covering the single-bit modes 1, 2, 4, 8 and 16
        // checked by the steps below. If no mode is enabled, the callback completes immediately
        // without any request.
        if (!MainConfig.getInstance().isPushFlagSet(Integer.MAX_VALUE)) {
            callback.onSuccess2()
            return
        }

        coroutineScope.launch(Dispatchers.Main) {
            updateSubscriptionsLauncher(force, this@PushSync, callback)
        }
    }

    fun cancelSubscriptionSync() {
        pushSubscriptionUpdateRunner.cancel()
    }

    fun cancelUserSync() {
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
                DeleteSubscriptionTask(callback, this@PushSync, id)()
            }
        }
    }

    fun deleteUser(callback: RequestListener) {
        coroutineScope.launch(Dispatchers.Main) {
            deleteAllSubscriptionsRunner.cancelPreviousThenRun {
                DeleteUserTask(callback, this@PushSync)()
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

    private fun findJourney(journeys: List<Journey2>, journeyId: String?): Journey2? {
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

    private suspend fun persistAbos(aboList: MutableList<PushAbo>) {
        PushRepository.run { MergeAbosCollector(aboList, this@PushSync)(this) }
    }

    companion object {
        private const val PUSH_SYNC_PREF_NAME = "pushSyncMap"
        private const val PUSH_SYNC_PREF_LAST_VALIDITY_CHECK_KEY = "pushSyncLastTimestamp"
        private const val VALIDATE_INTERVAL_MS: Long = 60 * 1000
        internal val sharedRunner = ControlledRunner<Unit>()
    }
}
