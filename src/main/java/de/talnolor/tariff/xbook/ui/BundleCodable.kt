package de.talnolor.tariff.xbook.ui

import android.os.Bundle
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/** Keeps a serializable value in the bundle as its JSON text (null as null). */
inline fun <reified T> Bundle.putCodable(key: String, value: T?) {
    putString(key, value?.let { Json.encodeToString(it) })
}

/** The value that [putCodable] stored under the key, or null. */
inline fun <reified T> Bundle.getCodable(key: String): T? =
    getString(key)?.let { Json.decodeFromString<T>(it) }
