/*
 * Builds the card list once, during construction, from a connection's sections. A start card comes
 * first, then one card per section, except check-in or check-out sections that have no adjacent
 * journey. Every card shares the same progress LiveData.
 */
package de.talnolor.navigation.card

import androidx.lifecycle.LiveData
import de.talnolor.data.ConSection
import de.talnolor.data.Connection
import de.talnolor.data.TalnolorDataTypes.ConSectionType
import de.talnolor.data.JourneyConSection

class CardListBuilder(private val connection: Connection, private val progress: LiveData<NavigationProgress>) {

    val cards: List<NavigationCard> = buildCards()

    private fun buildCards(): List<NavigationCard> {
        return ArrayList<NavigationCard>().apply {
            add(StartCard(connection, progress))
            for (i in 0 until connection.sections.size) {
                val section = connection.sections[i] as ConSection
                if (section is JourneyConSection) {
                    // The card's list position is shifted by the start card and by skipped
                    // sections, so it differs from the section index i stored in the card.
                    add(NavigateJourneyCard(connection, i, progress))
                } else {
                    // && binds tighter than ||. A check-in is redundant when a non-journey section
                    // follows it, and a check-out when a non-journey section precedes it. For
                    // example, in [WALK, CHECKIN, WALK] the check-in is dropped. A last-index
                    // check-in or an index-0 check-out is kept.
                    val isRedundantCheckinCheckout = section.type == ConSectionType.CHECKIN && i < connection.sections.size - 1 &&
                            (connection.sections[i + 1] as ConSection).type != ConSectionType.JOURNEY ||
                            section.type == ConSectionType.CHECKOUT && i > 0 &&
                            (connection.sections[i - 1] as ConSection).type != ConSectionType.JOURNEY
                    if (!isRedundantCheckinCheckout) {
                        add(NavigationCard2(connection, i, progress))
                    }
                }
            }
        }
    }
}
