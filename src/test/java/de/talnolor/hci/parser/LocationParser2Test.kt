/*
 * Checks how LocationParser2.toLocation combines an HCILocation with the shared CommonData. rRefL
 * selects remarks from remL by index, and the two map content-style indices select entries from
 * cntStyL. The common block is one mutable instance per test instance, and the second test appends
 * a style to it.
 */
package de.talnolor.hci.parser

import de.talnolor.hci.model.AttributeType
import de.talnolor.hci.model.CommonData
import de.talnolor.hci.model.HCIContentStyle
import de.talnolor.hci.model.HCIContentStyleDisplayMode
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCIRemark
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LocationParser2Test {

    /**
     * Remarks sit at indices 0 and 1. Styles sit at index 0 (EXP, "STATION") and index 1 (HIDE,
     * "POI").
     */
    private val common = CommonData().apply {
        remL = listOf(
            HCIRemark(code = "TE", txtN = "+49 30 1234", type = AttributeType.I),
            HCIRemark(code = "WW", txtN = "Website", type = AttributeType.W, url = "https://example.org"),
        )
        cntStyL = listOf(
            HCIContentStyle(HCIContentStyleDisplayMode.EXP, "STATION"),
            HCIContentStyle(HCIContentStyleDisplayMode.HIDE, "POI"),
        )
    }

    @Test
    fun locationTakesItsRemarksAndContentStylesFromTheCommonBlock() {
        // rRefL [0, 1] pulls in both remarks, and the W remark's url becomes websiteURL. Both
        // indices 0 point at the EXP "STATION" style, which gives the marker template id and an
        // expand value of true.
        val hciLocation = HCILocation(name = "Alexanderplatz", lid = "A=1@L=100", rRefL = listOf(0, 1),
            mapMrkCntStyX = 0, mapDtlCntStyX = 0)

        val location = LocationParser2().toLocation(hciLocation, common)

        assertEquals("Alexanderplatz", location.name)
        assertEquals("A=1@L=100", location.remoteId)
        assertEquals("https://example.org", location.websiteURL)
        assertEquals(mapOf("TE" to "+49 30 1234", "WW" to "Website"), location.contentStyle?.styleMap)
        assertEquals("STATION", location.mapMarkerContentStyleTemplateId)
        assertEquals(true, location.shouldExpand())
    }

    @Test
    fun missingOrHiddenContentStylesLeaveTheDefaults() {
        // mapDtlCntStyX 1 points at the HIDE style and mapMrkCntStyX 7 lies past the end of
        // cntStyL. Neither may fail, and both leave null.
        val hidden = HCILocation(name = "Stop", mapDtlCntStyX = 1, mapMrkCntStyX = 7)

        val location = LocationParser2().toLocation(hidden, common)

        assertNull(location.contentStyle)
        assertNull(location.mapMarkerContentStyleTemplateId)
        assertNull(location.shouldExpand())
        // The appended COL style lands at index 2. Together the two tests show the mapping for
        // shouldExpand: EXP gives true, COL gives false and HIDE gives null.
        common.cntStyL = common.cntStyL + HCIContentStyle(HCIContentStyleDisplayMode.COL, null)
        assertEquals(false, LocationParser2().toLocation(HCILocation(mapDtlCntStyX = 2), common).shouldExpand())
    }
}
