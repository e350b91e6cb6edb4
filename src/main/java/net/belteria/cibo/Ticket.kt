/*
 * Holds a check-in ticket whose validity bounds are stored as strings formatted by
 * DateTimeConverter. fromResponse copies the response fields and starts with no pending check-out.
 * isValidOn parses validTo back and compares it against the current time shifted by an offset.
 */
package net.belteria.cibo

import kotlinx.serialization.Serializable
import net.belteria.cibo.http.models.CheckInResponse
import net.belteria.common.util.DateTime
import net.belteria.common.util.DateTimeConverter

@Serializable
data class Ticket(
    val qrCode: String?,
    val tripId: String,
    val validFrom: String,
    val validTo: String,
    val holder: String?,
    val dob: String?,
    val gender: String?,
    val tariffScopeArea: String,
    val tariffScope: List<String>,
    val pendingCheckOut: PendingCheckOut?
) {

    companion object {
        fun fromResponse(response: CheckInResponse): Ticket {
            return Ticket(
                qrCode = response.qrCode,
                tripId = response.tripId,
                validFrom = DateTimeConverter.format(response.validFrom),
                validTo = DateTimeConverter.format(response.validTo),
                holder = response.holder,
                dob = response.dob,
                gender = response.gender,
                tariffScopeArea = response.tariffScopeArea,
                tariffScope = response.tariffScope,
                pendingCheckOut = null
            )
        }
    }

    /**
     * Null offsetSeconds counts as 0. With offset 300, validTo is compared against the moment five
     * minutes from now, and the ticket is valid only if compareWith returns a positive result. A
     * validTo that cannot be parsed skips the check, so the method returns true.
     */
    fun isValidOn(offsetSeconds: Int?): Boolean {

        DateTimeConverter.parse(validTo)?.let {
            return it.compareWith(DateTime().plusSeconds(offsetSeconds ?: 0)) > 0
        }

        return true
    }
}
