package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * Both fields default to null, so an empty JSON object still decodes.
 */
@Serializable
data class ContentObject(
    /** denotes the type of the content */
    val type: ExternalLinkContentType? = null,
    val content: String? = null,
)
