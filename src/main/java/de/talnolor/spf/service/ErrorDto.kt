package de.talnolor.spf.service

import kotlinx.serialization.Serializable

/**
 * Error body of the sales platform. A missing list decodes as empty.
 */
@Serializable
data class ErrorDto(
    val errors: List<Error> = emptyList()
) {
    @Serializable
    data class Error(
        val message: String? = null
    )
}
