/*
 * Helpers that read take-me-there intents. They check the action and the editor flag, and turn the
 * intent's extras into a location candidate from a template list or from quick-access history,
 * falling back to the empty candidate.
 */
@file:JvmName("TakeMeThereIntents")

package de.talnolor.data.takemethere

import android.content.Context
import android.content.Intent
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.history.SmartLocationResourceProvider

/** True for the intent that opens the take-me-there editor instead of a route to a target. */
@JvmName("isWithoutTarget")
fun hasOpenEditorExtra(intent: Intent): Boolean {
    return intent.getBooleanExtra("de.talnolor.android.extras.OPEN_EDITOR", false);
}

@JvmName("isTakeMeThereIntent")
fun isTakeMeThereAction(intent: Intent): Boolean {
    return intent.action == "de.talnolor.android.actions.TAKE_ME";
}

@JvmName("extractCandidate")
fun resolveLocation(context: Context, intent: Intent): SmartLocationCandidate {
    // A boolean true stored under the template key returns the empty candidate before any int
    // lookup is tried.
    if (intent.getBooleanExtra("de.talnolor.android.extras.TEMPLATE_INDEX", false)) {
        return SmartLocationCandidate.empty
    } else if (intent.hasExtra("de.talnolor.android.extras.TEMPLATE_INDEX")) {
        return intent.getIntExtra("de.talnolor.android.extras.TEMPLATE_INDEX", -1).let {
            SmartLocationResourceProvider(context).templateItems[it] ?: SmartLocationCandidate.empty
        }
    } else {
        // With no template key, the history item whose history key equals the string extra is
        // used; if nothing matches, the empty candidate is returned.
        intent.getStringExtra("de.talnolor.android.extras.HISTORY_SMARTLOCATION_KEY").let { key ->
            History.getQuickAccessLocationHistory().items.find { it.data.location.historyKey == key }
        }?.let {
            return it.data
        } ?: return SmartLocationCandidate.empty
    }
}
