package de.talnolor.spf.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The operations that a usage offers. A missing list decodes as null.
 */
@Serializable
data class OperationsDto(
    @SerialName("operations") val items: List<OperationResponseDto>? = null
)

typealias Operations = OperationsDto
