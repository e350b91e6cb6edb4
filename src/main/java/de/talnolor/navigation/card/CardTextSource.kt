/*
 * Maps a possibly missing card to its head-text LiveData, or null without a card.
 */
package de.talnolor.navigation.card

import androidx.lifecycle.LiveData
import de.talnolor.utils.Text

internal object CardTextSource : (NavigationCard?) -> LiveData<Text>? {
    override fun invoke(card: NavigationCard?): LiveData<Text>? {
        return card?.headText
    }
}
