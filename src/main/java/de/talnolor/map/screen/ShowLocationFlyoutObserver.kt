package de.talnolor.map.screen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import de.talnolor.maps.flyout.MapFlyout

/**
 * Observer that runs [action] once the observed flyout is resumed and then removes itself from
 * the flyout's lifecycle.
 *
 * @see MapScreen.showLocationFlyout
 */
internal class ShowLocationFlyoutObserver(private val action: () -> Unit, private val flyout: MapFlyout) :
    LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Only ON_RESUME triggers the action; other events are ignored, and removing itself
        // afterwards keeps later resumes from running it again.
        if (event === Lifecycle.Event.ON_RESUME) {
            // run the pending action
            action()
            // stop observing the flyout
            flyout.lifecycle.removeObserver(this)
        }
    }
}
