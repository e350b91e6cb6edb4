/*
 * Holds one tracking record: a key, a parameter and its timestamp.
 */
package de.talnolor.data.tracking

import de.talnolor.data.DateTimeValue

data class TrackingEvent(
    val trackingKey: String,
    val parameter: String,
    val timestamp: DateTimeValue = DateTimeValue()
) {
    var id = 0
}
