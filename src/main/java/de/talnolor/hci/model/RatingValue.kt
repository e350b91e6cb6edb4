/*
 * Serializable rating entry pairing an XmlElement key with an integer value, encoded as "val", and
 * a count, encoded as "cnt".
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIRatingValue")
open class RatingValue(
    var key: XmlElement,
    @SerialName("val")
    var value: Int,
    @SerialName("cnt")
    var count: Int = -1,
)
