/*
 * Picks the card at the fragment's cardIndex, returning null when the index is out of range or the
 * class differs.
 */
package de.talnolor.navigation.card

internal class SelectedCardFinder<T : NavigationCard>(val fragment: BaseCardFragment<T>) : (List<NavigationCard>) -> T? {

    override fun invoke(cards: List<NavigationCard>): T? {
        val card = cards.getOrNull(fragment.cardIndex)

        if (card == null || !fragment.getCardClass().isInstance(card)) {
            return null
        }

        @Suppress("UNCHECKED_CAST")
        return card as? T
    }
}
