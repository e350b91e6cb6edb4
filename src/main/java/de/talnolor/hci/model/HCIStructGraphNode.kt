/*
 * Holds one graph node as a kotlinx-serializable model whose JSON keys map onto private backing
 * fields. Each public property is a delegate from ValueDelegates, bound to its backing field by a
 * property reference, so the properties and the serialized data share that field.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class is open, and all constructor parameters have defaults, so a node can be built empty.
 */
@Serializable
public open class HCIStructGraphNode(

    @SerialName("coord")
    private var _coord: HCICoord? = null,

    @SerialName("id")
    private var _id: String? = null,

    @SerialName("locX")
    private var _locX: Int? = null,

    @SerialName("mainNodeX")
    private var _mainNodeX: Int = -1,

    @SerialName("name")
    private var _name: String? = null,

    @SerialName("type")
    private var _type: HCIStructGraphNodeType? = null,

) {
    // Public accessors delegate to the serialized backing fields
    var coord: HCICoord? by ValueDelegates.nullable(this::_coord, "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3", "SMARTVMS.4")

    var id: String? by ValueDelegates.nullable(this::_id, "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3", "SMARTVMS.4")

    var locX: Int? by ValueDelegates.nullable(this::_locX, "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3", "SMARTVMS.4")

    /**
     * The -1 default appears both here and on the constructor parameter, so changing one without
     * the other would make them disagree.
     */
    var mainNodeX: Int by ValueDelegates.withDefault(-1, this::_mainNodeX, "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3", "SMARTVMS.4")

    var name: String? by ValueDelegates.nullable(this::_name, "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3", "SMARTVMS.4")

    /**
     * Like the other properties, this passes the same four string arguments after the field
     * reference.
     */
    var type: HCIStructGraphNodeType? by ValueDelegates.nullable(this::_type, "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3", "SMARTVMS.4")
}
