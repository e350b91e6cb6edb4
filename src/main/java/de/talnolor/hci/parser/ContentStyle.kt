/*
 * Converts the server's content-style templates into a MapMarkerStyleProvider for the map.
 * toContentStyles wraps each template as a MapTemplate keyed by its tpl id. buildStyleItems turns
 * each of that template's marker configs into a MapMarkerStyleConfig by translating the size,
 * overlay and cluster enums one to one. It also resolves the cluster icon through the icon list of
 * the shared common data.
 */
package de.talnolor.hci.parser

import de.talnolor.data.ClusterMode
import de.talnolor.data.MapMarkerStyleConfig
import de.talnolor.data.MapMarkerStyleProvider
import de.talnolor.data.MapTemplate
import de.talnolor.data.MarkerSize
import de.talnolor.data.OverlayMode
import de.talnolor.data.hci.ProductIconFactory
import de.talnolor.data.hci.findByIndex
import de.talnolor.hci.model.CommonData
import de.talnolor.hci.model.HCIClusterMode
import de.talnolor.hci.model.HCIIconSize
import de.talnolor.hci.model.HCIOverlayType
import de.talnolor.hci.model.HciContentStyleTemplate

fun toContentStyles(
    common: CommonData?,
    contentStyleTplL: List<HciContentStyleTemplate>
): MapMarkerStyleProvider {
    // Template order is kept, so the provider receives templates in the order the server listed
    // them, and duplicate tpl ids pass through unchanged.
    val templates = contentStyleTplL.map { tpl ->
        MapTemplate(id = tpl.tpl, styles = buildStyleItems(common, tpl))
    }
    return MapMarkerStyleProvider(templates)
}

fun buildStyleItems(common: CommonData?, tpl: HciContentStyleTemplate): List<MapMarkerStyleConfig> {
    return tpl.mapMarkerConfigs.map { config ->
        MapMarkerStyleConfig(
            minZoomLevel = config.minZoom,
            markerSize = when (config.icoSize) {
                // These when expressions have no else branch, so adding a value to one of the HCI
                // enums stops this from compiling until the new value is mapped here.
                HCIIconSize.H -> MarkerSize.HIDDEN
                HCIIconSize.D -> MarkerSize.DOT
                HCIIconSize.S -> MarkerSize.SMALL
                HCIIconSize.N -> MarkerSize.NORMAL
                HCIIconSize.L -> MarkerSize.LARGE
            },
            overlayMode = when (config.ovlType) {
                HCIOverlayType.NONE -> OverlayMode.NONE
                HCIOverlayType.PROD -> OverlayMode.PROD
            },
            clusterMode = when (config.cluMode) {
                HCIClusterMode.ALL -> ClusterMode.ALL
                HCIClusterMode.KEY -> ClusterMode.KEY
                HCIClusterMode.OFF -> ClusterMode.OFF
            },
            clusterIcon = common?.iconList.findByIndex(config.cluIcoX)?.let {
                ProductIconFactory.createProductIcon(it, null)
            }
        )
    }
}
