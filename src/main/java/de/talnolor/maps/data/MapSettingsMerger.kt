/*
 * Updates the client map settings in place with base layers and overlay layers from server map
 * configurations. mergeConfigs looks up the config names listed for this merger's key in the HCI
 * mapping and merges each matching config in turn, modes before overlays. Server IDs are resolved
 * through the mapping tables first, then through fallbacks. Every merge writes into the same
 * settings object, so later configs overwrite fields set by earlier ones, and removed modes or
 * overlays stay removed.
 */
package de.talnolor.maps.data

import de.talnolor.data.MapConfig
import de.talnolor.data.MapConfigs
import de.talnolor.data.MapLayer
import de.talnolor.maps.pojo.BaseHaitiLayer
import de.talnolor.maps.pojo.BoundingBox
import de.talnolor.maps.pojo.Map
import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.pojo.QuickSelectionItem
import de.talnolor.maps.pojo.toBoundingBox
import timber.log.Timber

/**
 * This class merges client side settings like modes and overlays with server side
 * data from HCI. The following rules are applied:
 * - For all modes defined by client, the appropriate layer data will be fetched from server config
 * - For all mobile map overlays defined by client, appropriate layer data from server config will be applied.
 *   If this overlay is also enabled by default, it will also be enabled in app
 * - If any mode or overlay is not provided by server, it will be removed from client settings
 *   (the last remaining mode is kept)
 * - If any overlay is not provided by client, it will be ignored.
 */
internal class MapSettingsMerger(private val mapSettings: Map, private val key: String) {

    private fun isSystemMode(deviceMode: MapMode): Boolean {
        return deviceMode.systemModeMap || deviceMode.systemModeSatellite
    }

    /**
     * A null config leaves the settings unchanged.
     */
    fun mergeAll(config: MapConfig?, hciMapping: MapHciMapping) {
        config?.let {
            mergeModes(config, hciMapping)
            mergeOverlays(config, hciMapping)
        }
    }

    fun mergeConfigs(configs: MapConfigs?, hciMapping: MapHciMapping?) {
        if (configs == null) {
            return
        }
        // With no mapping, or no entry for the key, nothing is merged; a name whose findByTag
        // result is null merges nothing.
        hciMapping?.configNames?.get(key)?.forEach { configName ->
            mergeAll(configs.findByTag(configName), hciMapping)
        }
    }

    private fun mergeModes(config: MapConfig, hciMapping: MapHciMapping) {

        // Iterating from the end lets removeAt drop a mode without shifting the indices still to
        // visit. Because later writes win, the enabled mode with the lowest index becomes the
        // default for this config.
        for (index in mapSettings.modes.indices.reversed()) {
            val deviceMode = mapSettings.modes[index]
            val modeId = resolveModeId(deviceMode, hciMapping)
            val serverLayer = config.getBaseLayer(modeId)

            if (serverLayer != null) {
                mergeBaseLayer(deviceMode, serverLayer)
            } else {
                Timber.w("Delete map mode '${deviceMode.id}' - not provided by server")
                // A sole remaining mode is kept, unmerged, even though the server lacks it.
                if (mapSettings.modes.size > 1) {
                    mapSettings.modes.removeAt(index)
                }
            }
        }
    }

    private fun mergeBaseLayer(deviceMode: MapMode, serverLayer: MapLayer) {
        Timber.d("Merge server base layer '${serverLayer.key}' into map mode '${deviceMode.id}'")
        deviceMode.name = serverLayer.name

        deviceMode.notice = serverLayer.notice
        // The existing notice key survives only while the server supplies a notice.
        deviceMode.noticeKey =
            if (serverLayer.notice == null) {
                null
            } else {
                deviceMode.noticeKey
            }

        deviceMode.minZoomlevel = serverLayer.minZoomlevel
        deviceMode.maxZoomlevel = serverLayer.maxZoomlevel

        deviceMode.boundingBox = serverLayer.boundingBox?.toBoundingBox()
        deviceMode.boundingBoxMax = serverLayer.boundingBoxMax?.toBoundingBox()

        deviceMode.alpha = serverLayer.alpha

        // System modes keep their client hosts and URLs; other modes take the server URL as their
        // only URL, or none when it is null.
        if (!isSystemMode(deviceMode)) {
            deviceMode.hosts = serverLayer.hosts
            deviceMode.urls = listOfNotNull(serverLayer.url)
            deviceMode.retinaUrls = emptyList()
        }

        if (serverLayer.isEnabled) {
            mapSettings.defaultModeId = deviceMode.id
        }
    }

    private fun mergeOverlays(config: MapConfig, hciMapping: MapHciMapping) {
        val mobilityMap = mapSettings.mobilitymap
        mobilityMap?.quickSelectionGroup?.forEach { group ->
            group.quickSelectionItem.forEach { item ->
                val haitiLayer = item.haitiRef
                if (haitiLayer != null) {
                    val serverLayer = findLayer(config, hciMapping, haitiLayer)
                    if (serverLayer != null) {
                        mergeOverlayLayer(haitiLayer, serverLayer)
                        applyItemEnabled(item, serverLayer)
                    } else {
                        Timber.w("Delete HAITI layer '${haitiLayer.id}' - not provided by server")
                        // Nulling the reference drops the layer but keeps the quick selection item
                        // itself.
                        item.haitiRef = null
                    }
                }
            }
        }

        mapSettings.networkLayer?.let { networkLayer ->
            val serverLayer = findLayer(config, hciMapping, networkLayer)
            if (serverLayer != null) {
                mergeOverlayLayer(networkLayer, serverLayer)
                networkLayer.enabled = serverLayer.isEnabled
            } else {
                Timber.w("Delete HAITI layer '${networkLayer.id}' - not provided by server")
                mapSettings.networkLayer = null
            }
        }
    }

    private fun findLayer(
        config: MapConfig,
        hciMapping: MapHciMapping,
        overlayLayer: BaseHaitiLayer
    ): MapLayer? {
        // The ID is translated through the HCI overlay table when it has an entry, otherwise it is
        // used as is; a layer without an ID is never found.
        val overlayId = overlayLayer.id?.let { hciMapping.overlays?.get(it) } ?: overlayLayer.id ?: return null
        return config.getOverlay(overlayId)
    }

    private fun applyItemEnabled(item: QuickSelectionItem, serverLayer: MapLayer) {
        item.isEnabled = serverLayer.isEnabled
    }

    private fun mergeOverlayLayer(deviceOverlay: BaseHaitiLayer, serverLayer: MapLayer) {
        Timber.d("Merge server overlay '${serverLayer.key}' into HAITI layer '${deviceOverlay.id}'")
        deviceOverlay.minZoomlevel = serverLayer.minZoomlevel
        deviceOverlay.maxZoomlevel = serverLayer.maxZoomlevel

        deviceOverlay.hosts = serverLayer.hosts
        // A null server URL keeps the client URL, while the retina URL is cleared in every case.
        serverLayer.url?.let {
            deviceOverlay.url = it
        }
        deviceOverlay.retinaUrl = null

        // Missing server boxes become an empty BoundingBox instead of null, unlike in mode
        // merging.
        deviceOverlay.boundingBox = serverLayer.boundingBox?.toBoundingBox() ?: BoundingBox()
        deviceOverlay.boundingBoxMax = serverLayer.boundingBoxMax?.toBoundingBox() ?: BoundingBox()

        deviceOverlay.notice = serverLayer.notice
        deviceOverlay.alpha = serverLayer.alpha
    }

    /**
     * An explicit mapping wins; otherwise system modes map to fixed native IDs and all other modes
     * use their own ID.
     */
    private fun resolveModeId(deviceMode: MapMode, hciMapping: MapHciMapping): String =
        hciMapping.mapModes?.get(deviceMode.id) ?: run {
            if (deviceMode.systemModeMap) {
                "NATIVE"
            } else if (deviceMode.systemModeSatellite) {
                "NATIVE_SATELLITE"
            } else {
                deviceMode.id
            }
        }
}
