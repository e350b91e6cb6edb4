/*
 * Maps a candidate to its completeness flag for the view model's LiveData.
 */
package de.talnolor.ui.screen

import de.talnolor.data.history.SmartLocationCandidateImpl

object CompleteMapper : Function1<SmartLocationCandidateImpl, Boolean> {
    override fun invoke(p1: SmartLocationCandidateImpl): Boolean {
        return p1.isComplete
    }
}
