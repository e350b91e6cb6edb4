/*
 * Serializable GUI element option holding actions, an icon number, text and a value, each
 * defaulting to an empty list or null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The icon field uses the JSON key icoX.
 */
@Serializable
open class HCIGuiElementOption(
    /**
     * Action list
     */
    @SerialName("actL")
    var actL: List<HCIGuiElementAction> = emptyList(),
    /**
     * Icon number
     */
    @SerialName("icoX")
    var icon: Int? = null,
    /**
     * Text
     */
    var text: String? = null,
    var value: String? = null
)
