/*
 * Parses HCI trip search results into an HciConnectionList and checks ordering, paging state and
 * replacing a connection. The init block installs a configuration before each test in which every
 * lookup returns its default.
 */
package de.talnolor.data.hci

import de.talnolor.app.AppConfig
import de.talnolor.app.config.Config
import de.talnolor.data.Location
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.data.json.TalnolorJson
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.parser.HciConnectionParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class HciConnectionListTest {

    init {
        // A configuration without keys: every setting takes its default.
        AppConfig(RuntimeEnvironment.getApplication(), Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
    }

    /**
     * Builds one connection with a single walk section. cid serves as both id and checksum, and
     * dep and arr give the section's times.
     */
    private fun walk(cid: String, dep: String, arr: String) = """{"cid":"$cid","date":"20261215","dur":"001000","cksum":"$cid",
        "secL":[{"type":"WALK","dep":{"locX":0,"dTimeS":"$dep"},"arr":{"locX":1,"aTimeS":"$arr"},"gis":{"dist":250}}]}"""

    @Test
    fun tripSearchResultIsSortedByTimeAndOffersTheLaterPage() {
        // The reply lists C-1, which departs later, before C-0.
        val result = TalnolorJson.json.decodeFromString(HCIResult.serializer(), """{"ver":"1.46","svcResL":[{
            "meth":"TripSearch","err":"OK","res":{"outCtxScrF":"later",
            "common":{"locL":[{"name":"A","lid":"A=1@L=1","type":"S"},{"name":"B","lid":"A=1@L=2","type":"S"}]},
            "outConL":[${walk("C-1", "101000", "102000")},${walk("C-0", "100000", "101000")}]}}]}""")
        val request = ConnectionRequest(Location("A"), Location("B"), null, true)

        val list = HciConnectionParser().parse(result, request)

        assertEquals(2, list.connectionCount)
        // The parser sorts by departure, so C-0 comes first.
        assertEquals("C-0", list.getConnection(0).id)
        assertEquals("C-1", list.getConnection(1).id)
        // The outCtxScrF context makes the list report more results, and selectToken(true) returns
        // that same context.
        assertTrue(list.hasMore())
        assertFalse(list.isPaged)
        // The list is already in time order, so sorting by TIME_AUTO returns the same instance.
        assertSame(list, list.sortedBy(ConnectionSortType.TIME_AUTO))
        assertEquals("later", (list as HciConnectionList).selectToken(true))
    }

    @Test
    fun refreshedConnectionReplacesTheListedOne() {
        val json = """{"ver":"1.46","svcResL":[{"meth":"TripSearch","err":"OK","res":{
            "common":{"locL":[{"name":"A","lid":"A=1@L=1","type":"S"},{"name":"B","lid":"A=1@L=2","type":"S"}]},
            "outConL":[${walk("C-0", "100000", "101000")}]}}]}"""
        val request = ConnectionRequest(Location("A"), Location("B"), null, true)
        val list = HciConnectionParser().parse(TalnolorJson.json.decodeFromString(HCIResult.serializer(), json), request)
        // A second parse of the same JSON gives a distinct object with the same id and checksum.
        val refreshed = HciConnectionParser().parse(TalnolorJson.json.decodeFromString(HCIResult.serializer(), json), request).getConnection(0)

        // withConnection must place the new instance at position 0, and assertSame tells it apart
        // from the old one.
        assertSame(refreshed, list.withConnection(refreshed)!!.getConnection(0))
    }
}
