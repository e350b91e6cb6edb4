/*
 * Emits the current value of one preference key, then a fresh read each time the change listener
 * resumes the suspended loop.
 */
package de.talnolor.utils.flow

import android.content.SharedPreferences
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

fun <T> SharedPreferences.sharedPreferencesFlow(
    preferenceKey: String,
    readPreference: SharedPreferences.() -> T
): Flow<T> = flow {
    // Null whenever the loop is not suspended, so changes that arrive then are not queued.
    var waitForChange: Continuation<SharedPreferences>? = null
    val listener = SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
        if (key == preferenceKey) {
            val continuation = waitForChange
            // Cleared before resuming, so a later change cannot resume the same continuation
            // twice.
            waitForChange = null
            continuation?.resume(preferences)
        }
    }

    registerOnSharedPreferenceChangeListener(listener)
    try {
        emit(readPreference())
        while (true) {
            // Suspend until the listener reports a change of the watched key
            val changedPreferences = suspendCancellableCoroutine<SharedPreferences> { waitForChange = it }
            emit(withContext(Dispatchers.Default) { readPreference(changedPreferences) })
        }

    } finally {
        // Runs when collection is cancelled, fails or completes.
        unregisterOnSharedPreferenceChangeListener(listener)
    }
}
