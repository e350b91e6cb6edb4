package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A section of a connection ("secL" of HCIConnection): its type (a journey, a walk, a transfer,
 * ...), the departure and arrival stop, the journey of a JNY section, the GIS route of a walk or
 * drive, its messages and icon, and the child sections it groups. The connection converters read
 * it under the names below the fields (sectionType, departureStop, journey, gisRoute/route, ...).
 * Only the type is required; missing lists decode as empty.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIConSection")
open class ConnectionSection(
    var type: HCIConSectionType,
    var dep: HCIJourneyStop? = null,
    var arr: HCIJourneyStop? = null,
    var jny: HCIJourney? = null,
    var gis: GisRoute? = null,
    var msgL: List<HciMessage> = emptyList(),
    var childSecL: List<ConnectionSection> = emptyList(),
    var icoX: Int? = null,
    var hide: Boolean = false,
    @get:JvmName("getIsPref")
    var isPref: Boolean = false,
) {
    val sectionType: HCIConSectionType get() = type
    val departureStop: HCIJourneyStop? get() = dep
    val arrivalStop: HCIJourneyStop? get() = arr
    val journey: HCIJourney? get() = jny
    val gisRoute: GisRoute? get() = gis
    val route: GisRoute? get() = gis
    val children: List<ConnectionSection> get() = childSecL
    val messages: List<HciMessage> get() = msgL
    val isHidden: Boolean get() = hide
}
