/*
 * Serializable action where decoding requires tarElmX, while tarElmState and tarOptX may be
 * absent.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
public open class HCIGuiElementAction(
    public var tarElmX: Int,
    public var tarElmState: HCIGuiElementState? = null,
    public var tarOptX: Int? = null,
)
