/*
 * Holds process-wide configuration in one singleton object: plain maps that callers fill, plus
 * configurations stored as JSON files through JsonHelper. Each file-backed value is cached in
 * memory after it is read. Every save method except saveProductFilters updates that cache before
 * writing, so the next load returns the saved value without reading the file. Reads and writes of
 * one file are serialized by locking on its file name literal, and because string literals are
 * interned, every method using the same name shares one lock. Event group and network map
 * configurations are published as LiveData through postValue, so observers receive them
 * asynchronously on the main thread.
 */
package de.talnolor.data.hci

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import de.talnolor.data.MapConfigs
import de.talnolor.data.MapMarkerStyleProvider
import de.talnolor.data.NetworkMapConfigs
import de.talnolor.data.ProductFilter
import de.talnolor.data.json.JsonHelper
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations
import de.talnolor.data.request.events.EventGroupConfiguration
import de.talnolor.data.rss.RssChannel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.io.File

object ConfigStore {

    /**
     * Reading this before loadProductFilters has run throws UninitializedPropertyAccessException,
     * and loadProductFilters always assigns it, using an empty list if the file is missing.
     */
    lateinit var productFilters: List<ProductFilter>
    private val stringParams: MutableMap<String, String> = HashMap()
    /**
     * LinkedHashMap keeps insertion order, and the map is public and mutable, so callers can also
     * change it directly.
     */
    val intStrings: MutableMap<Int, String> = LinkedHashMap()

    /**
     * A null key or value is silently ignored, and an existing key is overwritten.
     */
    fun putStringParam(key: String?, value: String?) {
        if (key != null && value != null) {
            stringParams[key] = value
        }
    }

    fun getStringParam(key: String): String? {
        return stringParams[key]
    }

    fun putIntString(integer: Int?, value: String?) {
        if (integer != null && value != null) {
            intStrings[integer] = value
        }
    }

    fun clearIntStrings() {
        intStrings.clear()
    }

    var connectionGroupConfigurations: ConnectionGroupConfigurations? = null

    /**
     * Fails with IllegalStateException through error() while connectionGroupConfigurations is
     * still null.
     */
    fun requireConnectionGroupConfigurations(): ConnectionGroupConfigurations {
        return connectionGroupConfigurations ?: error(
            "Missing ConnectionGroupConfigurations. Make sure TalnolorServerInfoRequest.getServerInfo() was successful before accessing the configuration."
        )
    }

    private val eventGroupConfigLiveData = MutableLiveData<EventGroupConfiguration?>()
    fun loadEventGroupConfiguration(context: Context): LiveData<EventGroupConfiguration?> {
        // The file is read only while the LiveData value is null. postValue applies the value
        // later, so a second call made before then reads the file again. A missing file posts
        // nothing, and the returned LiveData stays null.
        eventGroupConfigLiveData.value ?: synchronized("event_groups.json") {
            JsonHelper.readJson(
                context,
                EventGroupConfiguration::class.java,
                "event_groups.json"
            )?.let { eventGroupConfigLiveData.postValue(it) }
        }
        return eventGroupConfigLiveData
    }

    fun saveEventGroupConfiguration(configuration: EventGroupConfiguration?, context: Context) {
        // The new value, even null, is posted before the file is written under the shared file
        // lock.
        eventGroupConfigLiveData.postValue(configuration)
        synchronized("event_groups.json")
        {
            JsonHelper.writeJson(context, configuration, "event_groups.json")
        }
    }

    /**
     * This flag means a missing or unreadable file is read only once; later calls return null
     * without disk access until saveMapConfigs sets a value.
     */
    private var mapConfigLoaded = false
    private var mapConfigs: MapConfigs? = null
    fun loadMapConfigs(context: Context): MapConfigs? {
        synchronized("map_config.json") {
            if (mapConfigs == null && !mapConfigLoaded) {
                mapConfigs =
                    JsonHelper.readJson(
                        context,
                        MapConfigs::class.java,
                        "map_config.json"
                    )
                mapConfigLoaded = true
            }
            return mapConfigs
        }
    }

    fun saveMapConfigs(context: Context, mapConfigs: MapConfigs?) {
        synchronized("map_config.json") {
            this.mapConfigs = mapConfigs
            // The nested lock on the same literal is reentrant and does not deadlock. A null
            // argument clears the cache without writing the file, and if no load has run yet, the
            // next load still reads the file.
            mapConfigs?.let { synchronized("map_config.json") {
                JsonHelper.writeJson(context, mapConfigs, "map_config.json")
            }  }
        }
    }

    private val networkMapConfigLiveData = MutableLiveData<NetworkMapConfigs?>(null)
    fun loadNetworkMapConfig(context: Context): LiveData<NetworkMapConfigs?> {
        // The file is reread on each call while the value is null; a missing file posts nothing.
        if (networkMapConfigLiveData.value == null) {
            synchronized("networkmap_config.json") {
                    JsonHelper.readJson(context, NetworkMapConfigs::class.java, "networkmap_config.json")
                        ?.let { networkMapConfigLiveData.postValue(it) }
            }
        }
        return networkMapConfigLiveData
    }

    fun saveNetworkMapConfig(context: Context, nwm: NetworkMapConfigs?) {
        // A null argument is ignored completely, so both the posted value and the file are kept.
        synchronized("networkmap_config.json") {
            nwm?.let {
                networkMapConfigLiveData.postValue(it)
                synchronized("networkmap_config.json") {
                    JsonHelper.writeJson(context, it, "networkmap_config.json")
                }
            }
        }
    }

    /**
     * A single flow with an initial value of null. getMutableStateFlow exposes write access to
     * this same instance, so any caller can replace the style provider for all collectors.
     */
    private val stateFlow = MutableStateFlow<MapMarkerStyleProvider?>(null)
    fun getStateFlow(): StateFlow<MapMarkerStyleProvider?> {
        return stateFlow
    }
    fun getMutableStateFlow(): MutableStateFlow<MapMarkerStyleProvider?> {
        return stateFlow
    }

    private var rssChannels: List<RssChannel>? = null

    /**
     * The cache is assigned before the file lock is taken, so a concurrent loadRssChannels may
     * already see the new list.
     */
    fun saveRssChannels(rssChannels: List<RssChannel>, context: Context) {
        this.rssChannels = rssChannels
        synchronized("rss_channels.json") {
            JsonHelper.writeJson(context, RssChannelList(rssChannels), "rss_channels.json")
        }
    }

    /**
     * Wraps the list so it is written and read back as one object holding a channels field.
     */
    data class RssChannelList(val channels: List<RssChannel>)

    /**
     * These TypeToken subclasses capture the generic List<ProductFilter> type at runtime, which a
     * plain class literal cannot express because of type erasure.
     */
    class ProductFilterSaveType : TypeToken<List<ProductFilter>>()
    class ProductFilterLoadType : TypeToken<List<ProductFilter>>()

    fun saveProductFilters(context: Context, productFilters: List<ProductFilter>) {
        synchronized("product_filter_config.json") {
            JsonHelper.writeJsonWithType(
                context, productFilters,
                ProductFilterSaveType().type,
                "product_filter_config.json"
            )
        }
    }

    /**
     * Only checks whether the file exists; it takes no lock and does not parse the file.
     */
    fun hasProductFilterConfig(context: Context): Boolean {
        return File(context.filesDir, "product_filter_config.json").exists()
    }

    fun loadRssChannels(context: Context): List<RssChannel>? {
        // A null cache triggers a read. If the file is absent, the cache stays null and every call
        // tries the file again.
        rssChannels ?: synchronized("rss_channels.json") {
            rssChannels =
                JsonHelper.readJson(
                    context,
                    RssChannelList::class.java,
                    "rss_channels.json"
                )?.channels
        }
        return rssChannels
    }

    /**
     * reset forces a reread even when the list is already loaded. The result of readJsonWithType
     * is cast without a check.
     */
    fun loadProductFilters(context: Context, reset: Boolean, ) {
        if (!::productFilters.isInitialized || reset) {
            synchronized("product_filter_config.json") {
                val pFs: List<ProductFilter>? =
                    JsonHelper.readJsonWithType(
                        context,
                        ProductFilterLoadType().type,
                        "product_filter_config.json"
                    ) as List<ProductFilter>?
                productFilters = pFs ?: emptyList()
            }
        }
    }
}
