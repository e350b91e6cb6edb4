/*
 * Holds the decoded result of a journey course request as an HCIServiceResult subtype; every
 * property defaults to null or an empty list, so JSON with keys left out still decodes.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_JourneyCourse")
public class HciServiceResultJourneyCourse(
    public var common: CommonData? = null,
    public var edgePolys: List<PolylineGroup> = emptyList(),
    public var jnyL: List<HCIJourney> = emptyList(),
    public var mainPoly: PolylineGroup? = null,
    public var rect: HCIGeoRect? = null,
    public var techMsgL: List<String> = emptyList(),
    public var date: String? = null,
    public var time: String? = null
) : HCIServiceResult() {
    /**
     * The serialization plugin attaches the generated serializer() to this companion.
     */
    public companion object
}
