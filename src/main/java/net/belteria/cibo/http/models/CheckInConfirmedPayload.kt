/*
 * Serializable payload holding a trip identifier and a cancellation flag; a missing Cancellation
 * key decodes as false.
 */
package net.belteria.cibo.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.cibo.http.models.CheckInConfirmed.Payload")
data class CheckInConfirmedPayload(
    @SerialName("TripId")
    val tripId: String,
    @SerialName("Cancellation")
    val cancellation: Boolean = false,
) {
    /**
     * Prints under the short prefix Payload, not the class name.
     */
    override fun toString(): String = "Payload(tripId=$tripId, cancellation=$cancellation)"
}
