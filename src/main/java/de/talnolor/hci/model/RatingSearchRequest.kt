/*
 * Describes a rating search request that can be narrowed by journey and location filters, a
 * rectangle, date and time.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Period defaults to -1 and fullObjects to false; the other references default to null or empty
 * lists.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_RatingSearch")
open class RatingSearchRequest(
    var jnyFltrL: List<JourneyFilter> = listOf(),
    var locFltrL: List<LocationFilter> = listOf(),
    var rect: HCIGeoRect? = null,
    var date: String? = null,
    var fullObjects: Boolean = false,
    var period: Int = -1,
    var rKey: HCIRatingKey? = null,
    var time: String? = null,
    var uId: String? = null,
) : HCIServiceRequest()
