/*
 * Picks the pause label while push is enabled and the active label otherwise, returned as a
 * resource-backed Text.
 */
package de.talnolor.ui.notification.viewmodel

import de.talnolor.android.R
import de.talnolor.utils.Text

internal object PauseTextMapper : ((Boolean) -> Text) {

    override fun invoke(pushEnabled: Boolean) = Text.FromResource(
        if (pushEnabled) R.string.haf_push_pause_alarms_pause
        else R.string.haf_push_pause_alarms_active
    )
}
