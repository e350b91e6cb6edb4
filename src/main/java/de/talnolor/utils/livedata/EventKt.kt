@file:JvmName("EventKt")

package de.talnolor.utils.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

private fun <T> notifyPeeked(observer: Observer<T>, event: Event<T>?) {
    event?.peek()?.let { observer.onChanged(it) }
}

private fun <T> notifyConsumed(scope: String, observer: Observer<T>, event: Event<T>?) {
    // Null events and anything consume returns null for never reach the observer.
    event?.consume(scope)?.let { observer.onChanged(it) }
}

/**
 * Observes the event contents without consuming it for specific scopes.
 */
fun <T> LiveData<Event<T>>.observeContent(
    lifecycleOwner: LifecycleOwner,
    observer: Observer<T>
): Observer<Event<T>> {
    // Returns the wrapper because that is what observe registered; removeObserver needs it rather
    // than the given observer.
    val eventObserver = Observer<Event<T>> { notifyPeeked(observer, it) }
    observe(lifecycleOwner, eventObserver)
    return eventObserver
}

/**
 * Observes the event contents consuming it in the specified scope.
 */
@JvmOverloads
fun <T> LiveData<Event<T>>.observeEvent(
    lifecycleOwner: LifecycleOwner,
    scope: String = "",
    listener: Observer<T>
): Observer<Event<T>> {
    val eventObserver = Observer<Event<T>> { notifyConsumed(scope, listener, it) }
    observe(lifecycleOwner, eventObserver)
    return eventObserver
}

/**
 * Observes the event event contents with [scope], consuming it, until [condition] returns true.
 */
fun <T> LiveData<Event<T>>.observeEventUntil(
    lifecycleOwner: LifecycleOwner,
    scope: String = "",
    condition: (T) -> Boolean,
    observer: Observer<T>
) {
    observe(lifecycleOwner, object : Observer<Event<T>> {
        override fun onChanged(event: Event<T>) {
            event.consume(scope)?.let {
                observer.onChanged(it)
                // The matching value is still delivered; the observer is removed only after it.
                if (condition(it)) {
                    removeObserver(this)
                }
            }
        }
    })
}

/**
 * Observes the next event event contents with [scope] consuming it. Any previous event will be marked as consumed.
 */
@JvmOverloads
fun <T> LiveData<Event<T>>.observeNextEvent(
    lifecycleOwner: LifecycleOwner,
    scope: String = "",
    observer: Observer<T>
) {
    // Consumes the current value in this scope before observe replays it, so the observer fires
    // only for an event set after this call.
    this.value?.consume(scope)
    observe(lifecycleOwner, object : Observer<Event<T>> {
        override fun onChanged(event: Event<T>) {
            event.consume(scope)?.let {
                // Removing before the callback keeps delivery to one event, even if the observer
                // sets a new event synchronously.
                removeObserver(this)
                observer.onChanged(it)
            }
        }
    })
}

/**
 * postValue may be called from any thread, but only the last value posted before the main thread
 * runs is delivered. setEvent must run on the main thread.
 */
fun <T> MutableLiveData<Event<T>>.postEvent(value: T) = postValue(Event(value))

fun <T> MutableLiveData<Event<T>>.setEvent(value: T) = setValue(Event(value))

fun MutableLiveData<Event<Unit>>.postEvent() = postValue(Event(Unit))

fun MutableLiveData<Event<Unit>>.setEvent() = setValue(Event(Unit))
