/*
 * Receives raw fixes from a LocationTracker through onLocation, drops near-duplicates and sends
 * each kept fix to listeners as a LocationUpdate event marked with source "gps". The last kept fix
 * in _lastLocation is shared by onLocation, currentLocation and sendLastLocation. stop clears it,
 * so the first fix after a restart is always sent.
 */
package net.belteria.tracking

import net.belteria.common.util.DateTime
import net.belteria.common.util.LocationTracker
import net.belteria.common.util.ScanContext
import net.belteria.common.util.SystemLocation

/**
 * Filter location updates from the system.
 */
class SystemLocationProvider(
    private val context: ScanContext
): ProviderBase(null), LocationTracker.Listener {

    override val providerName: String = "SystemLocationProvider"

    private val locationSource: LocationTracker = LocationTracker(
        listOf(this),
        context
    )

    private var _lastLocation: SystemLocation? = null

    override fun start() {
        locationSource.start()
    }

    override fun stop() {
        locationSource.stop()
        _lastLocation = null
    }

    override fun onLocation(location: SystemLocation) {
        val currentLocation = _lastLocation
        if (currentLocation == null) {
            _lastLocation = location
            sendLastLocation()
            return
        }
        val meterDiff = currentLocation.coordinate.distanceTo(location.coordinate)
        val timeDiff = location.timeStamp.epochSeconds.toDouble() - currentLocation.timeStamp.epochSeconds.toDouble()

        // A fix is kept when it moved over 5 m, is over 10 s newer, or has a smaller accuracy
        // value. For example, with the last fix at t=100, a fix at t=105 that moved 3 m with equal
        // accuracy is dropped, while one that moved 6 m is sent.
        if (
            meterDiff > 5.0 ||
            timeDiff > 10.0 ||
            location.accuracy < currentLocation.accuracy
        ) {
            // Because the old stamp is kept, the 10 s rule and the age check in currentLocation
            // keep measuring from the earlier fix.
            _lastLocation = if (meterDiff < 1.0 && location.accuracy < currentLocation.accuracy) {
                // Position barely moved, so keep the previous timestamp
                location.copy(timeStamp = currentLocation.timeStamp)
            } else {
                location
            }
            sendLastLocation()
        } else {
            logger.info2 { "Dropping location update. Distance $meterDiff m, $timeDiff sec." }
        }
    }

    fun currentLocation(): Event2.Location2? {
        return _lastLocation?.let {
            // A fix stamped 7 s ago is cleared here, so the next onLocation takes the first-fix
            // branch and is sent unconditionally.
            val secondsSinceUpdate = DateTime().secondsSince(it.timeStamp)
            if (secondsSinceUpdate > 5.0) {
                logger.info2 { "currentLocation() lastLocation is older than 5 seconds. Dismiss." }
                _lastLocation = null
                null
            } else {
                it.toLocationInfo()
            }
        }
    }

    fun sendLastLocation() {
        notifyListeners(Event2(
            action = Event2.Action.LocationUpdate,
            location = _lastLocation?.toLocationInfo()
        ))
    }

    /**
     * accuracy is truncated by toInt, so 4.9 becomes 4.
     */
    private fun SystemLocation.toLocationInfo() = Event2.Location2(
        coordinate = coordinate,
        accuracy = accuracy.toInt(),
        altitude = altitude,
        level = level,
        speed = speed,
        source = "gps",
        isMockLocation = isMockLocation
    )
}
