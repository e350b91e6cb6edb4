package de.norlalin.htd.android.lib.cibo

import androidx.lifecycle.Observer

/** Observer that passes every changed value to a function
 *
 * @param function Called with each new value
 */
internal class FunctionObserver<T>(val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        // Every value delivered by the LiveData, including repeats and nulls, is passed unchanged
        // to the function.
        function(value)
    }
}
