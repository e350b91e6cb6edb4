package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * A price as the HCI backend sends it: [amount] in the currency's smallest unit (cents) and the
 * [currency] code.
 */
@Serializable
open class HCIShareProduct(
    var amount: Int? = null,
    var currency: String? = null
)
