/*
 * Serializable auth record holding a required type and four optional strings that stay null unless
 * set.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCIAuth (
    var type: HCIAuthType,
    var aid: String? = null,
    var hash: String? = null,
    var mac: String? = null,
    var mic: String? = null
)
