/*
 * Feeds a server-info result into HciConnectionGroupParser and checks what it stores in the global
 * ConfigStore. Properties are stored as string params keyed by their name, and regions go into
 * intStrings keyed by their number. A failed frame must throw RequestException before anything is
 * stored. That is why the failing call runs first, while HCI_PROP is still unset.
 */
package de.talnolor.hci.parser

import de.talnolor.data.hci.ConfigStore
import de.talnolor.data.request.RequestException
import de.talnolor.data.request.information.InformationRequestOptions
import de.talnolor.hci.model.ErrorCode3
import de.talnolor.hci.model.HCIPropertyPair
import de.talnolor.hci.model.HCIRegion
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HciServiceResultServerInfo
import de.talnolor.hci.model.RegionCategory
import de.talnolor.hci.model.ServiceResultFrame
import de.talnolor.hci.model.VersionInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HciConnectionGroupParserTest {

    /**
     * Both calls get the same property and region and differ only in the frame's error code, so
     * anything stored can only come from the OK frame.
     */
    private fun result(err: ErrorCode3) = HCIResult(
        VersionInfo("1.45"),
        svcResL = listOf(ServiceResultFrame(err = err, result = HciServiceResultServerInfo().apply {
            propL = listOf(HCIPropertyPair("HCI_PROP", "on"))
            regL = listOf(HCIRegion(RegionCategory.DEF, 7, "Mitte"))
        }))
    )

    @Test
    fun serverInfoIsStoredAndAFrameErrorStoresNothing() {
        val options = InformationRequestOptions().apply { includeRealtime = true }
        val app = RuntimeEnvironment.getApplication()

        assertThrows(RequestException::class.java) {
            HciConnectionGroupParser().applyRequestResult(result(ErrorCode3.FAIL), app, options)
        }
        // This only proves nothing was stored if no earlier code in the same process set HCI_PROP
        // in ConfigStore.
        assertEquals(null, ConfigStore.getStringParam("HCI_PROP"))

        HciConnectionGroupParser().applyRequestResult(result(ErrorCode3.OK), app, options)
        assertEquals("on", ConfigStore.getStringParam("HCI_PROP"))
        // The region was built with number 7 and name "Mitte", so intStrings[7] holds that name
        // once the OK frame has been applied.
        assertEquals("Mitte", ConfigStore.intStrings[7])
    }
}
