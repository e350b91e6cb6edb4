/*
 * Turns pressure sensor readings into AltitudeUpdate events for listeners. A reading is dropped if
 * it comes less than two seconds after the last reading that passed the time check, or if its
 * altitude differs from the last reported altitude by 0.15 or less. start resets the reported
 * altitude and starts the sensor only when the sensor is available. The sensor callback alone
 * updates both filter fields.
 */
package net.belteria.tracking.barometer

import kotlin.math.abs
import net.belteria.common.util.DateTime
import net.belteria.common.util.PressureSensorData
import net.belteria.common.util.ScanContext
import net.belteria.tracking.Event2
import net.belteria.tracking.Provider

/**
 * @param context passed to the pressure sensor
 * @param listener optional listener that is notified about events
 */
class BarometerProvider(context: ScanContext, listener: Listener? = null) : Provider(listener) {

    private val logTag = "Provider.Barometer"

    override val providerName: String
        get() = logTag

    private val scanner = PressureSensorData(context) {
        onAltitudeChanged(it)
    }

    private var lastAltitude = PressureSensorData.PressureReading(0.0, 0.0)
    private var pressureFilter = DateTime()

    override fun start() {
        if (scanner.isAvailable()) {
            lastAltitude = PressureSensorData.PressureReading(0.0, 0.0)
            scanner.start()
        } else {
            logger.warn { "Not available" }
        }
    }

    override fun stop() {
        scanner.stop()
    }

    private fun onAltitudeChanged(altitude: PressureSensorData.PressureReading) {
        // abs means a clock reading earlier than pressureFilter is also held back until two
        // seconds away from it.
        if (abs(DateTime().secondsSince(pressureFilter)) < 2) {
            //FIXME Make pressure filter not hardcoded
            return
        }
        // This is reset even when the altitude check below then drops the reading.
        pressureFilter = DateTime()
        // Small changes add up because lastAltitude only moves when an event is sent. With
        // lastAltitude 100.0, a reading of 100.1 is dropped, but a later 100.2 is reported.
        if (abs(altitude.altitude - lastAltitude.altitude) > 0.15) {
            //FIXME Make altitude filter not hardcoded
            lastAltitude = altitude
            notifyListeners(
                Event2(
                    action = Event2.Action.AltitudeUpdate,
                    altitude = Event2.Altitude(altitude.pressure, altitude.altitude)
                )
            )
        }
    }

}
