/*
 * Serializable check-in response holding a QR code string, trip identifier, validity window and
 * tariff scope, plus optional holder details. ValidFrom and ValidTo pass through
 * ISO8601DateTimeSerializer to become DateTime values. Holder, Dob and Gender decode as null when
 * absent, while every other key is required.
 */
package net.belteria.cibo.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer

@Serializable
@SerialName("net.belteria.cibo.http.models.CheckIn.Response")
data class CheckInResponse(
    @SerialName("QrCode")
    val qrCode: String,
    @SerialName("TripId")
    val tripId: String,
    @SerialName("ValidFrom")
    @Serializable(with = ISO8601DateTimeSerializer::class)
    val validFrom: DateTime,
    @SerialName("ValidTo")
    @Serializable(with = ISO8601DateTimeSerializer::class)
    val validTo: DateTime,
    @SerialName("Holder")
    val holder: String? = null,
    @SerialName("Dob")
    val dob: String? = null,
    @SerialName("Gender")
    val gender: String? = null,
    @SerialName("TariffScopeArea")
    val tariffScopeArea: String,
    @SerialName("TariffScope")
    val tariffScope: List<String>,
) {
    /**
     * Prints every property, including holder, dob and gender, under the short prefix Response
     * rather than the class name.
     */
    override fun toString(): String =
        "Response(qrCode=$qrCode, tripId=$tripId, validFrom=$validFrom, validTo=$validTo, holder=$holder" +
            ", dob=$dob, gender=$gender, tariffScopeArea=$tariffScopeArea, tariffScope=$tariffScope)"
}
