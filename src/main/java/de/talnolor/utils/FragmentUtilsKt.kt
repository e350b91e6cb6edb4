/*
 * Fragment extensions that lazily read required values from the fragment's arguments, throwing
 * IllegalArgumentException when a key is missing or null.
 */
package de.talnolor.utils

import android.os.Build
import androidx.fragment.app.Fragment
import java.io.Serializable

private fun throwArgumentNotPassed(argument: String): Nothing =
    throw IllegalArgumentException("argument $argument not passed")

/**
 * The arguments are read on first access, not at declaration.
 */
fun <T : Serializable> Fragment.requireSerializableArgument(key: String, clazz: Class<T>): Lazy<T> =
    lazy {
        // API 33+ uses the typed lookup; older releases use the deprecated untyped call with an
        // unchecked cast.
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            (requireArguments().getSerializable(key, clazz))
        } else {
            (requireArguments().getSerializable(key) as T?)
        } ?: throwArgumentNotPassed(key)
    }

fun Fragment.requireStringArgument(
    key: String
): Lazy<String> =
    lazy {
        requireArguments().getString(key) ?: throwArgumentNotPassed(key)
    }
