package de.talnolor.googlemap.events

import android.content.Context

import de.talnolor.data.GeoRect
import de.talnolor.maps.MapAnimationCallback

/**
 * Computes a camera target, possibly asynchronously, and returns it through the callback.
 * ZoomPositionAnimation cancels an earlier pending calculation whenever animate is called again.
 *
 * A Kotlin interface, so that ZoomCameraEvent's one isAnimated property serves it and CameraEvent.
 */
interface MapZoomAnimation {

    /**
     * Calculates the parameters to animate to with the given information and
     * notifies the callback with those parameters when done so that the Google Map
     * may execute the animation.
     *
     * @param context               The Context to get the needed information for the calculations
     * @param mustRectBeIncluded    A required Rect to be in view after the animation is done
     * @param mapContainerWidth     The Width of the Map Container to calculate the boundings
     * @param mapContainerHeight    The Height of the Map Container to calculate the boundings
     * @param forwardToGoogleMapCam The Callback to notify when all calculations are done
     */
    fun animate(context: Context, mustRectBeIncluded: GeoRect?, mapContainerWidth: Int, mapContainerHeight: Int,
            forwardToGoogleMapCam: CameraUpdateCallback)

    /**
     * @return The [MapAnimationCallback] of the respective Builder
     */
    fun getCallback(): MapAnimationCallback?

    /**
     * @return Whether animation is allowed by the Builder
     */
    val isAnimated: Boolean
}
