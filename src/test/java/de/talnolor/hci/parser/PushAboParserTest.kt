/*
 * Checks PushAboParser.checkAboResult on SubscrUpdate answers. A resultCode of OK returns true,
 * and ERROR alone returns false. ERROR together with an externalError throws a CodedException
 * whose code is -9.
 */
package de.talnolor.hci.parser

import de.talnolor.app.CodedException
import de.talnolor.data.json.TalnolorJson
import de.talnolor.hci.model.HCIResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class PushAboParserTest {

    /**
     * Wraps the raw result object $status in a complete HCIResult with one OK SubscrUpdate frame.
     * Only the inner result therefore differs between the three cases.
     */
    private fun update(status: String) = TalnolorJson.json.decodeFromString(HCIResult.serializer(),
        """{"ver":"1.46","svcResL":[{"meth":"SubscrUpdate","err":"OK","res":{"userId":"u1","result":$status}}]}""")

    @Test
    fun subscriptionUpdateAnswerIsOkFalseOrACodedError() {
        val parser = PushAboParser()

        assertTrue(parser.checkAboResult(update("""{"resultCode":"OK"}""")))
        assertFalse(parser.checkAboResult(update("""{"resultCode":"ERROR"}""")))
        val error = assertThrows(CodedException::class.java) {
            parser.checkAboResult(update("""{"resultCode":"ERROR","externalError":"NO_SUCH_USER"}"""))
        }
        assertEquals(-9, error.code)
    }
}
