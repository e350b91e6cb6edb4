/*
 * Pairs a required warning with optional text; input lacking warn fails to decode, and absent text
 * stays null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceWarningData")
public open class HciServiceWarningData(
    public var warn: HciWarning,
    public var text: String? = null,
)
