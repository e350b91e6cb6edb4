package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields default to null, so either may be absent when decoded.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITariffVariant")
class TariffVariant(
    /**
     * Text of the tariff variant.
     */
    var text: String? = null,

    /**
     * Tariff context.
     */
    var trfCtx: String? = null,

    )
