/*
 * Holds a link and optional label; decoding fails without url.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
class HCIUrl(
    var url: String,
    var label: String? = null,
)
