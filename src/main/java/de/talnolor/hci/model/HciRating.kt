/*
 * Holds one rating (journey, location, user position, rated values, plus date, time and string
 * identifiers) as a kotlinx.serialization model, where the @SerialName values set the short JSON
 * keys.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName(value = "de.talnolor.hci.model.HCIRating")
public open class HciRating(
    @SerialName(value = "jny") public var journey: HCIJourney? = null,
    @SerialName(value = "loc") public var location: HCILocation? = null,
    @SerialName(value = "uPos") public var position: HCICoord? = null,
    @SerialName(value = "valueL") public var valueList: List<RatingValue> = emptyList(),
    public var date: String? = null,
    @SerialName(value = "jid") public var journeyId: String? = null,
    @SerialName(value = "lid") public var locationId: String? = null,
    public var time: String? = null,
    @SerialName(value = "uId") public var uniqueId: String? = null
)
