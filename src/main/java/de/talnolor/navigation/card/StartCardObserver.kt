/*
 * Observer that passes start-card values to a wrapped function, with equality and hash based on
 * that function, as in FunctionObserver.
 */
package de.talnolor.navigation.card

import androidx.lifecycle.Observer

internal class StartCardObserver(private val function: (StartCard?) -> Unit) : Observer<StartCard?> {
    override fun onChanged(value: StartCard?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        return other is StartCardObserver && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
