/*
 * Holds the parameters of a check-in journey search as a serializable request whose serial name
 * identifies it among HCIServiceRequest subtypes in polymorphic serialization.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_CheckInJourneySearch")
public open class CheckInJourneySearchRequest : HCIServiceRequest {
    public var jnyFltrL: kotlin.collections.List<de.talnolor.hci.model.JourneyFilter> = emptyList()

    public var checkIn: Boolean = true

    public var date: String? = null

    /**
     * Default values like this -1 are omitted from kotlinx.serialization output unless
     * encodeDefaults is enabled.
     */
    public var period: Int = -1

    public var time: String? = null

    public var uId: String? = null

    /**
     * Each parameter default matches its property initializer, so calling this with no arguments
     * gives the same state.
     */
    public constructor(
        jnyFltrL: kotlin.collections.List<de.talnolor.hci.model.JourneyFilter> = emptyList(),
        checkIn: Boolean = true,
        date: String? = null,
        period: Int = -1,
        time: String? = null,
        uId: String? = null
    ) : super() {
        this.jnyFltrL = jnyFltrL
        this.checkIn = checkIn
        this.date = date
        this.period = period
        this.time = time
        this.uId = uId
    }
}
