/*
 * Checks how StopLineViewModel turns its two boolean flags into perl line styles, marker size and
 * text weight. Both stops use the same colour, 0xFF0000.
 */
package de.talnolor.planner.navigate.viewmodels

import android.graphics.Typeface
import de.talnolor.data.TalnolorDataTypes.LineStyle
import de.talnolor.ui.view.perl.PerlView.MarkerStyle
import org.junit.Assert.assertEquals
import org.junit.Test

class StopLineViewModelTest {

    @Test
    fun majorStopEndsTheLineWithABigBoldMarker() {
        // First flag false, second true: the line comes in from above and stops here, with a big
        // marker and bold text.
        val major = StopLineViewModel("Hauptbahnhof", false, true, 0xFF0000)
        assertEquals(LineStyle.SOLID, major.upperPerlStyle)
        assertEquals(LineStyle.NONE, major.lowerPerlStyle)
        assertEquals(MarkerStyle.BIG, major.stopMarkerStyle)
        assertEquals(Typeface.BOLD, major.textStyle)

        // With the flags swapped the result is the mirror image: the line runs only below, with a
        // small marker and normal text.
        val first = StopLineViewModel("Markt", true, false, 0xFF0000)
        assertEquals(LineStyle.NONE, first.upperPerlStyle)
        assertEquals(LineStyle.SOLID, first.lowerPerlStyle)
        assertEquals(MarkerStyle.SMALL, first.stopMarkerStyle)
        assertEquals(Typeface.NORMAL, first.textStyle)
    }
}
