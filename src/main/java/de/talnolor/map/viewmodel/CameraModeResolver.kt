/*
 * Derives a camera mode from nullable inputs, checked in order: null string first, then a true
 * flag, then the event.
 */
package de.talnolor.map.viewmodel

import de.talnolor.maps.events.CameraEvent
import de.talnolor.utils.livedata.Event

internal object CameraModeResolver :
    (
    Event<CameraEvent>?,
    String?,
    Boolean?
) -> CameraMode {
    override fun invoke(p1: Event<CameraEvent>?, p2: String?, p3: Boolean?) = when {
        p2 == null -> CameraMode.NONE

        p3 == true -> CameraMode.FREE

        else -> if (p1?.peek()?.userInteraction == true)
            CameraMode.FREE
        else CameraMode.FOLLOW
    }
}
