/*
 * Map marker settings in which only minZoom is required; missing fields decode as clustering OFF,
 * icon size N, no overlay, or null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
public class HCIMapMarkerConfig(
    public var minZoom: Int,
    public var cluIcoX: Int? = null,
    public var cluMode: HCIClusterMode = HCIClusterMode.OFF,
    public var icoSize: HCIIconSize = HCIIconSize.N,
    public var icoSizeFav: HCIIconSize? = null,
    public var ovlType: HCIOverlayType = HCIOverlayType.NONE
)
