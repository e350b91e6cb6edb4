/*
 * Writes a start card's origin name into the location text view; does nothing for a null card or a
 * layout without that view.
 */
package de.talnolor.navigation.card

import android.view.View
import android.widget.TextView
import de.talnolor.android.R

internal class StartCardLocationBinder(private val cardContent: View) : (StartCard?) -> Unit {
    override fun invoke(cards: StartCard?) {
        setLocationText(cards)
    }

    fun setLocationText(data: StartCard?) {
        if (data == null) return
        cardContent.findViewById<TextView>(R.id.text_navigate_card_location)?.text = data.displayName
    }
}
