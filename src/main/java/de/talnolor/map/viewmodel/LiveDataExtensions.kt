/*
 * Extensions that set LiveData values inside runOnUiThread, wrapping each payload in Event, while
 * postEvent sends a Unit event.
 */
package de.talnolor.map.viewmodel

import androidx.lifecycle.MutableLiveData
import de.talnolor.utils.runOnUiThread
import de.talnolor.utils.livedata.Event

private fun <T> MutableLiveData<T>.postNow(value: T) {
    runOnUiThread { this@postNow.value = value }
}

fun <T> MutableLiveData<Event<T>>.postEventNow(value: T) {
    runOnUiThread { this@postEventNow.value = Event(value) }
}

fun MutableLiveData<Event<Unit>>.postEvent() {
    postEventNow(Unit)
}
