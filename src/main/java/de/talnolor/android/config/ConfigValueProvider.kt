package de.talnolor.android.config

import android.content.Context
import android.os.Bundle

/**
 * An interface for a single config value provider.
 *
 * @param <T> the type of this value
 */
interface ConfigValueProvider<T> {
    /**
     * Returns the configuration value.
     *
     * @param context the context
     * @param params  the request params
     * @return the configuration value
     */
    suspend fun getValue(context: Context, params: Bundle?): T?

    /**
     * Gets the key of the value.
     *
     * @return the key of the value
     */
    val key: String
}

/** The name [RuntimeConfig] keeps its providers under. */
typealias RuntimeConfigProvider<T> = ConfigValueProvider<T>
