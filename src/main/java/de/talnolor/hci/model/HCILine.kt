package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so any field missing from the JSON decodes as an empty list or
 * null rather than failing.
 */
@Serializable
class HCILine(
    var dirJnyL: List<HCILineDirection> = emptyList(),
    var dirRefL: List<Int> = emptyList(),

    /** Journeys of this line. */
    var jnyL: List<HCIJourney> = emptyList(),

    /** Indices of the start/end stops of this line. */
    var locStartEndRefL: List<Int> = emptyList(),

    /** Indices of the stops of this line. */
    var locStopRefL: List<Int> = emptyList(),

    /** Product graphs of this line. */
    var prodGraphL: List<HCIProductGraph> = emptyList(),

    /** Identifier of this line. */
    var lineId: String? = null,

    /** Index of a location of this line. */
    var locX: Int? = null,

    /** Index of the product of this line. */
    var prodX: Int? = null,

    var regS: String? = null
)
