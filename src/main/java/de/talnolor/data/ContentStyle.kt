package de.talnolor.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/**
 * The content styles of a location: style id to style value (looked up by the views that show
 * the location).
 */
@Serializable
data class ContentStyle(
    val styleMap: Map<String, String>? = null
) {
    companion object {
        /**
         * Reads a content style from its stored form, a JSON object of style id to value.
         * Returns null if the text is no such object.
         */
        @JvmStatic
        fun parse(value: String): ContentStyle? = try {
            ContentStyle(Json.decodeFromString<Map<String, String>>(value))
        } catch (e: SerializationException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
