package de.talnolor.hci.model

import kotlin.reflect.KProperty

/**
 * Captured when each delegate is built; call setPrefix before creating the delegates it should
 * affect.
 */
private var prefix: String? = null

internal fun setPrefix(value: String?) {
    prefix = value
}

internal fun <T> withDefault(defaultValue: T, backingProperty: KProperty<T>, vararg extensions: String): HciExtensionDelegate<T, T> =
    HciExtensionDelegate(backingProperty, defaultValue, prefix, extensions) { value -> value }

internal fun <T: Any> nullable(backingProperty: KProperty<T>, vararg extensions: String): HciExtensionDelegate<T?, T?> =
    HciExtensionDelegate(backingProperty, null, prefix, extensions) { value -> value }

/**
 * The mapping throws NullPointerException on a null value.
 */
internal fun <T: Any> nonNull(backingProperty: KProperty<T>, vararg extensions: String): HciExtensionDelegate<T?, T?> =
    HciExtensionDelegate(backingProperty, null, prefix, extensions) { value -> value!! }
