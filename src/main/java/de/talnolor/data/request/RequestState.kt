package de.talnolor.data.request

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Holds a current [T] value that is copied for returning and mutating to ensure readonly access.
 *
 * @param copy must create a deep copy of the value.
 */
open class RequestState<T : BaseRequest>(initialValue: T, private val copy: (T) -> T) {

    var currentState: T = initialValue
        private set

    private val mutableLiveData = MutableLiveData(copy(initialValue))
    val liveData: LiveData<T> = mutableLiveData

    /**
     * Returns a copy, so callers cannot mutate the stored state.
     */
    val value: T
        get() = copy(currentState)

    /** Returns a copy of the current value, as [value] does. */
    fun copyValue(): T = value

    /** Stores and publishes [requestParams], as [update] does. */
    fun updateValue(requestParams: T) = update(requestParams)

    fun updateState(modification: (T) -> Unit) {
        // Mutates the stored instance in place; update then stores and publishes a fresh copy.
        modification(currentState)
        update(currentState)
    }

    /** Stores a copy of [requestParams] and publishes it to [liveData]. */
    fun update(requestParams: T) {
        currentState = copy(requestParams)
        onBeforeSet(currentState)
        // postValue publishes asynchronously, so onAfterSet may run before observers see the new
        // value.
        mutableLiveData.postValue(copy(currentState))
        onAfterSet(currentState)
    }

    open fun onBeforeSet(value: T) = Unit

    open fun onAfterSet(value: T) = Unit
}
