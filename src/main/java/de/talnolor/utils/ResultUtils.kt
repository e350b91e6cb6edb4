package de.talnolor.utils

import java.util.concurrent.CancellationException
import kotlin.Result


/**
 * A failure goes to onFailure. Otherwise onSuccess gets the value.
 */
fun <T> Result<T>.notifyJava(callback: JavaResultCallback<T>) = exceptionOrNull()?.let {
    callback.onFailure(it)
} ?: run {
    callback.onSuccess(getOrNull())
}


/**
 * like [runCatching], but handles a [CancellationException] by rethrowing it to preserve cancellability
 */
fun <R> runCatchingCancellable(block: () -> R): Result<R> {
    val result = runCatching(block)
    (result.exceptionOrNull() as? CancellationException)?.let {
        // Swallowing it would let a cancelled coroutine keep running as if nothing happened.
        throw it
    }
    return result
}
