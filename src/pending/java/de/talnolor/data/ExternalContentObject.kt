package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
data class ExternalContentObject(
    val content: ContentObject? = null,
    val contentAlt: List<ContentObject?> = mutableListOf(),
    val text: String? = null,
    val textS: String? = null,
    val iconName: String? = null,
    val provider: String? = null,
    val providerName: String? = null
) {
    /**
     * Returns a copy whose [contentAlt] is a new list, so that it is not shared with this object.
     */
    fun deepCopy(): ExternalContentObject {
        // Only the list is new; content and the list's entries are the same instances in both
        // objects.
        return ExternalContentObject(content, ArrayList(contentAlt), text, textS, iconName, provider, providerName)
    }
}
