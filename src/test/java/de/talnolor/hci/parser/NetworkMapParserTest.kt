/*
 * Builds network map settings from CommonInfo.networkMapL and a list of groups, and checks the
 * result. Each group referencing map 0 yields both a group named after it and a plan tagged with
 * that name, with the uri decoded from base64 content. A missing CommonInfo yields no plans.
 */
package de.talnolor.hci.parser

import android.util.Base64
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.HCIContent
import de.talnolor.hci.model.HCIContentType
import de.talnolor.hci.model.HCIExternalContent
import de.talnolor.hci.model.HCINetworkMap
import de.talnolor.hci.model.HCINetworkMapGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkMapParserTest {

    /**
     * The text is base64 encoded and wrapped as external content with the first HCIContentType, so
     * the test expects the parser to decode it back to the plain uri.
     */
    private fun encoded(text: String) =
        HCIExternalContent(content = HCIContent(Base64.encodeToString(text.toByteArray(), Base64.DEFAULT), HCIContentType.values().first()))

    @Test
    fun everyGroupReferenceBecomesAPlanWithTheDecodedUris() {
        val common = CommonInfo().apply {
            networkMapL = listOf(HCINetworkMap("Lines", uri = encoded("https://example.invalid/maps/lines.png")))
        }
        // Both groups reference map 0. The second has null as its second argument and still
        // produces a group and a plan.
        val groups = listOf(HCINetworkMapGroup(listOf(0), "Rail", "G1"), HCINetworkMapGroup(listOf(0), null, "G2"))

        val configs = NetworkMapParser.buildNetworkMap(common, groups)

        assertEquals(listOf("G1", "G2"), configs.groups.map { it.name })
        assertEquals(listOf("G1", "G2"), configs.plans.map { it.group })
        assertEquals("https://example.invalid/maps/lines.png", configs.plans[0].uri)
        // With null common data there is no map list to resolve the references against, and no
        // plans result.
        assertTrue(NetworkMapParser.buildNetworkMap(null, groups).plans.isEmpty())
    }
}
