/*
 * Builds a graph-structure request: the nullable _input is what gets serialized, while other code
 * reads and writes it through the non-null delegated input.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_StructGraph")
open class StructGraphRequest(
    @SerialName("input")
    private var _input: GraphInputReference? = null,
) : HCIServiceRequest() {
    // Delegates to _input
    var input: GraphInputReference by ValueDelegates.nonNull(this::_input, "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3", "SMARTVMS.4")
}
