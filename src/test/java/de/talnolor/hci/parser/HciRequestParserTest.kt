/*
 * Decodes a OneFieldSearch answer and checks that HciRequestParser turns its request lines into
 * ConnectionRequest and StationTableRequest objects. Location references are indices into
 * common.locL, and date and time come from outDate and outTime. The init block builds an AppConfig
 * before the test body runs.
 */
package de.talnolor.hci.parser

import de.talnolor.app.AppConfig
import de.talnolor.app.config.Config
import de.talnolor.data.json.TalnolorJson
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.stationtable.StationTableRequest
import de.talnolor.hci.model.HCIResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class HciRequestParserTest {

    init {
        // A configuration without keys: every setting takes its default.
        AppConfig(RuntimeEnvironment.getApplication(), Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
    }

    @Test
    fun oneFieldSearchAnswerBecomesConnectionAndDepartureBoardRequests() {
        val result = TalnolorJson.json.decodeFromString(HCIResult.serializer(), """{"ver":"1.46","svcResL":[{
            "meth":"OneFieldSearch","err":"OK","res":{"outDate":"20261215","outTime":"083000",
            "common":{"locL":[{"name":"A","lid":"A=1@L=1","type":"S"},{"name":"B","lid":"A=1@L=2","type":"S"}]},
            "reqL":[{"type":"CON","depLocRefL":[0],"arrLocRefL":[1]},{"type":"CON","depLocRefL":[0]},
                    {"type":"STB_DEP","depLocRefL":[1]},{"type":"STB_ARR","arrLocRefL":[0]}]}}]}""")

        val requests = HciRequestParser().parseRequests(result)

        // The connection line without a destination is skipped.
        assertEquals(3, requests.size)
        val connection = requests[0] as ConnectionRequest
        assertEquals("A", connection.startLocation.name)
        assertEquals("B", connection.targetLocation.name)
        // outTime "083000" yields an hourMinute of 830, so the seconds are not part of this value.
        assertEquals(830, connection.date.hourMinute)
        // The STB_DEP line refers to index 1, so its departure board is for B.
        assertEquals("B", (requests[1] as StationTableRequest).startLocation.name)
        // An arrival board names its station as the line's destination.
        assertEquals("A", (requests[2] as StationTableRequest).startLocation.name)
    }
}
