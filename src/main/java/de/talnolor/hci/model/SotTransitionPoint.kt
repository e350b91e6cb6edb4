package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 *    Message that contains information about a transition point
 */
@Serializable
class SotTransitionPoint(

    // transit location
    @SerialName("transitLoc") var transitLocation: HciSotTransitionLocation? = null,

    // transit date
    var transitDate: String? = null,

    // transit time
    var transitTime: String? = null
)
