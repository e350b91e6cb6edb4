package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * HCI client description.
 */
@Serializable
open class HCIClient @JvmOverloads constructor(
    /**
     * Type of the given client
     */
    var type: HCIClientType,
    /**
     * Position
     */
    var pos : Coordinate? = null,
    /**
     * String identifier of the client
     */
    var id : ClientId? = null,
    /**
     * Client short label
     */
    @SerialName("l") var label : String? = null,
    /**
     * Name of the HCI client without version
     */
    var name : String? = null,
    /**
     * Operating system of the client
     */
    var os : String? = null,
    /**
     * Screen resolution of current device
     */
    var res : String? = null,
    /**
     * Statistics Id
     */
    var stats : String? = null,
    /**
     * User agent of the client (client dependent field)
     */
    var ua : String? = null,
    /**
     * Serialized user id, accessed through [userId]
     */
    @SerialName("userId") private var _userId: String? = null,
    /**
     * Version of the HCi client
     */
    @SerialName("v") var version : Int = 0,
) {
    /**
     * Dynamo user id
     */
    var userId: String? by ValueDelegates.nullable(::_userId, "DYNAMO.1")
}
