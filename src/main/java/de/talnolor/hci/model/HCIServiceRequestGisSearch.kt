package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * @param refLoc the location that all results are related to
 * @param strategy preference settings for the results
 * @param preselectionL preselection list
 * @param date queried date [optional]
 * @param snapCoordinates whether coordinates are snapped [default: true]
 * @param time queried time [optional]
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_GisSearch")
public open class HCIServiceRequestGisSearch (

    public var refLoc: HCILocation,

    public var strategy: HCILocPreselectionStrategy,

    public var preselectionL: List<Preselection>,

    public var date : String ? = null,

    public var snapCoordinates: Boolean = true,

    public var time : String ? = null


) : HCIServiceRequest()
