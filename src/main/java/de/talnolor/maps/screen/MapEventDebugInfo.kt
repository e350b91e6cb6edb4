/*
 * Shows the latest map camera event as text in a debug view. bindDebugInfo finds the text view and
 * reads the config name once. It then observes camera events for as long as the lifecycle owner
 * lives. showCameraEvent overwrites the whole text for each event, so only the most recent event
 * is ever shown.
 */
package de.talnolor.maps.screen

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import de.talnolor.android.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.events.CameraEvent
import de.talnolor.utils.livedata.observeContent

/**
 * Shows some useful information about last [CameraEvent] in a testing [View].
 * You should only use debug info for debug builds
 */
fun bindDebugInfo(debugInfoView: View, lifecycleOwner: LifecycleOwner, mapViewModel: MapViewModel) {
    val textView: TextView = debugInfoView.findViewById(R.id.haf_debug_map_event_text)
    // This is read at bind time and captured by the observer, so a later change to configName does
    // not appear in the text.
    val configName = mapViewModel.configName
    mapViewModel.cameraEvents.observeContent(lifecycleOwner) { event ->
        showCameraEvent(textView, configName, event)
    }
}

private fun showCameraEvent(view: TextView, configName: String, event: CameraEvent) {
    val coordinate = event.center
    val zoom = event.zoom
    val bearing = event.bearing
    val tilt = event.tilt
    // A null bounds value makes the string template print the word null.
    val bounds = event.bounds?.joinToString()

    view.text = "ConfigName= $configName\nCenter= $coordinate\nZoom= $zoom" +
            "\tBearing= $bearing\tTilt= $tilt\nBounds= $bounds"
}
