/*
 * Holds a reference from a journey to a message by index himX, with four optional integer fields.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only himX is required when decoding, and the other fields become null when absent.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyHimMsg")
public open class HCIJourneyHimMsg(
    @JvmField
    public var himX: Int,

    @JvmField
    public var fIdx: Int? = null,

    @JvmField
    public var fLocX: Int? = null,

    @JvmField
    public var tIdx: Int? = null,

    @JvmField
    public var tLocX: Int? = null
)
