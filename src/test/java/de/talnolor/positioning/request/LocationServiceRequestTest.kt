/*
 * Checks three behaviours of location requests. A plain request filters fixes by accuracy and
 * passes provider errors on to its listener. The silent request keeps its fixed interval, timeout
 * and match-all filter whatever is set on it. A LocationService that is released while a fix is
 * still being filtered lets both the delivering and the releasing thread finish. The last test
 * runs on real threads, and two latches fix the order in which the delivery and the release meet.
 */
package de.talnolor.positioning.request

import android.location.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationListener2
import de.talnolor.positioning.LocationPositioning
import de.talnolor.positioning.LocationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LocationServiceRequestTest {

    /**
     * Only the accuracy is set, so it is the one value the accuracy constraint can judge. fix(50f)
     * sits exactly on the limit of 50 used below.
     */
    private fun fix(accuracy: Float) = LocationPositioning(Location("gps").apply { this.accuracy = accuracy })

    @Test
    fun constraintsFilterFixesAndErrorsReachTheListener() {
        val errors = mutableListOf<ILocationServiceListener.ErrorType>()
        val listener = object : ILocationServiceListener {
            override fun onLocationFound(location: GeoPositioning) {}
            override fun onTimeout() {}
            override fun onError(error: ILocationServiceListener.ErrorType) { errors += error }
        }
        val request = LocationServiceRequest(listener).setInterval(5000).addConstraint(AccuracyConstraint(50))

        // The limit is inclusive: an accuracy of exactly 50 passes, and 51 already fails.
        assertTrue(request.matches(fix(50f)))
        assertFalse(request.matches(fix(51f)))
        assertEquals(5000, request.interval)

        // The callback's LocationError reaches the listener as the ErrorType of the same name.
        request.callback.onError(LocationListener2.LocationError.ERR_NO_PROVIDER)
        assertEquals(listOf(ILocationServiceListener.ErrorType.ERR_NO_PROVIDER), errors)
    }

    @Test
    fun silentRequestIgnoresChanges() {
        // Neither call changes the silent request: the interval stays 0 and the timeout 30000 ms,
        // and a 500 m fix still matches despite the 1 m constraint.
        val silent = SilentLocationRequest.getSilentRequest()
        silent.setInterval(1000).addConstraint(AccuracyConstraint(1))
        assertEquals(0, silent.interval)
        assertEquals(30000L, silent.timeout)
        assertTrue(silent.matches(fix(500f)))
    }

    @Test
    fun releasingTheServiceWhileAFixIsDeliveredEndsBoth() {
        val fixInProgress = CountDownLatch(1)
        val searchCancelled = CountDownLatch(1)
        // The service reports itself connected. Its search hands out an active request whose
        // cancel counts down searchCancelled, and the last-location path throws if anything calls
        // it.
        val service = object : LocationService(RuntimeEnvironment.getApplication()) {
            override fun createLastLocationCallback(callback: LocationService.LastLocationCallback): LocationService.LastLocationTask =
                throw UnsupportedOperationException()
            override fun isConnected() = true
            override fun search(req: PositioningRequest): LocationService.ActiveRequest = object : ActiveRequest(req) {
                override fun start() {}
                override fun cancel() = searchCancelled.countDown()
            }
        }
        // the fix is still being checked when the last client lets the service go
        val request = PositioningRequest(NoOpPositioningRequest.NoOpCallback()).addFilter {
            fixInProgress.countDown()
            searchCancelled.await(2, TimeUnit.SECONDS)
        }
        val binding = service.bind()
        service.requestLocation(request)
        // Both threads are daemons, so a thread that is still blocked when the test ends does not
        // keep the JVM running.
        val delivery = Thread { service.activeRequests[request]?.offer(fix(10f)) }.apply { isDaemon = true; start() }
        // Waiting for the filter to start makes the release happen while offer is still running.
        fixInProgress.await(2, TimeUnit.SECONDS)
        val release = Thread { service.release(binding) }.apply { isDaemon = true; start() }

        delivery.join(10000)
        release.join(10000)
        assertFalse("the fix and the release block each other", delivery.isAlive || release.isAlive)
    }
}
