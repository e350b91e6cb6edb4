package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * A product (train, bus or line) of the common part of an HCI result ("prodL"): its long and
 * short name, number and class, the icon and operator (indexes into the common lists), its
 * context, the HIM messages that concern it and its punctuality status.
 */
@Serializable
open class HCIProduct(
    var name: String? = null,
    var nameS: String? = null,
    var number: String? = null,
    var cls: Int = 0,
    var icoX: Int? = null,
    var oprX: Int? = null,
    var pid: String? = null,
    var prodCtx: HCIProductContext? = null,
    var himIdL: List<String> = emptyList(),
    var msgL: List<HciMessage> = emptyList(),
    var stat: HCIProductStatus? = null
)
