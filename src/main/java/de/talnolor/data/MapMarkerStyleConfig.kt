/*
 * Plain value holder for one marker style and the minimum zoom level it starts at.
 */
package de.talnolor.data

data class MapMarkerStyleConfig(
    val minZoomLevel: Int,
    val markerSize: MarkerSize,
    val overlayMode: OverlayMode,
    val clusterMode: ClusterMode,
    val clusterIcon: StyledProductIcon?
)
