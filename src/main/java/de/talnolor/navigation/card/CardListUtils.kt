package de.talnolor.navigation.card

object CardListUtils {
    /**
     * Finds the index of the card, containing the section with [sectionIndex].
     *
     * @return the index so that `cards[index].containsIndex(sectionIndex)`, or -1 if no card contains it.
     * @see NavigationCard.containsIndex
     */
    @JvmStatic
    fun findCardIndex(cards: List<NavigationCard>, sectionIndex: Int): Int {
        // Returns the first match. A sectionIndex of -1 matches the start card, whose range is
        // -1..-1.
        return cards.indexOfFirst { card -> card.containsIndex(sectionIndex) }
    }

    /**
     * Returns the section index of the card at [cardIndex], or -1 if [cardIndex] is 0.
     */
    @JvmStatic
    fun cardIndexOfSection(cards: List<NavigationCard>, cardIndex: Int): Int {
        // cards[cardIndex] throws for a position outside the list.
        return if (cardIndex == 0) -1 else cards[cardIndex].cardIndex
    }
}
