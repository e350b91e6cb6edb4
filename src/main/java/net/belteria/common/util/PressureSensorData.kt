/*
 * Reads the default barometer through SensorManager and hands each reading to the update callback
 * as a PressureReading. start registers a listener at normal delay and stop unregisters it; both
 * do nothing when the device has no pressure sensor, which isAvailable reports.
 */
package net.belteria.common.util

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class PressureSensorData(context: ScanContext, update: (PressureSensorData.PressureReading) -> Unit) {

    /**
     * One barometer reading: pressure in kPa and the altitude in metres derived from it.
     */
    data class PressureReading(val pressure: Double, val altitude: Double = AltitudeUtils.toAltitude(pressure))


    private class PressureListener(private val update: (PressureSensorData.PressureReading) -> Unit): SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            if (event == null) {
                return
            }
            // The sensor reports hPa; dividing by 10 gives kPa, e.g. 1013.25 hPa becomes 101.325
            // kPa, from which the altitude default is computed.
            update(PressureSensorData.PressureReading(event.values[0].toDouble()/10))
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

    private val sensorManager = context.context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)
    /**
     * One listener instance is kept so stop unregisters the same object start registered.
     */
    private val listener = PressureListener(update)

    fun isAvailable(): Boolean =
        pressureSensor != null

    fun start() {
        if (pressureSensor == null) {
            return
        }
        sensorManager.registerListener(listener, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL)
    }
    fun stop() {
        if (pressureSensor == null) {
            return
        }
        sensorManager.unregisterListener(listener, pressureSensor)
    }
}
