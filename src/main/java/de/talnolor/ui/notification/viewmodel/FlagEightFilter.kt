/*
 * Returns true when push flag 8 is set and either empty groups are shown or the list has entries;
 * trip search settings play no part.
 */
package de.talnolor.ui.notification.viewmodel

import de.talnolor.app.AppConfig
import de.talnolor.data.push.PushEventSource

internal object FlagEightFilter : ((List<PushEventSource>) -> Boolean) {
    override fun invoke(input: List<PushEventSource>) = AppConfig.getInstance().isPushFlagSet(8)
            && (AppConfig.getInstance().isPushShowEmptyGroups() || input.isNotEmpty())
}
