package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Node of a view.
 */
@Serializable
public class HCIViewNode public constructor(
    /**
     * X position of the view.
     */
    public var viewX: Int,
)
