/*
 * Request body for a check-in, serialized by Gson with each property mapped to a capitalized JSON
 * key through @SerializedName on its backing field. The companion's fromCheckInData builds one
 * from a net.belteria.cibo.CheckInData and leaves all optional parts unset.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The five nullable properties can be left out of the JSON, because Gson skips null fields unless
 * serializeNulls is enabled. The four counts, firstClass, stop and stopId are non-null, so they
 * are always written.
 */
data class CheckInPayload(
    @field:SerializedName("CommonOptions") val commonOptions: List<Any?>?,
    @field:SerializedName("Coord") val coord: List<Int?>?,
    @field:SerializedName("CustomerContractualPartner") val customerContractualPartner: String?,
    @field:SerializedName("ExistingTicket") val existingTicket: net.belteria.cibo.CheckInData.ExistingTicket?,
    @field:SerializedName("FirstClass") val firstClass: Boolean,
    @field:SerializedName("NumAdults") val numAdults: Int,
    @field:SerializedName("NumAnimals") val numAnimals: Int,
    @field:SerializedName("NumBikes") val numBikes: Int,
    @field:SerializedName("NumChildren") val numChildren: Int,
    @field:SerializedName("Stop") val stop: String,
    @field:SerializedName("StopId") val stopId: String,
) {
    companion object {
        /**
         * Options, coordinates, contractual partner and existing ticket are always null, and the
         * animal count is always 0. Stop and StopId both come from the same checkInData.stop.
         */
        fun fromCheckInData(checkInData: net.belteria.cibo.CheckInData): CheckInPayload =
            CheckInPayload(
                commonOptions = null,
                coord = null,
                customerContractualPartner = null,
                existingTicket = null,
                firstClass = checkInData.firstClass,
                numAdults = checkInData.numAdults,
                numAnimals = 0,
                numBikes = checkInData.numBikes,
                numChildren = checkInData.numChildren,
                stop = checkInData.stop.name,
                stopId = checkInData.stop.globalId,
            )
    }
}
