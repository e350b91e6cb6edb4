/*
 * Checks that ViaInputView reads its textTitle and inputHint attributes into its title view and
 * into its input view's hint.
 */
package de.talnolor.ui.view

import de.talnolor.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViaInputViewTest {

    @Test
    fun titleAndHintGivenInTheLayoutAreShown() {
        // The attributes are built as a layout would supply them, so the two-argument constructor
        // reads them.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.textTitle, "Stopover")
            .addAttribute(R.attr.inputHint, "Pick a stop")
            .build()
        val view = ViaInputView(RuntimeEnvironment.getApplication(), attrs)

        assertEquals("Stopover", view.titleView.text.toString())
        assertEquals("Pick a stop", view.inputView.hint.toString())
    }
}
