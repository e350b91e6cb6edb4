/*
 * Returns true only when trip search calls are not prevented, push flag 1 is set, and either empty
 * groups are shown or the list has entries.
 */
package de.talnolor.ui.notification.viewmodel

import de.talnolor.app.AppConfig
import de.talnolor.data.push.PushEventSource

internal object AllPushesFilter : ((List<PushEventSource>) -> Boolean) {
    override fun invoke(input: List<PushEventSource>) = !AppConfig.getInstance().isPreventTripSearchCall()
            && AppConfig.getInstance().isPushFlagSet(1)
            && (AppConfig.getInstance().isPushShowEmptyGroups() || input.isNotEmpty())
}
