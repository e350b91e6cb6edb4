/*
 * Holds a list of HciMessage values plus a fixed set of boolean flags, as a mutable, open,
 * kotlinx-serializable model in which every property has a default.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Every property defaults to an empty list or false, so input that lacks a key still decodes
 * instead of failing as a missing field.
 */
@Serializable
public open class HCIJourneyTransitStatus(
    public var msgL: List<HciMessage> = listOf(),
    public var GU: Boolean = false,
    public var allRt: Boolean = false,
    public var departed: Boolean = false,
    public var garant: Boolean = false,
    public var need: Boolean = false,
    public var noNeed: Boolean = false,
    public var noWait: Boolean = false,
    public var nonGarant: Boolean = false,
    public var notToRule: Boolean = false,
    public var rtOk: Boolean = false,
    public var sollOk: Boolean = false,
    public var theoOk: Boolean = false,
    public var toRule: Boolean = false,
    public var trackChange: Boolean = false,
    public var useWalk: Boolean = false,
    public var waitExists: Boolean = false,
    public var wruleExists: Boolean = false
)
