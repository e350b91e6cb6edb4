package de.talnolor.positioning.request

import android.location.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationListener2
import de.talnolor.positioning.LocationPositioning
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocationServiceRequestTest {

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

        assertTrue(request.matches(fix(50f)))
        assertFalse(request.matches(fix(51f)))
        assertEquals(5000, request.interval)

        request.callback.onError(LocationListener2.LocationError.ERR_NO_PROVIDER)
        assertEquals(listOf(ILocationServiceListener.ErrorType.ERR_NO_PROVIDER), errors)
    }

    @Test
    fun silentRequestIgnoresChanges() {
        val silent = SilentLocationRequest.getSilentRequest()
        silent.setInterval(1000).addConstraint(AccuracyConstraint(1))
        assertEquals(0, silent.interval)
        assertEquals(30000L, silent.timeout)
        assertTrue(silent.matches(fix(500f)))
    }
}
