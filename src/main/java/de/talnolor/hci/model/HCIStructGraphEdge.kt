/*
 * Three nullable values, each kept in a private field that kotlinx.serialization maps to its JSON
 * name and exposed by a public property delegated through LazyProvider.delegate with the same four
 * string keys.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All three constructor fields default to null, so any key may be missing when decoding.
 */
@Serializable
public open class HCIStructGraphEdge(
    @SerialName(value = "fromNodeX")
    private var _fromNodeX: Int? = null,
    @SerialName(value = "id")
    private var _id: String? = null,
    @SerialName(value = "toNodeX")
    private var _toNodeX: Int? = null
) {

    // The public properties delegate to the serialized backing fields.
    var fromNodeX: Int? by LazyProvider.delegate(this::_fromNodeX, "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3", "SMARTVMS.4")

    var id: String? by LazyProvider.delegate(this::_id, "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3", "SMARTVMS.4")

    var toNodeX: Int? by LazyProvider.delegate(this::_toNodeX, "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3", "SMARTVMS.4")
}
