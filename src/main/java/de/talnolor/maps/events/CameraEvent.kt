package de.talnolor.maps.events

import de.talnolor.data.GeoPoint
import de.talnolor.maps.component.ZoomPositionBuilder

/**
 * A change of the map camera, either requested by the app or caused by the user. Null values leave
 * that part of the camera as it is.
 */
interface CameraEvent {
    /** The point the camera centres on, if any. */
    val center: GeoPoint?

    /** Points the camera has to show; empty if only center and zoom are given. */
    val bounds: Array<GeoPoint?>

    val zoom: Float?

    val tilt: Float?

    val bearing: Float?

    /** Whether the camera moves there animated. */
    val isAnimated: Boolean

    /** Whether the user moved the map (then the map stops following a selected object). */
    val userInteraction: Boolean

    /** A builder holding the same camera position, to derive new events from this one. */
    fun toZoomPositionBuilder(): ZoomPositionBuilder
}
