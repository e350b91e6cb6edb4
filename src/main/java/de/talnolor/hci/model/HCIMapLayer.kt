/*
 * Describes one map layer decoded from JSON by kotlinx.serialization; @SerialName maps short wire
 * keys to readable properties, and missing keys take the constructor defaults.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public class HCIMapLayer(

    @SerialName("id")
    public val layerId: String,
    public val extent: HCIGeoRect? = null,
    public val initBBox: HCIGeoRect? = null,
    @SerialName("subd")
    public val subdomains: List<String> = listOf(),
    @SerialName("attrb")
    public val attributes: String? = null,
    @SerialName("icoX")
    public val iconX: Int? = null,
    @SerialName("lbl")
    public val label: String? = null,
    public val opacity: Int = 100,
    @SerialName("proj")
    public val projection: HCIMapLayerProjection = HCIMapLayerProjection.U,
    public val type: String? = null,
    public val url: String? = null,
    public val zoomMax: Int = -1,
    public val zoomMin: Int = -1,
)
