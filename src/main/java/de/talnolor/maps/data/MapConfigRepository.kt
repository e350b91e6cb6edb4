/*
 * Process-wide source of map configurations built from raw JSON resources, the online map configs
 * and an HCI mapping. getConfiguration caches one configuration per key, except in uiTestMode,
 * where it builds a fresh test configuration on each call. The HCI mapping is parsed from its raw
 * resource once and then reused. getServiceArea returns a layer-based service area when the online
 * configs carry an attribute for the overlay, and otherwise a GeoJSON request.
 */
package de.talnolor.maps.data

import android.content.Context
import com.google.gson.Gson
import de.talnolor.android.R
import de.talnolor.app.config.OnlineAppConfiguration
import de.talnolor.data.MapConfigs
import de.talnolor.maps.MissingConfigException
import java.io.InputStreamReader

object MapConfigRepository {

    /**
     * Passed in this order to every configuration that loadConfig builds.
     */
    private val rawConfigIds: List<Int> = listOf(
        R.raw.haf_map_config,
        R.raw.haf_map_preview_config,
        R.raw.haf_map_picker_config,
        R.raw.haf_map_planner_config
    )
    /**
     * Entries are never removed, so a cached configuration keeps the online configs read on its
     * first load.
     */
    private val configCache: HashMap<String, MapConfiguration> = HashMap()
    private var hciMapping: MapHciMapping? = null
    var uiTestMode: Boolean = false

    /**
     * In order to find out if a config is supported for this provider we try load it and see if any [MissingConfigException] is thrown.
     */
    @JvmStatic
    fun canLoadConfig(context: Context, key: String, firstRawId: Int = R.raw.haf_map_config): Boolean {
        return try {
            // Builds from firstRawId alone, without online configs or mapping.
            createConfig(context, key, firstRawId)
            true
        } catch (e: MissingConfigException) {
            false
        }
    }

    @JvmStatic
    fun getConfiguration(context: Context, key: String): MapConfiguration {
        return if (uiTestMode) {
            createConfig(context, "mobilitymap_ui_test", R.raw.haf_map_ui_test_config)
        } else {
            // getOrPut calls loadConfig only for a key that is not cached yet.
            configCache.getOrPut(key) {
                loadConfig(context, key)
            }
        }
    }

    fun createConfig(
        context: Context, key: String, firstRawId: Int,
        mapConfigs: MapConfigs? = null, mapping: MapHciMapping? = null
    ): ResourceMapConfiguration {
        return ResourceMapConfiguration(context, key, listOf(firstRawId), mapConfigs, mapping)
    }

    @JvmStatic
    fun pickerStationBoardName(): String {
        return "picker_station_board"
    }

    @JvmStatic
    fun loadHciMapping(context: Context): MapHciMapping {
        // Parses only while hciMapping is null; also then stores the result, so later calls skip
        // the resource.
        return hciMapping ?: InputStreamReader(context.resources.openRawResource(R.raw.haf_map_hci_mapping)).use {
            Gson().fromJson(it, MapHciMapping::class.java)
        }.also {
            hciMapping = it
        }
    }

    private fun getMapConfigs(context: Context): MapConfigs? {
        return OnlineAppConfiguration.getMapConfigs(context)
    }

    private fun loadConfig(context: Context, name: String): ResourceMapConfiguration {
        return ResourceMapConfiguration(context, name, rawConfigIds, getMapConfigs(context), loadHciMapping(context))
    }

    @JvmStatic
    fun getServiceArea(
        context: Context,
        mapConfiguration: String,
        overlayName: String?,
        serviceName: String?
    ): MapViewModelListener {
        val mapConfigs = getMapConfigs(context)
        // configNames!! throws when the mapping JSON has no configNames. A mapConfiguration
        // missing from that map gives null and falls through to GeoJsonServiceArea.
        val overlayKeys = loadHciMapping(context).configNames!!.get(mapConfiguration)

        return (if (mapConfigs != null && overlayKeys != null && overlayName != null) {
            // Walks the tags in mapping order and stops at the first config with the attribute.
            // For example, overlay "bike" looks up serviceArea_bike.
            overlayKeys.asSequence().mapNotNull {
                mapConfigs.findByTag(it)?.getAttribute("serviceArea_$overlayName")
            }.firstOrNull()?.let {
                // overlayName becomes the layer's provider.
                HaitiServiceArea(overlayName, it)
            }
        } else null)
            ?: GeoJsonServiceArea(context, overlayName, serviceName)
    }
}
