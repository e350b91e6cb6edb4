/*
 * Supplies the map with favorite locations that lie inside the current bounding box. A flow
 * observes the chosen history LiveData on the main thread and passes each item list through a
 * conflated channel. For each list, the flow first emits an empty list, then resolves every
 * favorite's location details and re-emits the growing list after each success. That flow, as
 * LiveData, is combined with the bounding box to keep only contained locations, and each one later
 * becomes MapData with favorite marker styling.
 */
package de.talnolor.maps.manager

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import de.talnolor.android.R
import de.talnolor.data.GeoRect
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.request.location.updateWithLocDetails
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapData
import de.talnolor.utils.doTillItsTrue
import de.talnolor.utils.livedata.multiMapLiveData
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FavoriteLocationsProvider(
    context: Context,
    config: MapConfiguration,
    currentBoundingBox: LiveData<GeoRect?>
) : LiveMapDataProvider<SmartLocation, MapData?>() {

    private val favorites = flow {
        // Conflated, so while favorites are being resolved only the newest pending list is kept
        // and older waiting lists are dropped.
        val channel = Channel<List<HistoryItem<SmartLocation>>>(Channel.CONFLATED)
        val history = if (config.showFavorites) {
            History.getLocationHistory()
        } else {
            History.getQuickAccessLocationHistory()
        }
        val observer = Observer<List<HistoryItem<SmartLocation>>> { channel.trySend(it) }
        // The observer is registered on the distinct LiveData, so it has to be removed from that same instance
        val liveItems = withContext(Dispatchers.Main.immediate) {
            history.liveItems.distinctUntilChanged().also { it.observeForever(observer) }
        }
        try {
            val currentList = mutableListOf<SmartLocation>()
            for (list in channel) {
                // Emitting the cleared list first removes the previous list's favorites from the
                // map while the new ones resolve.
                currentList.clear()
                emit(currentList)
                val favoriteLocations = list.filter(HistoryItem<SmartLocation>::isFavorite).map(HistoryItem<SmartLocation>::getData)
                for (smartLocation in favoriteLocations) {
                    var result: SmartLocation? = null
                    // Each favorite is retried with maxRetries of 3 and 10 seconds between
                    // attempts; one that never resolves is left out.
                    doTillItsTrue(maxRetries = 3, delayBetweenRetries = 10.seconds) {
                        result = updateWithLocDetails(smartLocation.location, context).getOrNull()?.let { smartLocation.copy(location = it) }
                        result != null
                    }
                    if (result != null) {
                        currentList.add(result!!)
                        emit(currentList)
                    }
                }
            }
        } finally {
            // The finally block runs when collection is cancelled, so removal goes through
            // GlobalScope on the main thread, where LiveData observers must be removed.
            @Suppress("OPT_IN_USAGE")
            GlobalScope.launch(Dispatchers.Main.immediate) {
                liveItems.removeObserver(observer);
            }
        }
    }

    private val favoritesLiveData = multiMapLiveData(
        favorites.asLiveData(),
        currentBoundingBox
    ) { locations: List<SmartLocation>?, boundingBox: GeoRect? ->
        when {
            // Until both a location list and a box exist, the result is empty, e.g. a null box
            // yields no favorites.
            locations != null && boundingBox != null -> locations.filter { boundingBox.contains(it.location.geoPoint) }
            else -> emptyList()
        }
    }

    /**
     * Either flag enables attaching; the flow itself picks full history only when showFavorites is
     * set.
     */
    private val showFavorites = config.showFavorites || config.showTakeMeThere

    override fun canAttach() = showFavorites

    override val baseObjects = favoritesLiveData

    override suspend fun loadMapData(location: SmartLocation, context: Context) = MapData.fromSmartLocation(
        context,
        location,
        LocationParamsType.FAVORITE
    ).apply {
        locations.forEach {
            it.iconPriority = 2000
            // Raises each marker 0.001 above its location's own z-index.
            it.setZIndexOffset(it.location.zIndex + 0.001f)
            it.title = context.getString(R.string.haf_map_favorite_marker_description, it.location.name)
        }
    }
}
