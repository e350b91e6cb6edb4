/*
 * Holds a serializable train composition record whose fields mostly carry plain defaults. The one
 * special field, stcDataX, is exposed through a versionedProperty delegate but stored in the
 * private _stcDataX, which holds the serialized stcDataX key. The full constructor fills every
 * field after the no-argument constructor has applied the initializers.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCITrainComposition")
public class TrainComposition {
    /**
     * **Default value:** - (empty list!)
     */
    public var stcGX: List<Int> = listOf()

    /**
     * **Default value:** - (empty list!)
     */
    public var tcocX: List<Int> = listOf()

    /**
     * Delegated properties have no backing field for kotlinx.serialization, so this private field
     * carries the value on the wire.
     */
    @SerialName("stcDataX")
    private var _stcDataX: Int? = null

    public var stcLDir: DirectionInfo? = null

    /**
     * **Default value:** 0
     */
    public var tcM: Int = 0

    /**
     * **Default value:** - (not set!)
     */
    public var tcpdX: Int? = null

    /**
     * **Default value:** - (not set!)
     */
    public var tctcX: Int? = null

    /**
     * Serialized through [_stcDataX] under the name `stcDataX`.
     *
     * **Default value:** - (not set!)
     */
    public var stcDataX: Int? by versionedProperty(
        ::_stcDataX, "SBB.7", "SBB.8", "SBB.9", "SBB.10", "SBB.11", "SBB.12", "SBB.13", "SBB.14", "SBB.15",
        "SBB.16", "SBB.17", "SBB.18", "SBB.19", "SBB.20", "SBB.21", "SBB.22", "SBB.23", "SBB.24", "SBB.25",
        "SBB.26", "SBB.27", "SBB.28", "SBB.29", "SBB.30",
    )
    public constructor()

    public constructor(
        stcGX: List<Int> = listOf(),
        tcocX: List<Int> = listOf(),
        stcDataX: Int? = null,
        stcLDir: DirectionInfo? = null,
        tcM: Int = 0,
        tcpdX: Int? = null,
        tctcX: Int? = null,
    ) : this() {
        this.stcGX = stcGX
        this.tcocX = tcocX
        // Writes the backing field directly, so the versionedProperty delegate is not invoked
        // during construction.
        this._stcDataX = stcDataX
        this.stcLDir = stcLDir
        this.tcM = tcM
        this.tcpdX = tcpdX
        this.tctcX = tctcX
    }
}
