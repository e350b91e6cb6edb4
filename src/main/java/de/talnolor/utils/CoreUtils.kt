package de.talnolor.utils

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import kotlin.time.Duration

/**
 * Do the thing, but in background (Dispatchers.IO).
 */
fun async(lifecycleOwner: LifecycleOwner, action: Runnable) =
    lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { action.run() }

/**
 * Do the thing once the Deferred is available and the result had been computed.
 */
fun <T> awaitDeferred(deferredHolder: Deferred<T>, callback: DeferredCallback<T>, lifecycleOwner: LifecycleOwner) =
    lifecycleOwner.lifecycleScope.launch { callback.run(deferredHolder.await()) }

/**
 * Execute a "action" every time the Flow receives a new item while the Fragment's view is on the STARTED state.
 *
 * Pay attention to use this safely, do suspend functions stop if you rotate the screen ?
 */
fun <T> Fragment.collectWhenStarted(flow: Flow<T>, action: suspend (value: T) -> Unit) {
    // viewLifecycleOwner is only available while the view exists, so call this between
    // onCreateView and onDestroyView.
    viewLifecycleOwner.lifecycleScope.launch {
        // The collection is cancelled when the view drops below STARTED and restarts from scratch
        // when it comes back. collectLatest also cancels an unfinished action as soon as a newer
        // item arrives.
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            flow.collectLatest { action(it) }
        }
    }
}

/**
 * Re-do the "action" a maximum of "maxRetries" number or times, if the "action" returns false, waiting "delayBetweenRetries" between tries.
 *
 * The "action" is invoked at least once. If "action" returns false for all the times, this function will also return false.
 */
suspend fun doTillItsTrue(
    maxRetries: Int,
    delayBetweenRetries: Duration,
    action: suspend () -> Boolean
): Boolean {
    var tries = 1
    while (true) {
        if (action.invoke())
            return true
        // The first call counts as try 1 and the check runs before the increment, so maxRetries 3
        // gives at most 3 calls and 2 delays. With maxRetries 0 or 1, action still runs once and
        // there is no delay.
        if (tries++ >= maxRetries)
            return false
        delay(delayBetweenRetries)
    }
}

/**
 * This extension is necessary since Java JSONObject.optDouble doesn't return null if a given key is missing
 */
@Suppress("SwallowedException")
fun JSONObject.getDoubleOrNull(key: String): Double? {
    return try {
        // A missing key and a value that is not numeric both end up as null.
        getDouble(key)
    } catch (e: JSONException) {
        null
    }
}

/**
 * This extension is necessary since Java JSONObject.optInt doesn't return null if a given key is missing
 */
@Suppress("SwallowedException")
fun JSONObject.getIntOrNull(key: String): Int? {
    return try {
        // A missing key and a value that is not numeric both end up as null.
        getInt(key)
    } catch (e: JSONException) {
        null
    }
}

/**
 * This extension is necessary since Java JSONObject.optString doesn't return null if a given key is missing
 */
@Suppress("SwallowedException")
fun JSONObject.getStringOrNull(key: String): String? {
    return try {
        getString(key)
    } catch (e: JSONException) {
        null
    }
}

/**
 * null and false both give false.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Boolean?.isItTrue() = this == true

fun Fragment.repeatOnViewLifecycle(
    state: Lifecycle.State = Lifecycle.State.STARTED,
    block: suspend CoroutineScope.() -> Unit
) {
    viewLifecycleOwner.lifecycleScope.launch {
        viewLifecycleOwner.repeatOnLifecycle(state, block)
    }
}

/**
 * If Int is null then returns defaultValue, otherwise return the underlying primitive value
 */
fun Int?.safeUnbox(defaultValue: Int) = this ?: defaultValue

/**
 * Pads the number with leading zeros up to the given total length.
 */
fun Int.toStringWithLeadingZeros(totalStringLength: Int): String =
    toString().padStart(totalStringLength, '0')

/**
 * Run block only if no nulls were found
 */
fun <T0, T1, R> withNonNulls(p0: T0?, p1: T1?, block: (T0, T1) -> R): R? {
    // A null result means either an argument was null or block itself returned null.
    if (p0 == null || p1 == null) return null
    return block(p0, p1)
}

fun <T0, T1, T2, R> withNonNulls(p0: T0?, p1: T1?, p2: T2?, block: (T0, T1, T2) -> R): R? {
    if (p0 == null || p1 == null || p2 == null) return null
    return block(p0, p1, p2)
}
