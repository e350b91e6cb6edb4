/*
 * Serializable record of one preselection edge's measures and error.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so any may be missing.
 */
@Serializable
public open class HCIPreselectionEdge public constructor(
    public var cost: Int? = null,
    public var dist: Int? = null,
    public var dur: String? = null,
    public var err: HCIError? = null,
    public var id: String? = null,
    public var speed: Int? = null,
    public var value: Int? = null,
)
