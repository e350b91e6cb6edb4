/*
 * Holds the decoded result of a rating store request, which carries only technical messages and
 * defaults to an empty list.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_RatingStore")
public class HciServiceResultRatingStore(
    public var techMsgL: List<String> = emptyList()
) : HCIServiceResult() {
    public companion object
}
