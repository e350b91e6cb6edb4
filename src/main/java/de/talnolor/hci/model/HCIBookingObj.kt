/*
 * Holds one booking record for kotlinx.serialization, mapping each short encoded key such as CLD
 * or FP to a named property through SerialName; nested objects use their own serializers, and
 * every property stays mutable.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A key missing from the input leaves its property at the default: an empty list for entries, -1
 * for fareDays, 1 for number, true for flagFlexible and null elsewhere.
 */
@Serializable
open class HCIBookingObj(
    @SerialName("CLD")
    public var entries: List<HCIOperatorShare> = emptyList(),
    @SerialName("FP")
    public var fareInfo: HCIFareProperties? = null,
    @SerialName("PRC")
    public var priceInfo: HCIShareProduct? = null,
    @SerialName("SV")
    public var seatInfo: SpatialFareValidity? = null,
    @SerialName("TK")
    public var ticket: FareToken? = null,
    @SerialName("TV")
    public var travelerInfo: HCITemporalFareValidity? = null,
    @SerialName("CS")
    public var codeString: String? = null,
    @SerialName("CT")
    public var cityNumber: Int? = null,
    @SerialName("DV")
    public var deviceVersion: Int? = null,
    @SerialName("FD")
    public var fareDays: Int = -1,
    @SerialName("FF")
    public var flagFlexible: Boolean = true,
    @SerialName("FO")
    public var formOrder: Int? = null,
    @SerialName("FS")
    public var fareSet: String? = null,
    @SerialName("LVL")
    public var level: Int? = null,
    @SerialName("NUM")
    public var number: Int = 1,
    @SerialName("P")
    public var passenger: String? = null,
    @SerialName("PCR")
    public var priceCurrency: String? = null,
    @SerialName("PRD")
    public var productId: Int? = null,
    @SerialName("VT")
    public var validityText: String? = null,
)
