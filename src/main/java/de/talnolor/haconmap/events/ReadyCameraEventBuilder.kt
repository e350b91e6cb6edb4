package de.talnolor.haconmap.events

import android.content.Context

/**
 * Returns already constructed object which can be reused.
 */
class ReadyCameraEventBuilder(private val cameraEvent: ZoomPositionCameraEvent) : HaconCameraEventBuilder() {
    /**
     * Ignores the context and returns the same instance on every call.
     */
    override suspend fun build(context: Context): ZoomPositionCameraEvent? {
        return cameraEvent
    }
}
