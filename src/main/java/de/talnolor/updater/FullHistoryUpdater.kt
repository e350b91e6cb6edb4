/*
 * Refreshes the stored location history: it gathers the history locations due for revitalization,
 * searches them through the locations provider, applies the results, then sends tracking events
 * with counts and percentages. If the search fails, run stops before changing anything. The
 * apply-and-track steps run in a non-cancellable block. The force-location-update flag stays set
 * for the whole block, and trackQuickAccessLocations reads it while counting.
 */
package de.talnolor.updater

import android.content.Context
import de.talnolor.data.TalnolorDataTypes.RevitalisationState
import de.talnolor.data.RevitalisedLocation
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.HistoryUpdate
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.request.location.HciRevitalizedLocationsProvider
import de.talnolor.data.request.location.SuspendLocationSearch
import de.talnolor.shortcuts.DynamicShortcutManager
import de.talnolor.tracking.Webbug
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class FullHistoryUpdater(
    private val context: Context,
    private val locationsProvider: SuspendLocationSearch = HciRevitalizedLocationsProvider(context)
) {
    suspend fun run() {
        val historicLocations = HistoryUpdate.getAllLocationForRevitalization()
        // A failed search gives null, so run returns before the force flag or the history is
        // touched.
        val revitalizedLocations = locationsProvider.search(historicLocations).getOrNull() ?: return

        // Make sure we don't get cancelled in the middle of the history update.
        withContext(NonCancellable) {
            HistoryUpdate.setForceLocationUpdate(true)

            // Snapshot taken before applying the results, so the old items still carry the keys
            // that are matched against each eteID later.
            val oldHistory = History.getQuickAccessLocationHistory().items

            HistoryUpdate.applyRevitalizedLocations(
                revitalizedLocations, true
            )

            trackHistoryCheck(
                "history-check-location",
                historicLocations.size,
                updated = revitalizedLocations.count { it.state == RevitalisationState.UPDATE },
                broken = revitalizedLocations.count { it.state == RevitalisationState.BROKEN },
            )

            trackQuickAccessLocations(revitalizedLocations, oldHistory)

            HistoryUpdate.setForceLocationUpdate(false)
        }
    }

    private suspend fun trackQuickAccessLocations(
        revitalizedLocations: Collection<RevitalisedLocation>,
        oldHistory: List<HistoryItem<SmartLocation>>
    ) {
        var updated = 0
        var broken = 0

        var needToRefreshShortcuts = false
        val shortcutManager = DynamicShortcutManager(context)
        for (revitalizedLocation in revitalizedLocations) {
            // Only the first history item whose key equals the eteID is used. Revitalized
            // locations with no matching quick-access item are skipped and not counted.
            val oldLocation = oldHistory.firstOrNull {
                it.data.location.createKey() == revitalizedLocation.eteID
            } ?: continue

            when {
                // When called from run, the force flag is already true, so VALID locations also
                // count as updated and trigger a shortcut refresh.
                revitalizedLocation.state == RevitalisationState.UPDATE ||
                    (revitalizedLocation.state == RevitalisationState.VALID && HistoryUpdate.isForceLocationUpdate()) -> {
                    // Updated locations require the shortcuts to be refreshed.
                    needToRefreshShortcuts = true
                    updated++
                }
                revitalizedLocation.state == RevitalisationState.BROKEN -> {
                    // For a broken location, a shortcut is added from the old history item's data.
                    broken++
                    shortcutManager.addLocationShortcut(oldLocation.data)
                }
                else -> continue
            }
        }
        // Shortcuts are refreshed at most once, after the loop, however many locations were
        // updated.
        if (needToRefreshShortcuts) {
            shortcutManager.refreshShortcuts()
        }

        // The total here is the size of the whole old history, not the number of matched items.
        trackHistoryCheck(
            "history-check-takeme",
            oldHistory.size,
            updated,
            broken,
        )
    }

    private fun trackHistoryCheck(counterTrackingTopic: String, total: Int, updated: Int, broken: Int) {
        Webbug.trackEvent("$counterTrackingTopic-count", Webbug.Param("counter", "$total"))

        // With an empty total, only the count event is sent.
        if (total > 0) {
            Webbug.trackEvent(
                "$counterTrackingTopic-update",
                Webbug.Param("percent", percentBucket(updated, total))
            )
            Webbug.trackEvent(
                "$counterTrackingTopic-broken",
                Webbug.Param("percent", percentBucket(broken, total))
            )
        }
    }

    /**
     * Integer division truncates. For example, 3 of 40 gives 300/40 = 7, so "1-10P". 1 of 300
     * gives 0, so "0P". A result above 100 or below 0 returns null.
     */
    private fun percentBucket(number: Int, maxNumber: Int): String? {
        val percent = if (maxNumber > 0) {
            (number * 100) / maxNumber
        } else 0

        return when (percent) {
            0 -> "0P"
            in 1..10 -> "1-10P"
            in 11..20 -> "11-20P"
            in 21..30 -> "21-30P"
            in 31..40 -> "31-40P"
            in 41..50 -> "41-50P"
            in 51..60 -> "51-60P"
            in 61..70 -> "61-70P"
            in 71..80 -> "71-80P"
            in 81..90 -> "81-90P"
            in 91..99 -> "91-99P"
            100 -> "100P"
            else -> null
        }
    }
}
