package de.talnolor.hci.model

import kotlin.reflect.KMutableProperty0

/**
 * Captured when each delegate is built; call setPrefix before creating the delegates it should
 * affect.
 */
private var prefix: String? = null

internal fun setPrefix(value: String?) {
    prefix = value
}

/** A delegate whose value type equals its backing property's type. */
internal typealias Delegate<T> = HciExtensionDelegate<T, T>

internal object ValueDelegates {
    fun <T> withDefault(default: T, property: KMutableProperty0<T>, vararg applicableVersions: String): HciExtensionDelegate<T, T> =
        HciExtensionDelegate(property, default, prefix, applicableVersions) { value -> value }

    fun <T> nullable(property: KMutableProperty0<T?>, vararg applicableVersions: String): HciExtensionDelegate<T?, T?> =
        HciExtensionDelegate(property, null, prefix, applicableVersions) { value -> value }

    /**
     * The mapping throws NullPointerException on a null value. An inactive delegate leaves the
     * backing value as it is.
     */
    fun <T> nonNull(property: KMutableProperty0<T>, vararg applicableVersions: String): HciExtensionDelegate<T, T & Any> =
        HciExtensionDelegate(property, property.get(), prefix, applicableVersions) { value -> value!! }
}

// The model's classes name the same delegates in several ways; all of them build the ones above.

internal object LazyProvider {
    fun <T> nullable(property: KMutableProperty0<T?>, vararg tag: String) = ValueDelegates.nullable(property, *tag)
    fun <T> delegate(property: KMutableProperty0<T?>, vararg versions: String) = ValueDelegates.nullable(property, *versions)
    fun <T> withVersions(property: KMutableProperty0<T?>, vararg versions: String) = ValueDelegates.nullable(property, *versions)
    fun <T> withDefault(default: T, property: KMutableProperty0<T>, vararg versions: String) = ValueDelegates.withDefault(default, property, *versions)
}

internal object PropertyDelegates {
    fun <T> delegate(property: KMutableProperty0<T?>, vararg versions: String) = ValueDelegates.nullable(property, *versions)
}

internal object HciPropertyDelegates {
    fun <T> restricted(property: KMutableProperty0<T?>, vararg versions: String) = ValueDelegates.nullable(property, *versions)
    fun <T> restrictedWithDefault(default: T, property: KMutableProperty0<T>, vararg versions: String) = ValueDelegates.withDefault(default, property, *versions)
}

internal fun <T> versionedProperty(property: KMutableProperty0<T?>, vararg versions: String) = ValueDelegates.nullable(property, *versions)
internal fun <T> versionedProperty(default: T, property: KMutableProperty0<T>, vararg versions: String) = ValueDelegates.withDefault(default, property, *versions)
internal fun <T> versionedPropertyWithDefault(default: T, property: KMutableProperty0<T>, vararg versions: String) = ValueDelegates.withDefault(default, property, *versions)
internal fun <T> nullableDelegate(property: KMutableProperty0<T?>, vararg versions: String) = ValueDelegates.nullable(property, *versions)
internal fun <T> delegateWithDefault(default: T, property: KMutableProperty0<T>, vararg versions: String) = ValueDelegates.withDefault(default, property, *versions)
internal fun <T> hciExtension(property: KMutableProperty0<T?>, vararg versions: String) = ValueDelegates.nullable(property, *versions)
internal fun <T> hciExtension(default: T, property: KMutableProperty0<T>, vararg versions: String) = ValueDelegates.withDefault(default, property, *versions)
internal fun <T> hciExtensionOrDefault(default: T, property: KMutableProperty0<T>, vararg versions: String) = ValueDelegates.withDefault(default, property, *versions)

internal class UntilSchemaVersions<T>(property: KMutableProperty0<T?>, vararg versions: String) :
    HciExtensionDelegate<T?, T?>(property, null, prefix, versions, { value -> value })

internal class UntilSchemaVersionsNonNull<T>(property: KMutableProperty0<T>, vararg versions: String) :
    HciExtensionDelegate<T, T & Any>(property, property.get(), prefix, versions, { value -> value!! })

internal class CustomValueDelegate<T>(property: KMutableProperty0<T?>, vararg versions: String) :
    HciExtensionDelegate<T?, T?>(property, null, prefix, versions, { value -> value })
