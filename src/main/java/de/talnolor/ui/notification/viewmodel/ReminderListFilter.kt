/*
 * Returns true only when trip search calls are not prevented, detail reminders are enabled, and
 * either empty groups are shown or reminders exist.
 */
package de.talnolor.ui.notification.viewmodel

import de.talnolor.app.AppConfig
import de.talnolor.notification.data.AlertSettings

internal object ReminderListFilter : ((List<AlertSettings>) -> Boolean) {
    override fun invoke(input: List<AlertSettings>) = !AppConfig.getInstance().isPreventTripSearchCall()
            && AppConfig.getInstance().isDetailsRemindersEnabled()
            && (AppConfig.getInstance().isPushShowEmptyGroups() || input.isNotEmpty())
}
