/*
 * Serializable request that keeps its fields in private constructor properties, exposed under
 * their plain names through @SerialName, while public properties read and write them through
 * ValueDelegates. Each accessor passes a reference to its backing property and the same four
 * SMARTVMS strings. input, intervalSize and intervalStep use nonNull.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level SerialName below is the name kotlinx.serialization writes when this request is
 * encoded polymorphically as an HCIServiceRequest.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_JourneyStructGraphPos")
open class JourneyStructGraphPosRequest(
    @SerialName("input") private var _input: GraphInputReference? = null,
    @SerialName("jnyFltrL") private var _jnyFltrL: List<JourneyFilter> = emptyList(),
    @SerialName("intervalSize") private var _intervalSize: Int? = null,
    @SerialName("intervalStep") private var _intervalStep: Int? = null,
    @SerialName("trainPosMode") private var _trainPosMode: TrainPosMode = TrainPosMode.CALC_ONLY
) : HCIServiceRequest() {
    // Public accessors delegate to the serialized backing properties
    var input: GraphInputReference? by ValueDelegates.nonNull(::_input, "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3", "SMARTVMS.4")
    /**
     * jnyFltrL and trainPosMode use withDefault, passing the same default value as their
     * constructor parameter.
     */
    var jnyFltrL: List<JourneyFilter> by ValueDelegates.withDefault(emptyList(), ::_jnyFltrL, "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3", "SMARTVMS.4")
    var intervalSize: Int? by ValueDelegates.nonNull(::_intervalSize, "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3", "SMARTVMS.4")
    var intervalStep: Int? by ValueDelegates.nonNull(::_intervalStep, "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3", "SMARTVMS.4")
    var trainPosMode: TrainPosMode by ValueDelegates.withDefault(TrainPosMode.CALC_ONLY, ::_trainPosMode, "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3", "SMARTVMS.4")
}
