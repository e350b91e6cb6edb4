/*
 * Builds HciExtensionDelegate objects from a mutable backing property, a default, a prefix and
 * version strings. There are three shapes: withDefault and nullable pass values through unchanged
 * with a given or null default, while nonNull asserts non-null and takes its default from the
 * property. Every other function, object member and class here reduces to one of these shapes. All
 * of them read the file-wide prefix when called, so setPrefix must run before the delegates that
 * should carry it are built.
 */
package de.talnolor.hci.model

import kotlin.reflect.KMutableProperty0

/**
 * Starts as null and is read only while a delegate is being constructed, never afterwards by this
 * file.
 */
private var prefix: String? = null

/**
 * Affects only delegates built after this call; delegates built earlier were handed the previous
 * value.
 */
internal fun setPrefix(value: String?) {
    prefix = value
}

/**
 * The identity mapping keeps the delegate's value type equal to the backing type T, so a nullable
 * T stays nullable.
 */
internal fun <T> withDefault(defaultValue: T, backingProperty: KMutableProperty0<T>, vararg extensions: String): HciExtensionDelegate<T, T> =
    HciExtensionDelegate(backingProperty, defaultValue, prefix, extensions) { value -> value }

/**
 * Works like withDefault with null as the default; the T? bound lets T itself be non-null, e.g. a
 * String? property gives T = String.
 */
internal fun <T> nullable(backingProperty: KMutableProperty0<T?>, vararg extensions: String): HciExtensionDelegate<T?, T?> =
    HciExtensionDelegate(backingProperty, null, prefix, extensions) { value -> value }

/**
 * The mapping throws NullPointerException on a null value. An inactive delegate leaves the
 * backing value as it is.
 */
internal fun <T> nonNull(backingProperty: KMutableProperty0<T>, vararg extensions: String): HciExtensionDelegate<T, T & Any> =
    HciExtensionDelegate(backingProperty, backingProperty.get(), prefix, extensions) { value -> value!! }

/** A delegate whose value type equals its backing property's type. */
internal typealias Delegate<T> = HciExtensionDelegate<T, T>

// The model's classes name the same three delegates in many ways; all of them build the ones above.

internal object ValueDelegates {
    // The * spread is required to pass the received array on as a vararg, and the callee gets a
    // copy of that array.
    fun <T> withDefault(default: T, property: KMutableProperty0<T>, vararg applicableVersions: String) = de.talnolor.hci.model.withDefault(default, property, *applicableVersions)
    fun <T> nullable(property: KMutableProperty0<T?>, vararg applicableVersions: String) = de.talnolor.hci.model.nullable(property, *applicableVersions)
    // Calls the property's get() right away, so the default is the backing value at the moment
    // this wrapper runs.
    fun <T> nonNull(property: KMutableProperty0<T>, vararg applicableVersions: String) = de.talnolor.hci.model.nonNull(property, *applicableVersions)
}

/**
 * Three of the four members forward to nullable and so build identical delegates for identical
 * arguments; only withDefault takes a default.
 */
internal object LazyProvider {
    fun <T> nullable(property: KMutableProperty0<T?>, vararg tag: String) = de.talnolor.hci.model.nullable(property, *tag)
    fun <T> delegate(property: KMutableProperty0<T?>, vararg versions: String) = de.talnolor.hci.model.nullable(property, *versions)
    fun <T> withVersions(property: KMutableProperty0<T?>, vararg versions: String) = de.talnolor.hci.model.nullable(property, *versions)
    fun <T> withDefault(default: T, property: KMutableProperty0<T>, vararg versions: String) = de.talnolor.hci.model.withDefault(default, property, *versions)
}

internal object PropertyDelegates {
    fun <T> delegate(property: KMutableProperty0<T?>, vararg versions: String) = de.talnolor.hci.model.nullable(property, *versions)
}

/**
 * Version strings are forwarded unchanged: restricted yields a null default, restrictedWithDefault
 * the given one.
 */
internal object HciPropertyDelegates {
    fun <T> restricted(property: KMutableProperty0<T?>, vararg versions: String) = de.talnolor.hci.model.nullable(property, *versions)
    fun <T> restrictedWithDefault(default: T, property: KMutableProperty0<T>, vararg versions: String) = de.talnolor.hci.model.withDefault(default, property, *versions)
}

/**
 * Overloads that share a name are told apart by the first argument: a property first selects
 * nullable, and a default followed by a property selects withDefault; versioned and hciExtension
 * work the same way.
 */
internal fun <T> versionedProperty(property: KMutableProperty0<T?>, vararg versions: String) = nullable(property, *versions)
internal fun <T> versionedProperty(default: T, property: KMutableProperty0<T>, vararg versions: String) = withDefault(default, property, *versions)
internal fun <T> versionedPropertyWithDefault(default: T, property: KMutableProperty0<T>, vararg versions: String) = withDefault(default, property, *versions)
internal fun <T> versionProperty(default: T, property: KMutableProperty0<T>, vararg versions: String) = withDefault(default, property, *versions)
internal fun <T> nullableVersionProperty(property: KMutableProperty0<T?>, vararg versions: String) = nullable(property, *versions)
internal fun <T> versioned(property: KMutableProperty0<T?>, vararg versions: String) = nullable(property, *versions)
internal fun <T> versioned(default: T, property: KMutableProperty0<T>, vararg versions: String) = withDefault(default, property, *versions)
internal fun <T> versionedWithDefault(default: T, property: KMutableProperty0<T>, vararg versions: String) = withDefault(default, property, *versions)
internal fun <T> versionedNullable(property: KMutableProperty0<T?>, vararg versions: String) = nullable(property, *versions)
internal fun <T> versionedOrNull(property: KMutableProperty0<T?>, vararg versions: String) = nullable(property, *versions)
internal fun <T> lazyPropertiesOf(property: KMutableProperty0<T?>, vararg versions: String) = nullable(property, *versions)
internal fun <T> propertyDelegate(property: KMutableProperty0<T?>, vararg versions: String) = nullable(property, *versions)
internal fun <T> pluginProperty(default: T, property: KMutableProperty0<T>, vararg versions: String) = withDefault(default, property, *versions)
internal fun <T> nullableDelegate(property: KMutableProperty0<T?>, vararg versions: String) = nullable(property, *versions)
internal fun <T> delegateWithDefault(default: T, property: KMutableProperty0<T>, vararg versions: String) = withDefault(default, property, *versions)
internal fun <T> hciExtension(property: KMutableProperty0<T?>, vararg versions: String) = nullable(property, *versions)
internal fun <T> hciExtension(default: T, property: KMutableProperty0<T>, vararg versions: String) = withDefault(default, property, *versions)
internal fun <T> hciExtensionOrDefault(default: T, property: KMutableProperty0<T>, vararg versions: String) = withDefault(default, property, *versions)
/**
 * None of the functions in this list forwards to nonNull, so each one keeps the identity mapping.
 */
internal fun <T> nullableHciExtension(property: KMutableProperty0<T?>, vararg versions: String) = nullable(property, *versions)

/**
 * Has no members of its own, so it acts like what nullable returns but can be named as a type;
 * prefix is read as the constructor runs.
 */
internal class UntilSchemaVersions<T>(property: KMutableProperty0<T?>, vararg versions: String) :
    HciExtensionDelegate<T?, T?>(property, null, prefix, versions, { value -> value })

/**
 * As with nonNull, property.get() runs once during construction, so the backing value at that time
 * becomes the default.
 */
internal class UntilSchemaVersionsNonNull<T>(property: KMutableProperty0<T>, vararg versions: String) :
    HciExtensionDelegate<T, T & Any>(property, property.get(), prefix, versions, { value -> value!! })

internal class CustomValueDelegate<T>(property: KMutableProperty0<T?>, vararg versions: String) :
    HciExtensionDelegate<T?, T?>(property, null, prefix, versions, { value -> value })

/**
 * Takes the same arguments as CustomValueDelegate and UntilSchemaVersions.
 */
internal class ValuesNullDelegate<T>(property: KMutableProperty0<T?>, vararg versions: String) :
    HciExtensionDelegate<T?, T?>(property, null, prefix, versions, { value -> value })

internal class ValuesDefaultDelegate<T>(default: T, property: KMutableProperty0<T>, vararg versions: String) :
    HciExtensionDelegate<T, T>(property, default, prefix, versions, { value -> value })

/**
 * Passes the same superclass arguments as ValuesDefaultDelegate, which match withDefault.
 */
internal class SinceVersionProperty<T>(default: T, property: KMutableProperty0<T>, vararg versions: String) :
    HciExtensionDelegate<T, T>(property, default, prefix, versions, { value -> value })
