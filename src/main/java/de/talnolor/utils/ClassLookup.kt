@file:JvmName("ReflectionUtilsKt")

package de.talnolor.utils

/** True when a class of this name is on the class path, i.e. the module that holds it is built in. */
fun classExists(className: String): Boolean = tryGetClass(className) != null
