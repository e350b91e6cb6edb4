/*
 * Converts the map layer configurations of a server-info result into MapConfigs, resolving each
 * base layer and overlay against the layer and icon lists in the result's CommonInfo. Layers whose
 * index resolves to nothing are left out, and configurations without tags are dropped. Null is
 * returned when CommonInfo is missing, when there are no configurations, or when none of them
 * remain.
 */
package de.talnolor.hci.parser

import de.talnolor.data.MapConfig
import de.talnolor.data.MapConfigs
import de.talnolor.data.MapLayer
import de.talnolor.data.hci.findById
import de.talnolor.data.hci.toGeoRect
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.HCIMapLayerExt
import de.talnolor.hci.model.HciServiceResultServerInfo
import java.util.LinkedList

object MapConfigParser {

    @JvmStatic
    fun buildMapConfigs(info: HciServiceResultServerInfo): MapConfigs? {
        val items = info.mapLayerConfigs
        // Without CommonInfo no layer can be resolved, so the whole result is null.
        val common = info.common ?: return null

        if (items.isNotEmpty()) {
            val configList = LinkedList<MapConfig>()

            for (item in items) {
                val baseLayers = ArrayList<MapLayer>()
                for (layerConfig in item.baseLayers) {
                    toMapLayer(layerConfig, common)?.let {
                        baseLayers.add(it)
                    }
                }

                val overlays = ArrayList<MapLayer>()
                for (layerConfig in item.overlays) {
                    toMapLayer(layerConfig, common)?.let {
                        overlays.add(it)
                    }
                }

                if (item.tags.isNotEmpty()) {
                    val tags = item.tags
                    // Attributes become a map; with a repeated key the later value wins.
                    val attributes = item.attributes.associate { it.key to it.value }
                    configList.add(MapConfig(baseLayers, overlays, tags, attributes))
                }
            }

            if (configList.isNotEmpty()) {
                return MapConfigs(configList)
            }
        }

        return null
    }

    // Replaces the "{s}" subdomain placeholder of layer urls with "{host}".
    fun replaceHostPlaceholder(s: String): String {
        return s.replace("{s}", "{host}")
    }

    fun toMapLayer(layerConfig: HCIMapLayerExt, common: CommonInfo): MapLayer? {
        // Returns null when mapLayX finds no layer in common.mapLayers, and buildMapConfigs then
        // skips that layer. Subdomains are joined with commas, e.g. [a, b] becomes "a,b", and an
        // empty list gives null. Negative opacity and zoom values also become null.
        return common.mapLayers.findById(layerConfig.mapLayX)?.let { j ->
            MapLayer(
                layerId = j.layerId,
                url = j.url?.let { replaceHostPlaceholder(it) },
                subdomains = j.subdomains.joinToString(",").takeIf { it.isNotEmpty() },
                label = j.label,
                iconUrl = common.icons.findById(j.iconX)?.res,
                attributionHtml = j.attributes,
                autoSelectCondition = layerConfig.show,
                selectableCondition = layerConfig.selectable,
                opacity = (if (j.opacity >= 0) j.opacity else null),
                minZoom = (if (j.zoomMin >= 0) j.zoomMin else null),
                maxZoom = (if (j.zoomMax >= 0) j.zoomMax else null),
                initialBBox = j.initBBox?.toGeoRect(),
                maxBBox = j.extent?.toGeoRect()
            )
        }
    }
}
