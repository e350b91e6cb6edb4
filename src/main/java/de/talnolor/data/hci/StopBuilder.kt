package de.talnolor.data.hci

import de.talnolor.data.Location
import de.talnolor.data.Message2
import de.talnolor.data.Platform
import de.talnolor.data.Stop2
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.HCIJourney
import de.talnolor.hci.model.HCIJourneyStop
import de.talnolor.hci.parser.HciPlatformTypeParser
import de.talnolor.hci.parser.LocationParser2

/**
 * Utility class used to briefly buildup stop objects.
 * It stores all necessary attributes to be abled to be updated
 */
internal class StopBuilder(
        val hciStop: HCIJourneyStop,
        val common: CommonInfo,
        val isFirstStop: Boolean
) {
    val location: Location
    var isCancelled = hciStop.isAdd
    val messages: MutableList<Message2>
    var departureInfo: Platform? = null
    var arrivalInfo: Platform? = null
    var departureDiverted = false
    var arrivalDiverted = false
    var departureEnabled = false
    var arrivalEnabled = false
    var departureCancelled = false
    var arrivalCancelled = false
    var departurePlatform = 0
    var arrivalPlatform = 0
    var departureHidden = false
    var arrivalHidden = false
    /**
     * Track indices and sequences use -1 when the matching time is absent.
     */
    private var departureTrackIndex = -1
    private var arrivalTrackIndex = -1
    var departureSequence = -1
    var arrivalSequence = -1

    // initialize parts of the stop
    init {
        // Location is resolved from locX. The message list starts with the location's messages,
        // and the stop's own follow.
        this.location = LocationParser2().toLocation(common.locations[checkNotNull(hciStop.locX)], common)

        messages = (0 until location.messageCount).mapNotNull { location.getMessage(it) }.toMutableList()
        // idx is passed negated, or 0 when absent; for example idx 3 gives -3.
        addMessages(messages, hciStop.msgL, common, false, location.name, hciStop.idx?.let { -it.toInt() } ?: 0)
    }

    /**
     * Fills the departure data from the arrival data of the stop
     */
    fun prepareDeparture() {
        // Departure fields are filled from the stop's arrival values.
        departureEnabled = isFirstStop
        departureDiverted = hciStop.arrivalPlatfCh
        // The scheduled platform is used unless the platform changed or none is scheduled;
        // otherwise the real-time one is used.
        departureInfo = HciPlatformTypeParser.parsePlatform(if (!departureDiverted && hciStop.arrivalPlatformS != null) hciStop.arrivalPlatformS else hciStop.arrivalPlatformR)
        // Sequence comes from the real-time time and track index from the scheduled time.
        departureSequence = parseTime(hciStop.arrivalTimeR)
        departureTrackIndex = parseTime(hciStop.arrivalTimeS)
        departureCancelled = hciStop.arrivalCancelled
        departurePlatform = common.icoL.findByIndex(hciStop.aIconRX)?.fg?.let(::toColorInt) ?: 0
        departureHidden = hciStop.arrivalHide
    }

    /**
     * Fills the arrival data from the departure data of the stop
     */
    fun prepareArrival() {
        // Mirrors prepareDeparture: arrival fields are filled from the stop's departure values.
        arrivalEnabled = isFirstStop
        arrivalDiverted = hciStop.departurePlatfCh
        arrivalInfo = HciPlatformTypeParser.parsePlatform(if (!arrivalDiverted && hciStop.departurePlatformS != null) hciStop.departurePlatformS else hciStop.departurePlatformR)
        arrivalSequence = parseTime(hciStop.departureTimeR)
        arrivalTrackIndex = parseTime(hciStop.departureTimeS)
        arrivalCancelled = hciStop.departureCancelled
        arrivalPlatform = common.icoL.findByIndex(hciStop.dIconRX)?.fg?.let(::toColorInt) ?: 0
        arrivalHidden = hciStop.departureHide
    }

    /**
     * Constructs the [Stop2] based on the provided information
     */
    private fun buildResult(): Stop2 {
        return Stop2(
                location,
                departureTrackIndex,
                arrivalTrackIndex,
                departureSequence,
                arrivalSequence,
                departureInfo,
                arrivalInfo,
                departureDiverted,
                arrivalDiverted,
                departureEnabled,
                arrivalEnabled,
                departureCancelled,
                arrivalCancelled,
                isCancelled,
                departurePlatform,
                arrivalPlatform,
                departureHidden,
                arrivalHidden,
                messages
        )
    }

    /**
     * Only departure fields are prepared; arrival fields keep their initial values (null, false, 0
     * or -1).
     */
    fun buildDepartureResult(): Stop2 {
        prepareDeparture()
        return buildResult()
    }

    /**
     * Builds the [Stop2] object with only arrival information.
     */
    fun buildArrivalResult(): Stop2 {
        prepareArrival()
        return buildResult()
    }

    /**
     * Each prepare call sets only its own side's fields from hciStop, so their order does not
     * change the result.
     */
    fun buildFullResult(): Stop2 {
        prepareDeparture()
        prepareArrival()
        return buildResult()
    }

    /**
     * Applies the journey information to the current builder and constructs the [Stop2] object
     * @param isDeparture If true, builds the corresponding departure data of the station
     */
    private fun updateFromJourney(
        journey: HCIJourney,
        isDeparture: Boolean
    ): Stop2 {
        // Journey messages are appended after the stop's own and tagged with the product name,
        // which is null when prodX matches no product.
        val messages = journey.msgL
        val product = common.products.findById(journey.prodX)

        this.messages.addMessages(messages, common, false, product?.name)

        // apply arrival/departure data
        if (isDeparture) {
            // For a departure, the arrival fields are filled from the stop's departure values, and
            // the reverse for an arrival.
            prepareArrival()
        } else {
            prepareDeparture()
        }

        // Cleared after preparing, so a stop built from a journey is never hidden, whatever the
        // hide flags of the stop say.
        departureHidden = false
        arrivalHidden = false
        return buildResult()
    }

    /**
     * buildJourneyStop throws IllegalStateException when stbStop is null, and passes approxDelay
     * as isFirstStop.
     */
    companion object {

        /**
         * Creates a stop object from the given journey
         * @param journey The journey to build the stop from
         * @param common The common object, used to retrieve information
         * @param isDeparture  If true, creates the corresponding departure data of the station
         */
        @JvmStatic
        fun buildJourneyStop(
            journey: HCIJourney,
            common: CommonInfo,
            isDeparture: Boolean
        ): Stop2 =
            (journey.stbStop ?: throw IllegalStateException("Undefined journey stop"))
                .let { StopBuilder(it, common, journey.approxDelay) }
                .updateFromJourney(journey, isDeparture)
    }
}
