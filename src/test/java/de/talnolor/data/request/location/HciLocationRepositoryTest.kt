/*
 * Runs a location search through HciLocationRepository against a recorded LocMatch answer read
 * from a file. This checks how matched HCI locations become app locations.
 */
package de.talnolor.data.request.location

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.data.Location
import de.talnolor.data.request.CallbackRegistry
import de.talnolor.storage.StorageFacade
import de.talnolor.utils.Result
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class HciLocationRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun matchAnswerFromTheServerBecomesLocationsWithCoordinates() = runBlocking {
        StorageFacade.init(context)
        // the HCI keys HciFactory needs; every other key keeps its default
        val hci = mapOf("HCI_AUTH_TYPE" to "AID", "HCI_AUTH_AID" to "test-aid", "HCI_CLIENT_ID" to "TEST")
        // containsKey is true only for the three HCI keys, getString returns their values,
        // getStringArray returns null, and every other getter returns its default.
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            when {
                method.name == "containsKey" -> args[0] in hci
                method.name == "getString" && args[0] in hci -> hci[args[0]]
                method.name == "getStringArray" -> null
                else -> args[1]
            }
        } as Config)
        // the server's answer, played back by the client instead of the network
        context.openFileOutput("locmatch.json", Context.MODE_PRIVATE).use {
            it.write("""{"url":null,"request":null,"result":{"ver":"1.72","svcResL":[{"meth":"LocMatch","err":"OK","res":{
                "match":{"locL":[{"lid":"A=1@L=100","name":"Alexanderplatz","type":"S","crd":{"x":13411000,"y":52521000}},
                                 {"lid":"A=1@L=200","name":"No position","type":"S"}]},
                "common":{}}}]}}""".toByteArray())
        }
        val repository = HciLocationRepository(context)
        // LOAD mode with the name "locmatch" makes the client read the locmatch.json file written
        // above.
        repository.setCacheMode(CallbackRegistry.CacheMode.LOAD, "locmatch")
        val params = TalnolorLocationRequestParams().apply { location = Location("Alex") }

        val locations = (repository.search(params) as Result.Success).data

        // The second match has no coordinates and is dropped, leaving only Alexanderplatz.
        assertEquals(listOf("Alexanderplatz"), locations.map { it.name })
        assertEquals("A=1@L=100", locations[0].remoteId)
        // Type "S" maps to a station, and the lid becomes the remote id.
        assertEquals(Location.TYP_STATION, locations[0].type)
    }
}
