/*
 * Serializes three optional HIM filter values held in private backing properties, while the public
 * properties read and write them only through CustomValueDelegate with the tag "SBB.30".
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the underscore-prefixed constructor properties carry SerialName; kotlinx.serialization
 * skips delegated properties, so extId, extIdSrc and mode are views, not extra fields.
 */
@Serializable
open class HCIHimMessageExternalInfoSelector(
    @SerialName("extId")
    private var _extId: String? = null,
    @SerialName("extIdSrc")
    private var _extIdSrc: String? = null,
    @SerialName("mode")
    private var _mode: HCIHimFilterMode? = null
) {

    /**
     * ID of HIM resource
     */
    var extId: String? by CustomValueDelegate(::_extId, "SBB.30")

    /**
     * Source of extId
     */
    var extIdSrc: String? by CustomValueDelegate(::_extIdSrc, "SBB.30")

    /**
     * Define a filter mode
     */
    var mode: HCIHimFilterMode? by CustomValueDelegate(::_mode, "SBB.30")
}
