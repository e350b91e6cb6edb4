/*
 * Maps a possibly null candidate to its alias, giving null for null.
 */
package de.talnolor.ui.screen

import de.talnolor.data.history.SmartLocationCandidateImpl

object AliasMapper : Function1<SmartLocationCandidateImpl?, String?> {
    override fun invoke(p1: SmartLocationCandidateImpl?): String? {
        return p1?.alias
    }
}
