/*
 * Returns the cached value for the key, or on a miss produces, stores and returns a new one.
 */
package de.talnolor.utils

import android.util.LruCache

inline fun <Key : Any, Value : Any> LruCache<Key, Value>.getOrPut(
    key: Key,
    valueProducer: () -> Value
): Value {
    val cached = this[key]
    return if (cached == null) valueProducer().also { put(key, it) } else cached
}
