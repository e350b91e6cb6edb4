package unnamed

import com.google.gson.annotations.SerializedName

data class CheckInPayload(
    @field:SerializedName("CommonOptions") val commonOptions: List<Any?>?,
    @field:SerializedName("Coord") val coord: List<Int?>?,
    @field:SerializedName("CustomerContractualPartner") val customerContractualPartner: String?,
    @field:SerializedName("ExistingTicket") val existingTicket: net.belteria.cibo.c.c_2?,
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
         * animal count is always 0. Stop and StopId both come from the same checkInData.i()
         * object.
         */
        fun fromCheckIn(checkInData: net.belteria.cibo.c): CheckInPayload =
            CheckInPayload(
                commonOptions = null,
                coord = null,
                customerContractualPartner = null,
                existingTicket = null,
                firstClass = checkInData.e(),
                numAdults = checkInData.f(),
                numAnimals = 0,
                numBikes = checkInData.g(),
                numChildren = checkInData.h(),
                stop = checkInData.i().d(),
                stopId = checkInData.i().a(),
            )
    }
}
