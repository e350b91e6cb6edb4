@file:JvmName("ReflectionUtilsKt")

package de.talnolor.utils

import java.lang.reflect.Field

/**
 * The value of this field on [receiver] (null for a static field), or null when it can't be read.
 */
fun Field.tryGetValue(receiver: Any?): Any? = try {
    get(receiver)
} catch (e: Exception) {
    null
}

/**
 * The class of the given name, or null when it isn't on the class path.
 */
fun tryGetClass(className: String): Class<*>? = try {
    Class.forName(className)
} catch (e: ClassNotFoundException) {
    null
} catch (e: LinkageError) {
    null
}

/**
 * The class named by this string, or null when it isn't on the class path.
 */
@JvmName("tryGetClassOf")
fun String.tryGetClass(): Class<*>? = tryGetClass(this)

/**
 * True if a class of this name is on the class path.
 */
fun classExists(className: String): Boolean = tryGetClass(className) != null
