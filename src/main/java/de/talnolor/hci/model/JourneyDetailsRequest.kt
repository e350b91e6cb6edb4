package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Service request for the details of a journey, serialized as HCIServiceRequest_JourneyDetails.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_JourneyDetails")
class JourneyDetailsRequest(
            var aLoc: HCILocation? = null,
            var dLoc: HCILocation? = null,
            var aDate: String? = null,
            var aIdx: Int = -1,
            var aTime: String? = null,
            var dDate: String? = null,
            var dIdx: Int = -1,
            var dTime: String? = null,
            var date: String? = null,
            @SerialName("getAltCoordinates")
            var altCoordinates: Boolean = false,
            @SerialName("getAnnotations")
            var annotations: Boolean = false,
            @SerialName("getPasslist")
            var passlist: Boolean = true,
            @SerialName("getPolyline")
            var polyline: Boolean = true,
            @SerialName("getSimpleTrainComposition")
            var simpleTrainComposition: Boolean = false,
            @SerialName("getTrainComposition")
            var trainComposition: Boolean = false,
            var jid: String? = null,
            var name: String? = null,
            var polySplitting: Boolean = false,
            var trainPosMode: TrainPosMode = TrainPosMode.CALC
) : HCIServiceRequest()
