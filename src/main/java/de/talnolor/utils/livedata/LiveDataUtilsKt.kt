/*
 * Derives LiveData from other LiveData. Each multi-source mapper feeds all sources into one
 * MediatorLiveData and recomputes from the latest values, and the Boolean helpers build on the
 * two-source form.
 */
package de.talnolor.utils.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Returns the same object, typed as LiveData, so holders of the result cannot call setValue or
 * postValue without a cast.
 */
fun <T> MutableLiveData<T>.getAsImmutable(): LiveData<T> = this

fun <T1, T2, R> multiMapLiveData(
    source1: LiveData<out T1>,
    source2: LiveData<out T2>,
    map: (T1?, T2?) -> R
): LiveData<R> {
    val result = MediatorLiveData<R>()
    // The changed value arrives as it, while the other source is read through value, which stays
    // null until that source is set. Either source emitting triggers map.
    result.addSource(source1) { result.value = map(it, source2.value) }
    result.addSource(source2) { result.value = map(source1.value, it) }
    return result
}

fun <T1, T2, T3, R> multiMapLiveData(
    source1: LiveData<out T1>,
    source2: LiveData<out T2>,
    source3: LiveData<out T3>,
    map: (T1?, T2?, T3?) -> R
): LiveData<R> {
    val result = MediatorLiveData<R>()
    result.addSource(source1) { result.value = map(it, source2.value, source3.value) }
    result.addSource(source2) { result.value = map(source1.value, it, source3.value) }
    // Each source recomputes from its new value plus the others' current ones, e.g. only source3
    // set gives map(null, null, v).
    result.addSource(source3) { result.value = map(source1.value, source2.value, it) }
    return result
}

/**
 * The same as multiMapLiveData(this, other, map), called on the first source.
 */
@JvmName("multiMapLiveDataOf")
fun <T1, T2, R> LiveData<out T1>.multiMapLiveData(
    other: LiveData<out T2>,
    map: (T1?, T2?) -> R
): LiveData<R> = multiMapLiveData(this, other, map)

fun LiveData<out Boolean>.or(
    other: LiveData<out Boolean>
): LiveData<Boolean> {
    // Null counts as false, so null or true gives true.
    return multiMapLiveData(this, other) { a, b -> a == true || b == true }
}

fun LiveData<out Boolean>.and(
    other: LiveData<out Boolean>
): LiveData<Boolean> {
    // Both must be exactly true, so true and null gives false.
    return multiMapLiveData(this, other) { a, b -> a == true && b == true }
}

/**
 * Null values are dropped and never reach observer.
 */
fun <T> LiveData<T>.observeNonNull(lifecycleOwner: LifecycleOwner, observer: Observer<T>) =
    observe(lifecycleOwner) { it?.let(observer::onChanged) }
