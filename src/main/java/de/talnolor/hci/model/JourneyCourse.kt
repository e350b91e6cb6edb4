/*
 * Describes a journey-course request as a mutable, serializable data holder whose properties are
 * encoded under short wire keys given by their @SerialName. Properties without @SerialName, such
 * as date and time, keep their Kotlin names as keys, and every property has a default, so any
 * subset can be set.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_JourneyCourse")
public open class JourneyCourse(
    @SerialName("arrLoc")
    public var arrivalLocation: HCILocation? = null,
    @SerialName("depLoc")
    public var departureLocation: HCILocation? = null,
    @SerialName("jnyFltrL")
    public var jnyFltrL: List<JourneyFilter> = listOf(),
    public var date: String? = null,
    @SerialName("dir")
    public var dir: Direction = Direction.FB,
    @SerialName("getEdgeAni")
    public var edgeAnimation: Boolean = false,
    @SerialName("getEdgeCourse")
    public var edgeCourse: Boolean = false,
    @SerialName("getIST")
    public var showIst: Boolean = true,
    @SerialName("getMainAni")
    public var mainAnimation: Boolean = false,
    @SerialName("getMainCourse")
    public var mainCourse: Boolean = true,
    @SerialName("getPassLoc")
    public var passLocations: Boolean = false,
    @SerialName("getPolyline")
    public var polyline: Boolean = false,
    @SerialName("jid")
    public var journeyId: String? = null,
    @SerialName("perSize")
    public var periodSize: Int = 0,
    @SerialName("perStep")
    public var periodStep: Int = 5000,
    public var time: String? = null,
    public var trainPosMode: TrainPosMode = TrainPosMode.CALC_ONLY
) : HCIServiceRequest()
