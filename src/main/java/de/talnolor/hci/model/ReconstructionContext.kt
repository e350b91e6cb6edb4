package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request to convert reconstruction contexts.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_ReconstructionContextConverter")
public class ReconstructionContext(
    public var mode: ReconstructionContextConvertMode,
    public var ctxL: List<String>,
) : HCIServiceRequest()
