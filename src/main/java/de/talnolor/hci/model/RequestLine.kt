package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One request that a one-field search read from the input (reqL): its kind and the locations of
 * the answer's common.locL that it starts from, goes to and passes.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIOneFieldSearchRequest")
open class RequestLine(
    var type: ProductFilter2? = null,
    @SerialName("arrLocRefL")
    var destIndices: List<Int> = emptyList(),
    @SerialName("depLocRefL")
    var startIndices: List<Int> = emptyList(),
    @SerialName("viaLocRefL")
    var viaIndices: List<Int> = emptyList(),
)
