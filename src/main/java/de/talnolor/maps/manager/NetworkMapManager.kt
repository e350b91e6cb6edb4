package de.talnolor.maps.manager

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.app.config.OnlineAppConfiguration
import de.talnolor.data.maps.NetworkMap
import de.talnolor.data.maps.NetworkMapDataProvider
import de.talnolor.data.maps.NetworkMapGroup
import de.talnolor.utils.livedata.multiMapLiveData

/**
 * This class manages the network maps loading and is the central entry point for 
 * accessing network map data from the application.
 * 
 * It provides methods to:
 * - Load network maps from the provider
 * - Access network maps as LiveData
 * - Filter maps by group or tag
 */
object NetworkMapManager {

    // LiveData holders for all network maps and map groups
    private val mapsLiveData = MutableLiveData<List<NetworkMap>>(emptyList())
    /**
     * Holds the groups of the last successful load. It is read only as a fallback when the live
     * configuration has no value.
     */
    private val mapsByIdLiveData = MutableLiveData<Map<String, NetworkMapGroup>>(emptyMap())

    /**
     * Returns a LiveData object containing all network maps.
     */
    fun getMapsLiveData(context: Context): LiveData<List<NetworkMap>> {
        // Observe the configuration changes
        return OnlineAppConfiguration.getLiveConfig(context).multiMapLiveData(mapsLiveData)
        { _, _ ->
            getFilteredMaps(context, null, null)
        }
    }

    /**
     * Returns a map of network map groups indexed by their IDs.
     * This provides a complete structure of maps organized by their groups.
     */
    @JvmStatic
    fun getNetworkMaps(context: Context): Map<String, NetworkMapGroup> {
        // The live configuration always takes precedence. The loaded groups are used only while it
        // has no value.
        val configuration = OnlineAppConfiguration.getLiveConfig(context).value
        if(configuration != null) {
            return configuration.toMapById()
        }
        return mapsByIdLiveData.value ?: emptyMap()
    }

    /**
     * Returns the network maps of the given group, or all network maps if no group is given.
     */
    @JvmStatic
    fun getMaps(context: Context, group: String?): List<NetworkMap> {
        // No tag is given, so every map of the group, or every map at all, is returned.
        return getFilteredMaps(context, group)
    }

    /**
     * Returns a filtered list of network maps based on group and/or tag.
     *
     * @param group The map group ID to filter by, or null to include all groups
     * @param tag The tag to filter by, or null to include all tags
     * @return A filtered list of network maps
     */
    @JvmStatic
    fun getFilteredMaps(context: Context, group: String?, tag: String? = null): List<NetworkMap> {
        val configuration = OnlineAppConfiguration.getLiveConfig(context).value
        // The maps are converted again from the configuration on every call. The last loaded maps
        // are used only while the configuration has no value.
        val maps = configuration?.convertToMaps(context) ?: mapsLiveData.value
        if(maps != null) {
            return maps.filter(group, tag)
        }
        // An empty list is returned when neither source has any maps.
        return emptyList()
    }

    @JvmStatic
    fun hasNetworkMaps(context: Context): Boolean {
        // This checks only that a live configuration value exists, not that any maps were loaded.
        return OnlineAppConfiguration.getLiveConfig(context).value != null
    }

    // Loading state indicator
    private val loadingLiveData = MutableLiveData(false)
    val loadingState: LiveData<Boolean> = loadingLiveData

    /**
     * Loads network maps from the provider if network maps are available.
     * This is a suspending function that should be called from a coroutine.
     * 
     * The method:
     * 1. Checks if network maps are available (returns early if not)
     * 2. Sets loading state to true
     * 3. Loads maps from NetworkMapDataProvider
     * 4. Updates LiveData with loaded maps and groups if loading succeeded
     * 5. Sets loading state to false when complete
     * 
     * @param context The context used to load resources
     */
    suspend fun loadNetworkMap(context: Context) {
        // Check if network maps are available
        if (NetworkMapDataProvider.isNetworkMapAvailable(context)) {
            // postValue is used because the coroutine may run off the main thread.
            loadingLiveData.postValue(true)
            try {
                // Load maps from provider
                val result = NetworkMapDataProvider.getNetworkMapConfig(context)

                // On failure the previously loaded maps and groups stay unchanged, and nothing is
                // thrown or reported.
                result.onSuccess { mapConfig ->
                    // Update LiveData
                    mapsLiveData.postValue(mapConfig.maps)
                    mapsByIdLiveData.postValue(mapConfig.groups)
                }
            } finally {
                // The loading state is reset in finally, so it is also cleared when loading throws
                // or the coroutine is cancelled.
                loadingLiveData.postValue(false)
            }
        }
    }

    /**
     * Drops the loaded maps, as when the app's data is reset; the next load reads them again.
     */
    @JvmStatic
    fun reset(context: Context) {
        mapsLiveData.postValue(emptyList())
        mapsByIdLiveData.postValue(emptyMap())
    }
}
