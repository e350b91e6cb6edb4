/*
 * Observer that passes each value to a wrapped function; equality and hash follow that function,
 * so observers wrapping an equal function count as equal.
 */
package de.talnolor.navigation.card

import androidx.lifecycle.Observer

internal class FunctionObserver<T>(private val function: (T?) -> Unit) : Observer<T?> {
    override fun onChanged(value: T?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        return other is FunctionObserver<*> && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
