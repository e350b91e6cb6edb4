/*
 * Holds four string lists, read from and written to the short keys ID, ON, PN and XV.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so any absent key decodes to an empty list.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIFareEntity")
public open class HCIFareEntity(
    @SerialName("ID")
    public var ids: List<String> = emptyList(),
    @SerialName("ON")
    public var onList: List<String> = emptyList(),
    @SerialName("PN")
    public var pnList: List<String> = emptyList(),
    @SerialName("XV")
    public var xvList: List<String> = emptyList()
)
