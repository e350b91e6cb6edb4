/*
 * Checks how PushAboFactory builds subscriptions from a connection search. A one-walk connection
 * from A to B is parsed from a hand-written HCI reply. A proxy Config with no keys puts every
 * AppConfig setting at its default before any test runs. The interval test expects the abo to get
 * its own push-mode copy of the request, with a 60-minute period, upper-cased monitor flags and
 * weekday selection. The other test expects no abo when no request is given.
 */
package de.talnolor.notification.data

import de.talnolor.app.AppConfig
import de.talnolor.app.config.Config
import de.talnolor.data.Location
import de.talnolor.data.json.TalnolorJson
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.parser.HciConnectionParser
import de.talnolor.storage.StorageFacade
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class PushAboFactoryTest {

    /**
     * Storage is set up as a side effect of taking the context, ahead of the config in init, since
     * Kotlin runs property initialisers and init blocks in source order.
     */
    private val context = RuntimeEnvironment.getApplication().also { StorageFacade.init(it) }

    init {
        // A configuration without keys: every setting takes its default (interval 60 minutes).
        AppConfig.instance2 = AppConfig(context, Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
    }

    private val request = ConnectionRequest(Location("A"), Location("B"), null, true)

    /**
     * The reply holds one trip with a single walk section from location 0 (A) to location 1 (B),
     * 10:00:00 to 10:10:00; getConnection(0) takes that one connection.
     */
    private val connection = HciConnectionParser().parse(TalnolorJson.json.decodeFromString(HCIResult.serializer(), """{"ver":"1.46","svcResL":[{
        "meth":"TripSearch","err":"OK","res":{"common":{"locL":[{"name":"A","lid":"A=1@L=1","type":"S"},{"name":"B","lid":"A=1@L=2","type":"S"}]},
        "outConL":[{"cid":"C-0","date":"20261215","dur":"001000","cksum":"C-0",
        "secL":[{"type":"WALK","dep":{"locX":0,"dTimeS":"100000"},"arr":{"locX":1,"aTimeS":"101000"},"gis":{"dist":250}}]}]}}]}"""), request)
        .getConnection(0)

    @Test
    fun intervalAboGetsAPushCopyOfTheRequestAndTheGivenFlags() {
        val abo = PushAboFactory.createIntervalAbo(context, connection, request, false, "rt,delay")

        // Taken together with the original's unchanged NORMAL mode, this shows the factory copies
        // the request instead of switching the caller's object to INTERVAL_PUSH.
        assertNotSame(request, abo.reqParams)
        assertEquals(ConnectionRequest.RequestMode.NORMAL, request.mode)
        assertEquals(ConnectionRequest.RequestMode.INTERVAL_PUSH, abo.reqParams.mode)
        assertEquals(60, abo.reqParams.period)
        // The flag string "rt,delay" is expected to be split at the comma and upper-cased into two
        // entries.
        assertEquals(listOf("RT", "DELAY"), abo.monitorFlags)
        assertEquals(listOf(true, true, true, true, true, false, false), abo.selectedWeekdays.toList())
    }

    @Test
    fun noAboWithoutARequest() {
        assertNull(PushAboFactory.createConnectionAbo(context, connection, null, false))
    }
}
