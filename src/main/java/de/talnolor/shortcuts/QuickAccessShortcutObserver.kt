package de.talnolor.shortcuts

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import kotlinx.coroutines.launch

/**
 * Handles shortcuts from quick access.
 */
class QuickAccessShortcutObserver(private val activity: ComponentActivity) {

    /**
     * Starts empty, so the first emission finds nothing removed.
     */
    private var lastLocations = setOf<SmartLocation>()

    /**
     * Updates the shortcuts of locations that are no longer part of quick access.
     */
    fun run() {
        // Observation follows the activity lifecycle.
        History.getQuickAccessLocationHistory().liveItems.observe(activity) { items ->
            val locations = items.map { it.data }.toSet()
            // Detect locations that left quick access
            val removedLocations = lastLocations - locations
            for (item in removedLocations) {
                // Skip it if quick access still holds an entry with the same location
                if (!locations.any { it.location == item.location }) {
                    activity.lifecycleScope.launch {
                        DynamicShortcutManager(activity).addLocationShortcut(item)
                    }
                }
            }
            // The snapshot is replaced after every emission.
            lastLocations = locations
        }
    }
}
