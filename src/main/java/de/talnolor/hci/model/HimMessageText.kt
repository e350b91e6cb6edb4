/*
 * Pairs integer tag ids, kept under key gTagXL, with texts; both decode to empty lists when
 * absent.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIHimMessageText")
public open class HimMessageText(
    @SerialName("gTagXL")
    public var tagIds: List<Int> = emptyList(),
    public var texts: List<HCIText> = emptyList()
)
