/*
 * Checks the start-up reset task with only the flag for resetting connection input at app start
 * turned on. Running the task empties the start and target of the held connection request. The
 * current departure board request keeps its start.
 */
package de.talnolor.app.startup.tasks

import androidx.appcompat.app.AppCompatActivity
import de.talnolor.app.AppConfig
import de.talnolor.app.config.Config
import de.talnolor.data.Location
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.connection.ConnectionRequestHolder
import de.talnolor.data.request.stationtable.DepartureRequestStore
import de.talnolor.data.request.stationtable.StationTableRequest
import de.talnolor.storage.StorageFacade
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class AppStartResetTaskTest {

    @Test
    fun resetClearsOnlyTheConfiguredRequest() = runBlocking {
        // Storage is set up before the request holders are filled and the task runs.
        StorageFacade.init(RuntimeEnvironment.getApplication())
        // A dynamic proxy answers the configuration. No key counts as present, and only the
        // connection reset flag reads true. Every other getter returns its default argument, so
        // other reset flags stay at their defaults.
        AppConfig.instance2 = AppConfig(RuntimeEnvironment.getApplication(), Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            when {
                method.name == "containsKey" -> false
                method.name == "getBoolean" && args[0] == "CONN_REQUEST_RESET_INPUT_APP_START" -> true
                else -> args[1]
            }
        } as Config)
        ConnectionRequestHolder.setRequest(ConnectionRequest(Location("A"), Location("B"), null))
        // A departure request with start C shows whether the task leaves it alone.
        DepartureRequestStore.setCurrentRequest(StationTableRequest().apply { startLocation = Location("C") })

        // The activity is built but never set up, so the task runs against an uncreated activity.
        AppStartResetTask().run(Robolectric.buildActivity(AppCompatActivity::class.java).get())

        assertNull(ConnectionRequestHolder.getRequest().startLocation)
        assertNull(ConnectionRequestHolder.getRequest().targetLocation)
        // C remains because only the connection reset flag is on.
        assertEquals("C", DepartureRequestStore.getCurrentRequest().startLocation?.name)
    }
}
