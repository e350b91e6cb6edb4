/*
 * Declares the shared settable fields of a map layer, whose concrete subtype is chosen by a custom
 * serializer.
 */
package de.talnolor.maps.pojo

import kotlin.math.max
import kotlin.math.min

import kotlinx.serialization.Serializable

@Serializable(with = BaseHaitiLayerSerializer::class)
sealed class BaseHaitiLayer : Zoomable {

    abstract var id: String?

    abstract var url: String?

    abstract var retinaUrl: String?

    abstract var hosts: String?

    abstract var alpha: Int?

    abstract var onlyOnline: Boolean

    abstract var notice: String?

    abstract var boundingBox: BoundingBox

    abstract var boundingBoxMax: BoundingBox

    /**
     * Treats alpha as a percentage clamped to 0..1: 40 gives 0.4f, 150 gives 1f, and null gives
     * fully opaque 1f.
     */
    val alphaValue: Float
        get() = alpha?.let { max(0f, min(1f, it / 100f)) } ?: 1f
}
