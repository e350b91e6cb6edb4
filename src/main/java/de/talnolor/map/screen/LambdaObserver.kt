package de.talnolor.map.screen

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * [Observer] delegating to [function].
 *
 * It equals every other function adapting observer that wraps the same function, so an observer
 * can be matched again by its function.
 *
 * @see de.talnolor.map.viewmodel.MapViewModel
 */
internal class LambdaObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun equals(other: Any?): Boolean {
        // Equality depends only on the function delegate, so observers of any class adapting the
        // same function compare equal.
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Consistent with equals, which compares only the delegate.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun onChanged(value: Any?) {
        function(value)
    }
}
