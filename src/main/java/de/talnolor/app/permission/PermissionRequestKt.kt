package de.talnolor.app.permission

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Checks for [PermissionRationale] to show rationale to the user.
 *
 * Suspends till the rationale callback gets called with a user response.
 *
 * @param checkResults the current permission check results
 *
 * @return Boolean indicating whether permissions should be requested
 */
suspend fun PermissionRationale.shouldAsk(checkResults: PermissionCheckResultMap): Boolean {
    // If everything is granted, nothing is asked. If no rationale is needed, the request goes
    // ahead directly.
    return when {
        checkResults.allGranted() -> false
        !needsRationale(checkResults) -> true
        else -> {
            callbackFlow {
                // showRationale is invoked on the main thread.
                withContext(Dispatchers.Main) {
                    showRationale(checkResults) { result ->
                        trySend(result)
                    }
                }
                // Keeps the flow open until first() takes the user's answer; this suspends
                // indefinitely if the callback is never invoked.
                awaitClose()
            }.first()
        }
    }
}
