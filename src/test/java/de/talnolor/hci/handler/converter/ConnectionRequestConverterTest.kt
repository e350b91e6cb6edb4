/*
 * Checks that ConnectionRequestConverter writes a connection request into a request builder which,
 * serialized as a trip search frame, lists its start, destination and via names and its option
 * flags. A keyless AppConfig is set up first, then the filled builder is encoded and the JSON req
 * object is read field by field.
 */
package de.talnolor.hci.handler.converter

import de.talnolor.app.AppConfig
import de.talnolor.app.config.Config
import de.talnolor.data.Location
import de.talnolor.data.json.TalnolorJson
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequestFrame
import de.talnolor.hci.model.ServiceRequestFrameSerializer
import de.talnolor.utils.HciInterfaceConfiguration
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ConnectionRequestConverterTest {

    @Test
    fun aConnectionRequestIsSentAsATripSearchWithItsLocationsAndOptions() {
        // a configuration without keys: every setting takes its default (two vias)
        AppConfig(RuntimeEnvironment.getApplication(), Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
        val request = ConnectionRequest(Location("Start"), Location("Ziel"), null, false)
        // Only the via at index 1 is set; the single() check below fails if the empty slot also
        // became an entry.
        request.setViaLocation(1, Location("Via"))
        val builder = ConnectionRequestBuilder(emptyList(), emptyList())

        // Passlist support is switched on here, which the converter must show as getPasslist true.
        val configuration = HciInterfaceConfiguration().apply { isPasslistRequestAvailable = true }
        // The same builder is passed twice, so everything is written into one request.
        ConnectionRequestConverter(configuration, emptyMap(), null).fillRequest(builder, builder, request)

        // The builder is encoded inside a TRIP_SEARCH frame, and its fields are then read from the
        // frame's req object.
        val frame = TalnolorJson.get().encodeToJsonElement(ServiceRequestFrameSerializer(),
            HCIServiceRequestFrame(builder, HCIServiceMethod.TRIP_SEARCH)).jsonObject
        val req = frame["req"]!!.jsonObject
        assertEquals("Start", req["depLocL"]!!.jsonArray[0].jsonObject["name"]!!.jsonPrimitive.content)
        assertEquals("Ziel", req["arrLocL"]!!.jsonArray[0].jsonObject["name"]!!.jsonPrimitive.content)
        assertEquals("Via", req["viaLocL"]!!.jsonArray.single().jsonObject["loc"]!!.jsonObject["name"]!!.jsonPrimitive.content)
        assertFalse(req["outFrwd"]!!.jsonPrimitive.boolean)
        assertTrue(req["getPasslist"]!!.jsonPrimitive.boolean)
        // No tariff is asked for here, so getTariff must be false.
        assertFalse(req["getTariff"]!!.jsonPrimitive.boolean)
    }
}
