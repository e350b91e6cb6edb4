package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIBlockedEdge")
public class BlockedEdge {
    /**
     * The blocked edge's start place.
     */
    public lateinit var fromLoc: HCILocation

    /**
     * The blocked edge's end place.
     */
    public lateinit var toLoc: HCILocation

    /**
     * **Default value:** false
     */
    public var blockOnlyIfInOutAllowed: Boolean = false

    /**
     * **Default value:** true
     */
    public var isBidirectional: Boolean = true
    /**
     * fromLoc and toLoc stay uninitialized here. Reading them before assignment throws
     * UninitializedPropertyAccessException.
     */
    public constructor()
}
