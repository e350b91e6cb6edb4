package com.siemens.sdk.flow.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Each set value is delivered at most once. The first observer callback clears the pending flag,
 * so other observers and re-subscriptions get nothing until the next set.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    companion object {
        private const val TAG = "SingleLiveEvent"
    }

    private val pending = AtomicBoolean(false)

    /**
     * Begin observing this LiveData.
     *
     * @param owner The LifecycleOwner which controls the observer
     * @param observer The observer that will receive the events
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        hasActiveObservers()

        // Observe the internal MutableLiveData
        super.observe(owner, { t: T? ->
            // 只要状态从false变为true, 则调用带参的单参方法
            // 没有数据更新(pending不变), 就不会调用单参方法
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t as T)
            }
        })
    }

    /**
     * Sets the value. If there are active observers, the value will be dispatched to them.
     *
     * This method must be called from the main thread. If you need set a value from a background
     * thread, you can use [postValue]
     *
     * @param value The new value
     */
    override fun setValue(value: T?) {
        // The flag must be raised before super.setValue, because the dispatch to active observers
        // happens inside that call.
        pending.set(true)
        super.setValue(value)
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    fun call() {
        // A null value still raises the pending flag, so observers fire once.
        value = null
    }
}
