package de.talnolor.map.screen

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.positioning.lookup.ReverseLookupService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Coroutine-wrapped resolving [de.talnolor.positioning.lookup.ReverseLookupService.lookup].
 * The coroutine scope should still be active after the lookup, otherwise the resolved location will not
 * be used. The result is handled on the main thread, see [PointSelectionCoroutine].
 *
 * @see PointSelectionCoroutine
 */
internal class PointFetchCoroutine(
    private val screen: MapScreen,
    private val point: GeoPoint,
    private val selectOnly: Boolean
) {

    /**
     * The lookup runs in the caller's context; only the result handling switches to the main
     * dispatcher.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        val resultRef = Ref.ObjectRef<Location>()
        // The result is held in a reference because the selection step may replace it with a
        // modified copy.
        resultRef.element = ReverseLookupService.lookupBlocking(screen.requireContext(), point, 4, null)

        // only add if coroutine scope is still active
        if (scope.isActive) {
            // Screen and view model calls are made on the main thread.
            withContext(Dispatchers.Main) {
                PointSelectionCoroutine(selectOnly, screen, resultRef).run()
            }
        }
    }
}
