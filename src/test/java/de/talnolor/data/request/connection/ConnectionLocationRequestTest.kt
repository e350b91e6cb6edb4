/*
 * Checks the checks ConnectionLocationRequest makes on a connection request's start and target
 * before anything is resolved. It records each failure type and each finished request the listener
 * receives.
 */
package de.talnolor.data.request.connection

import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.data.Location
import de.talnolor.data.request.BaseRequest
import de.talnolor.data.request.LocationRequestHelper
import de.talnolor.data.request.RequestErrorType
import de.talnolor.storage.StorageFacade
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ConnectionLocationRequestTest {
    private val failures = mutableListOf<RequestErrorType>()
    private val finished = mutableListOf<BaseRequest>()
    private val listener = object : LocationRequestHelper.LocationRequestListener {
        override fun onFailed(request: BaseRequest, errorType: RequestErrorType, location: Location?) {
            failures += errorType
        }

        override fun onFinished(request: BaseRequest) {
            finished += request
        }
    }

    @Before
    fun setUp() {
        StorageFacade.init(RuntimeEnvironment.getApplication())
        // Every setting falls back to its default, because containsKey is always false and getters
        // return their default argument.
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
    }

    /**
     * Only the connection request and the listener are given, and everything else is null.
     */
    private fun validate(request: ConnectionRequest) =
        ConnectionLocationRequest(null, null, null, null, request, listener).run()

    /**
     * The expected order matches the calls: with both ends missing the error is START_TARGET, with
     * only the target missing it is TARGET, and with only the start missing it is START.
     */
    @Test
    fun missingEndsAreReportedBeforeAnyLocationIsResolved() {
        validate(ConnectionRequest(null, null, null))
        validate(ConnectionRequest(Location("A"), null, null))
        validate(ConnectionRequest(null, Location("B"), null))

        assertEquals(
            listOf(
                RequestErrorType.INPUT_INCOMPLETE_START_TARGET,
                RequestErrorType.INPUT_INCOMPLETE_TARGET,
                RequestErrorType.INPUT_INCOMPLETE_START
            ), failures
        )
    }

    @Test
    fun sameNamedNeighboursAreEquivalentInput() {
        // A start and target with the same name fail as INPUT_EQUIVALENT. Distinct names finish
        // with the request itself.
        validate(ConnectionRequest(Location("A"), Location("A"), null))
        validate(ConnectionRequest(Location("A"), Location("B"), null))

        assertEquals(listOf(RequestErrorType.INPUT_EQUIVALENT), failures)
        assertEquals("B", (finished.single() as ConnectionRequest).targetLocation?.name)
    }
}
