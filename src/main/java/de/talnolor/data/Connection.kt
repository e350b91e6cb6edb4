package de.talnolor.data

import de.talnolor.data.request.DistanceInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Serializable journey made of ordered sections. Its identity for equals and hashCode is the
 * checksum, not the field values.
 */
@Serializable
class Connection(
    /**
     * Abfahrtsdatum der Verbindung
     */
    @SerialName("departureDate")
    val departureDate: DateTimeValue,
    /**
     * Sections of this connection
     */
    @SerialName("sections")
    val sections: List<ConSection>,
    /**
     * Dauer der Verbindung
     */
    @SerialName("duration")
    override val duration: Int,
    /** Distance of this connection. Default value is `-1`. */
    @SerialName("distance")
    override val distance: Int = -1,
    /**
     * Usable time of this connection. Default value is `-1`.
     */
    @SerialName("usableTime")
    val usableTime: Int = -1,
    /**
     * Anzahl der Umstiege innerhalb der Verbindung
     */
    @SerialName("transferCount")
    val transferCount: Int,
    /**
     * Stored operation days.
     */
    @SerialName("operationDays")
    val operationDays: OperationDays2? = null,
    /**
     * Stored eco information.
     */
    @SerialName("ecoInformation")
    val ecoInformation: EcoInformation = EcoInformation(),
    /**
     * ID of this connection, if any.
     */
    @SerialName("id")
    val id: String? = null,
    /**
     * Stored [TalnolorDataTypes.ConnectionGisType].
     */
    @SerialName("gisType")
    val gisType: TalnolorDataTypes.ConnectionGisType? = null,
    /**
     * Stored reconstruction key.
     */
    @SerialName("reconstructionKey")
    val reconstructionKey: String? = null,
    /**
     * Stored rtBadElementIndex. Default value is `-1`.
     */
    @SerialName("rtBadElementIndex")
    val rtBadElementIndex: Int = -1,
    /**
     * Stored state of this connection.
     */
    @SerialName("problemState")
    val problemState: TalnolorDataTypes.ProblemState? = null,
    /**
     * Stored state of this connection regarding alternatives.
     */
    @SerialName("alternativeState")
    val alternativeState: TalnolorDataTypes.Alternatives? = null,
    /**
     * Stored change rating.
     */
    @SerialName("changeRating")
    val changeRating: TalnolorDataTypes.ChangeRating = TalnolorDataTypes.ChangeRating.NO_INFO,
    /**
     * Stored subscription state of this connection.
     */
    @SerialName("connectionSubscriptionState")
    val connectionSubscriptionState: TalnolorDataTypes.SubscriptionState = TalnolorDataTypes.SubscriptionState.NO,
    /**
     * Stored interval subscription state.
     */
    @SerialName("intervalSubscriptionState")
    val intervalSubscriptionState: TalnolorDataTypes.SubscriptionState = TalnolorDataTypes.SubscriptionState.NO,
    /**
     * Stored tariffs.
     */
    @SerialName("tariff")
    private var tariff: TariffData? = null,
    @SerialName("isSearchOnTripAllowed")
    val isSearchOnTripAllowed: Boolean = false,
    /**
     * Stored state of SOT for this connection.
     */
    @SerialName("sotState")
    val sotState: SotState? = null,
    /**
     * Stored state of this connection regarding reservations.
     */
    @SerialName("reservationState")
    val reservationState: TalnolorDataTypes.ReservationState = TalnolorDataTypes.ReservationState.UNKNOWN,
    /**
     * Stored checksum of this connection.
     */
    @SerialName("checksum")
    private val storedChecksum: String? = null,
    /**
     * Stored checksumAnyDay of this connection.
     */
    @SerialName("checksumAnyDay")
    private val storedChecksumAnyDay: String? = null,
    /**
     * True if tariff data was updated.
     */
    @SerialName("isTariffDataUpdated")
    var isTariffDataUpdated: Boolean = false,
    /**
     * Stores any error this connection is having
     */
    @SerialName("error")
    val error: TalnolorDataTypes.ConnectionErrorType = TalnolorDataTypes.ConnectionErrorType.OK,
    /**
     * True if this connection can be used to ride between its origin and destination.
     */
    @SerialName("isRideable")
    val isRideable: Boolean = true,
    /**
     * True if this connection has been reconstructed based on reconstruction key.
     */
    @SerialName("isReconstructed")
    val isReconstructed: Boolean = false,
    /**
     * via points
     */
    @SerialName("viaLocations")
    val viaLocations: List<Stop2> = listOf(),
    /**
     * Messages of this connection
     */
    @SerialName("messages")
    val messages: List<Message2> = listOf()
) : MessageList, DistanceInfo {

    // Transient, so the cache is neither serialized nor read back, and a decoded instance starts
    // with an empty one. Lazy holds off the computation, which reads `this`, until construction is
    // done. It runs once per instance, under the default synchronized lazy mode.
    @Transient
    private val checksumLazy = lazy { ConnectionUtils.computeChecksum(this, TalnolorDataTypes.ConnectionChecksumType.NORMAL) }

    // Same caching scheme as the normal checksum, but computed with the ANYDAY type.
    @Transient
    private val checksumAnyDayLazy = lazy { ConnectionUtils.computeChecksum(this, TalnolorDataTypes.ConnectionChecksumType.ANYDAY) }

    /**
     * Returns the sections of this connection as message holders.
     */
    override fun getMessageList(): List<MessageHolder> {
        // Returns the sections, not [messages]. getMessageCount and getMessage work on [messages],
        // so this list and those indices refer to different collections.
        return sections
    }

    /**
     * Returns the stored checksum, or computes it using the normal checksum algorithm if no
     * checksum was stored.
     */
    val checksum: String
        get() = storedChecksum ?: checksumLazy.value

    /**
     * Returns the stored ANYDAY checksum, or computes it if no checksum was stored.
     */
    val checksumAnyDay: String
        get() = storedChecksumAnyDay ?: checksumAnyDayLazy.value

    /**
     * Returns the number of sections this connections consists of.
     *
     * @return the number of sections
     */
    val sectionCount: Int
        get() = sections.size

    /**
     * Returns the origin stop of the first section.
     */
    override val origin: Stop2
        get() = sections.first().origin

    /**
     * Returns the destination stop of the last section.
     */
    override val destination: Stop2
        get() = sections.last().destination

    ////////////////////////////////////////////////////////
    ////////////// MESSAGES
    ////////////////////////////////////////////////////////

    /**
     * Returns the number of messages of this connection.
     */
    override fun getMessageCount(): Int = messages.size

    // ----------------------------------------------------------------------- Section related

    /**
     * Returns the [ConSection] at the given position.
     */
    fun getSection(index: Int): ConSection {
        // Throws IndexOutOfBoundsException unless index is in 0 until [sectionCount].
        return sections[index]
    }

    /**
     * Returns the [ConSection] that is identified as [id], or `null` if [id] is `null` or no
     * section with this id has been found.
     */
    fun findSectionById(id: String?): ConSection? {
        // A null id returns null straight away and is never compared against section ids.
        id ?: return null
        // If several sections share an id, the first one in order is returned.
        return sections.firstOrNull { it.secId == id }
    }

    ////////////////////////////////////////////////////
    // ------------------------------------------ Message related

    override fun getMessage(index: Int): Message2 {
        // Throws IndexOutOfBoundsException unless index is in 0 until getMessageCount().
        return messages[index]
    }

    /**
     * Returns the stored tariff data.
     */
    fun getTariff(): TariffData? = tariff

    /**
     * Sets the tariff data and marks it as updated if it is not `null`.
     *
     * @param tariff in sync tariff data
     */
    fun setTariff(tariff: TariffData?) {
        // Changing the tariff never recomputes an already cached checksum, so hash code and
        // equality stay stable after the change.
        this.tariff = tariff
        // Passing null clears the tariff and resets the flag to false. It does not keep an earlier
        // true.
        isTariffDataUpdated = tariff != null
    }

    ////////////////////////////////////////////////////////
    // ------------------------------------------ Checksums

    /**
     * Returns the normal checksum computed for this connection, ignoring any stored checksum.
     * Always use [checksum] to obtain the (stored) checksum of this connection.
     * @return the computed checksum
     */
    fun computeChecksum(): String {
        // Ignores any stored checksum, so this can differ from [checksum]. The value is computed
        // on first call and then reused for the life of the instance.
        return checksumLazy.value
    }

    /**
     * Returns the ANYDAY checksum computed for this connection, ignoring any stored checksum.
     * Always use [checksumAnyDay] to obtain the (stored) ANYDAY checksum of this connection.
     * @return the computed ANYDAY checksum
     */
    fun computeChecksumAnyDay(): String {
        // Same caching as [computeChecksum], using the ANYDAY algorithm.
        return checksumAnyDayLazy.value
    }

    /**
     * Equality is based on the [checksum] of this connection
     *
     * @param other object to compare to
     * @return true if both checksums equal, false otherwise
     */
    override fun equals(other: Any?): Boolean {
        // Equality rests only on [checksum], and a stored checksum wins over a computed one. Two
        // connections with different fields but the same stored checksum are equal. Identical
        // fields can compare unequal when only one side carries a stored checksum. The class is
        // final, so the `is` check keeps equality symmetric.
        return other is Connection && other.checksum == checksum
    }

    override fun hashCode(): Int {
        // Uses the same [checksum] as equals, which keeps equal connections at equal hash codes.
        return checksum.hashCode()
    }

    // Passes on the stored checksums, not the computed ones. A copy with changed sections still
    // compares equal to this one unless `checksum = null` is given. Lists are handed over by
    // reference. The new instance gets its own empty checksum caches.
    fun copyWith(
        departureDate: DateTimeValue = this.departureDate,
        sections: List<ConSection> = this.sections,
        duration: Int = this.duration,
        distance: Int = this.distance,
        usableTime: Int = this.usableTime,
        transferCount: Int = this.transferCount,
        operationDays: OperationDays2? = this.operationDays,
        ecoInformation: EcoInformation = this.ecoInformation,
        id: String? = this.id,
        gisType: TalnolorDataTypes.ConnectionGisType? = this.gisType,
        reconstructionKey: String? = this.reconstructionKey,
        rtBadElementIndex: Int = this.rtBadElementIndex,
        problemState: TalnolorDataTypes.ProblemState? = this.problemState,
        alternativeState: TalnolorDataTypes.Alternatives? = this.alternativeState,
        changeRating: TalnolorDataTypes.ChangeRating = this.changeRating,
        connectionSubscriptionState: TalnolorDataTypes.SubscriptionState = this.connectionSubscriptionState,
        intervalSubscriptionState: TalnolorDataTypes.SubscriptionState = this.intervalSubscriptionState,
        tariff: TariffData? = this.tariff,
        isSearchOnTripAllowed: Boolean = this.isSearchOnTripAllowed,
        sotState: SotState? = this.sotState,
        reservationState: TalnolorDataTypes.ReservationState = this.reservationState,
        checksum: String? = this.storedChecksum,
        checksumAnyDay: String? = this.storedChecksumAnyDay,
        isTariffDataUpdated: Boolean = this.isTariffDataUpdated,
        error: TalnolorDataTypes.ConnectionErrorType = this.error,
        isRideable: Boolean = this.isRideable,
        isReconstructed: Boolean = this.isReconstructed,
        viaLocations: List<Stop2> = this.viaLocations,
        messages: List<Message2> = this.messages
    ) = Connection(
        departureDate = departureDate,
        sections = sections,
        duration = duration,
        distance = distance,
        usableTime = usableTime,
        transferCount = transferCount,
        operationDays = operationDays,
        ecoInformation = ecoInformation,
        id = id,
        gisType = gisType,
        reconstructionKey = reconstructionKey,
        rtBadElementIndex = rtBadElementIndex,
        problemState = problemState,
        alternativeState = alternativeState,
        changeRating = changeRating,
        connectionSubscriptionState = connectionSubscriptionState,
        intervalSubscriptionState = intervalSubscriptionState,
        tariff = tariff,
        isSearchOnTripAllowed = isSearchOnTripAllowed,
        sotState = sotState,
        reservationState = reservationState,
        storedChecksum = checksum,
        storedChecksumAnyDay = checksumAnyDay,
        isTariffDataUpdated = isTariffDataUpdated,
        error = error,
        isRideable = isRideable,
        isReconstructed = isReconstructed,
        viaLocations = viaLocations,
        messages = messages
    )

    // Passes every current value explicitly, so the result matches copyWith() with no arguments.
    fun copyWithDefaults() = copyWith(
        departureDate = departureDate,
        sections = sections,
        duration = duration,
        distance = distance,
        usableTime = usableTime,
        transferCount = transferCount,
        operationDays = operationDays,
        ecoInformation = ecoInformation,
        id = id,
        gisType = gisType,
        reconstructionKey = reconstructionKey,
        rtBadElementIndex = rtBadElementIndex,
        problemState = problemState,
        alternativeState = alternativeState,
        changeRating = changeRating,
        connectionSubscriptionState = connectionSubscriptionState,
        intervalSubscriptionState = intervalSubscriptionState,
        tariff = tariff,
        isSearchOnTripAllowed = isSearchOnTripAllowed,
        sotState = sotState,
        reservationState = reservationState,
        checksum = storedChecksum,
        checksumAnyDay = storedChecksumAnyDay,
        isTariffDataUpdated = isTariffDataUpdated,
        error = error,
        isRideable = isRideable,
        isReconstructed = isReconstructed,
        viaLocations = viaLocations,
        messages = messages
    )

    override fun toString(): String {
        // Prints the stored checksums only, so logging never triggers a checksum computation.
        return "Connection(departureDate=$departureDate, sections=$sections, duration=$duration, distance=$distance, usableTime=$usableTime, transferCount=$transferCount, operationDays=$operationDays, ecoInformation=$ecoInformation, id=$id, gisType=$gisType, reconstructionKey=$reconstructionKey, rtBadElementIndex=$rtBadElementIndex, problemState=$problemState, alternativeState=$alternativeState, changeRating=$changeRating, connectionSubscriptionState=$connectionSubscriptionState, intervalSubscriptionState=$intervalSubscriptionState, _tariff=$tariff, isSearchOnTripAllowed=$isSearchOnTripAllowed, sotState=$sotState, reservationState=$reservationState, _checksum=$storedChecksum, _checksumAnyDay=$storedChecksumAnyDay, _isTariffDataUpdated=$isTariffDataUpdated, error=$error, isRideable=$isRideable, isReconstructed=$isReconstructed, viaLocations=$viaLocations, messages=$messages)"
    }
}
