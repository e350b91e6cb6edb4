package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Holt eine Teilstrecke für ein INTERMODAL-naviRoute_soap
 * [min: 1, max: 1]
 */
@Serializable
class HCIPartialSearchSegment(
    /**
     * Start des nächsten Teilsuchabschnitts
     * [min: 1, max: 1]
     */
    var beginLoc: HCILocation,
    /**
     * Ziel des nächsten Teilsuchabschnitts
     * [min: 1, max: 1]
     */
    var endLoc: HCILocation,
    var beginDate: String?=null,
    var beginSupplChgTime: Int ?=null,
    var beginTime: String?=null,
    var endDate: String?=null,
    var endSupplChgTime: Int ?=null,
    var endTime: String?=null
)
