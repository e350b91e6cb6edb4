package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * The context of an HCI product ("prodCtx"): its category as shown to the user, the train or
 * line number, the line name and the line's id.
 */
@Serializable
open class HCIProductContext(
    var catOut: String? = null,
    var num: String? = null,
    var line: String? = null,
    var lineId: String? = null
)
