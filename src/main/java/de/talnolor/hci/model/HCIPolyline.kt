/*
 * Polyline record for kotlinx.serialization; delta alone lacks a default, so decoding input
 * without it fails.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys annoL, crdNumL and ppLocRefL fill the renamed lists; absent keys give empty lists, nulls
 * and dim 2.
 */
@Serializable
public class HCIPolyline(
    public var delta: Boolean,
    @SerialName("annoL")
    public var annotations: List<HCIAnnotationSegment> = emptyList(),
    @SerialName("crdNumL")
    public var crdNumbers: List<Int> = emptyList(),
    @SerialName("ppLocRefL")
    public var ppLocRefs: List<HCIPolyPointLocationRef> = emptyList(),

    public var crdEncDist: String? = null,
    public var crdEncF: String? = null,
    public var crdEncS: String? = null,
    public var crdEncYX: String? = null,
    public var crdEncZ: String? = null,
    public var dim: Int = 2,
    public var lDrawStyleX: Int? = null
)
