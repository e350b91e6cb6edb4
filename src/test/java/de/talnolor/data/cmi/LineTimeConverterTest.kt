/*
 * Checks LineTimeConverter's conversion between the semicolon-separated webview string and the
 * server string in both directions, including the inputs it rejects.
 */
package de.talnolor.data.cmi

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LineTimeConverterTest {

    @Test
    fun weekdayRangesBecomeHourMasksAndBack() {
        val webview = "1;1111100;07:00;09:00;16:00;18:00"
        val server = LineTimeConverter.webviewToAboServer(webview)
        // Each of the five selected days gets the same value, and the two unselected days get 0.
        assertEquals("60;30180,30180,30180,30180,30180,0,0", server)
        assertEquals(webview, LineTimeConverter.aboServerToWebview(server))
    }

    @Test
    fun dayOnlyFormAcceptsOneTrailingEmptyField() {
        assertEquals("60;,0,,0,,0,0", LineTimeConverter.webviewToAboServer("1;1010100;"))
        // Only an empty trailing field is accepted. Any other text there, or a leading 0, gives
        // null.
        assertNull(LineTimeConverter.webviewToAboServer("1;1010100;x"))
        assertNull(LineTimeConverter.webviewToAboServer("0;1010100"))
    }

    @Test
    fun noSelectedDayReadsBack() {
        val server = LineTimeConverter.webviewToAboServer("1;0000000;")
        assertEquals("60;0,0,0,0,0,0,0", server)
        // When no day carries a value, reading back fills all four times with 00:00.
        assertEquals("1;0000000;00:00;00:00;00:00;00:00", LineTimeConverter.aboServerToWebview(server))
    }
}
