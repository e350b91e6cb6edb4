package net.belteria.common.util

import kotlinx.serialization.json.Json

object JsonConfig {
    // Shared JSON instance with four builder options switched on
    @JvmStatic
    val json: Json = Json {
        // Every caller shares this instance, so changing an option affects them all.
        encodeDefaults = true
        ignoreUnknownKeys = true
        isLenient = true
        coerceInputValues = true
    }
}
