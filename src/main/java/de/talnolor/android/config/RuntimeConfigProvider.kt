package de.talnolor.android.config

import android.content.Context
import android.os.Bundle

/**
 * Supplies one configuration value at run time; [RuntimeConfig] keeps the providers by [key].
 * Implementations are named by string resources "haf_class_name_runtime_config_provider_..." and
 * need a public no-argument constructor.
 */
interface RuntimeConfigProvider<T> {
    val key: String

    suspend fun getValue(context: Context, params: Bundle?): T?
}
