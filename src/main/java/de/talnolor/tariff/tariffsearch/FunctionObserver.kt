/*
 * Adapts a plain Kotlin function to a LiveData Observer; equality and hash come from the wrapped
 * function, so two wrappers of one function count as the same observer.
 */
package de.talnolor.tariff.tariffsearch

import androidx.lifecycle.Observer

internal class FunctionObserver<T> constructor(private val function: (T) -> Unit) : Observer<T> {

    override fun onChanged(value: T) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        return other is FunctionObserver<*> && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
