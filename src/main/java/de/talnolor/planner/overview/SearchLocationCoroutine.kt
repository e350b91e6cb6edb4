/*
 * Adds a dynamic shortcut after a search: a location shortcut when the location is already in the
 * quick access history, otherwise a shortcut for the whole connection request.
 */
package de.talnolor.planner.overview

import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.shortcuts.DynamicShortcutManager
import kotlinx.coroutines.CoroutineScope

internal class SearchLocationCoroutine(
    private val location: SmartLocation,
    private val shortcutManager: DynamicShortcutManager,
    private val request: ConnectionRequest
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when {
            // The history is read on each invocation, so the choice reflects its current contents.
            History.getQuickAccessLocationHistory().getItem(location) != null -> {
                shortcutManager.addLocationShortcut(location)
            }
            else -> {
                shortcutManager.addConnectionShortcut(request)
            }
        }
    }
}
