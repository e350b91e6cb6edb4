/*
 * Serializable external id and its source, stored in the raw _extId and _extIdSrc fields under the
 * keys extId and extIdSrc.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The public properties delegate to the raw fields through ValueDelegates.nullable.
 */
@Serializable
open class HCIHimMessageExternalInfo(
    @SerialName("extId")
    internal var _extId: String? = null,
    @SerialName("extIdSrc")
    internal var _extIdSrc: String? = null
) {

    /**
     * External identifier
     */
    var extId by ValueDelegates.nullable(this::_extId, "SBB.30")
    /**
     * Originator of the external id
     */
    var extIdSrc by ValueDelegates.nullable(this::_extIdSrc, "SBB.30")
}
