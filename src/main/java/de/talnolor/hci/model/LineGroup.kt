/*
 * Serializable model of a titled line group keyed by grpCtx, holding a message list that defaults
 * to empty and an optional icoX.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCILineGroup")
public open class LineGroup(
    public var grpCtx: String,
    public var title: String,
    public var msgL: List<HciMessage> = emptyList(),
    public var icoX: Int? = null,
)
