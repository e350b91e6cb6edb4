package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 *
 * GUI
 *
 */
@Serializable
public class HCIClientFilterGui(
    /**
     * Further filter description
     *
     */
    public var desc: String? = null,
    /**
     * Icon index
     *
     */
    public var icoX: Int? = null,
    /**
     * View mode
     *
     */
    public var state: HCIFilterState = HCIFilterState.A,
    /**
     * Display name
     *
     */
    public var txt: String? = null,
    /**
     * alternative display name
     *
     */
    public var txtA: String? = null,
    /**
     * Type
     *
     */
    public var type: HCIFilterType = HCIFilterType.U,
    /**
     * Maximum zoom value
     *
     */
    public var zoomMax: Int? = null,
    /**
     * Minimum zoom value
     *
     */
    public var zoomMin: Int? = null
)
