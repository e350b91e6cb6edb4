/*
 * Serializable reach position holding change count, duration and optional locX, lastLocX and
 * prodX.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing chg or dur decode as -1.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIReachPos")
public open class HciReachPos(
    @SerialName("chg")
    public var changes: Int = -1,
    @SerialName("dur")
    public var duration: Int = -1,
    public var lastLocX: Int? = null,
    public var locX: Int? = null,
    public var prodX: Int? = null,
)
