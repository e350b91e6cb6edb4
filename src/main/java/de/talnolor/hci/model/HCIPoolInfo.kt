package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Decoding requires index and uic. Other fields have defaults: subType falls back to HCISubType.U,
 * and timeStamp to -1, meaning unset.
 */
@Serializable
open class HCIPoolInfo(

    /**
     * Index for this entry inside the pool
     */
    var index: Int,

    /**
     * uic
     */
    var uic: Int,

    /**
     * Begin date of this station (may be null)
     */
    var beginDate: String? = null,

    /**
     * Optional comment to describe the station
     */
    var comment: String? = null,

    /**
     * End date of this station (may be null)
     */
    var endDate: String? = null,

    /**
     * Whether this is an entry point pool
     */
    var isEntryPointPool: Boolean = false,

    /**
     * Subtype of this station
     */
    var subType: HCISubType = HCISubType.U,

    /**
     * Timestamp of this entry, -1 if not set
     */
    var timeStamp: Int = -1

)
