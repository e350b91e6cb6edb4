/*
 * Maps a candidate to its location's name, or null without a location.
 */
package de.talnolor.ui.screen

import de.talnolor.data.history.SmartLocationCandidateImpl

object LocationNameMapper : Function1<SmartLocationCandidateImpl, String?> {
    override fun invoke(p1: SmartLocationCandidateImpl): String? {
        return p1.location?.name
    }
}
