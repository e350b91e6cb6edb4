/*
 * Holds a token string and its expiry time, and converts it to and from JSON with the shared
 * JsonConfig.json settings, so toJson output can be read back by fromJson.
 */
package net.belteria.cibo

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer
import net.belteria.common.util.JsonConfig

@Serializable
data class Token(
    val token: String,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    val expiresOn: DateTime
) {

    companion object {
        // Returns null for missing or malformed input
        fun fromJson(data: String?) = data?.runCatching {
            // Any decoding exception is caught by runCatching and turned into null.
            JsonConfig.json.decodeFromString<Token>(this)
        }?.getOrNull()
    }

    fun toJson() = JsonConfig.json.encodeToString(this)
}
