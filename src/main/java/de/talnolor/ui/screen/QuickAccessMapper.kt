/*
 * Maps a candidate to its quick-access flag for the view model's LiveData.
 */
package de.talnolor.ui.screen

import de.talnolor.data.history.SmartLocationCandidateImpl

object QuickAccessMapper : Function1<SmartLocationCandidateImpl, Boolean> {
    override fun invoke(p1: SmartLocationCandidateImpl): Boolean = p1.isQuickAccess
}
