/*
 * Serializable rating search reply; the rating, user and technical message lists default to empty
 * and common data to null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name replaces the Kotlin class name wherever kotlinx.serialization records this type.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_RatingSearch")
open class RatingSearchResult(
    var common: CommonData? = null,
    var ratingL: List<HciRating> = emptyList(),
    var techMsgL: List<String> = emptyList(),
    var userL: List<User> = emptyList()
) : HCIServiceResult()
