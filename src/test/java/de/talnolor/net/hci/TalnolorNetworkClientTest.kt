/*
 * Checks TalnolorNetworkClient.parseResult on two kinds of response body. A JSON answer with a
 * cInfo block becomes the stored current ServersideClientInfo. An HTML page in place of JSON
 * throws an InternetException.
 */
package de.talnolor.net.hci

import org.robolectric.RuntimeEnvironment
import de.talnolor.app.InternetException
import de.talnolor.data.app.ServersideClientInfo
import de.talnolor.data.app.ServersideClientInfoStorage
import de.talnolor.storage.StorageFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TalnolorNetworkClientTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun resultStoresTheServersVerdictAndAnErrorPageFails() {
        // Storage is set up first, because the parsed client info is read back through
        // ServersideClientInfoStorage.
        StorageFactory.init(context)
        val client = TalnolorNetworkClient(context)

        // The test expects cInfo code VD to map to VersionState.DENIED and msg to become the
        // stored message.
        client.parseResult("""{"ver":"1.45","cInfo":{"code":"VD","msg":"update","url":"u"}}""".toByteArray(), "url")
        val info = ServersideClientInfoStorage.getCurrentClientInfo(context)
        assertEquals(ServersideClientInfo.VersionState.DENIED, info.versionState)
        assertEquals("update", info.message)

        val error = assertThrows(InternetException::class.java) {
            client.parseResult("<html><title>Bad Gateway</title></html>".toByteArray(), "url")
        }
        assertEquals(2908, error.code)
    }
}
