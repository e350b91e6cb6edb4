/*
 * Yields true only when allOff is true and empty groups are hidden.
 */
package de.talnolor.ui.notification.viewmodel

import de.talnolor.app.AppConfig

internal object NotAllOffFilter : ((Boolean) -> Boolean) {
    override fun invoke(allOff: Boolean) = allOff && !AppConfig.getInstance().isPushShowEmptyGroups()
}
