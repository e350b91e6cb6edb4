package de.talnolor.utils

import java.util.concurrent.CancellationException

import kotlinx.coroutines.runBlocking

/**
 * A failure goes to onFailure. Otherwise onSuccess gets the value, which may be null.
 */
fun <T> Result<T?>.notifyJava(callback: JavaResultCallback<T?>) = exceptionOrNull()?.let {
    callback.onFailure(it)
} ?: run {
    callback.onSuccess(getOrNull())
}


/**
 * Runs [block] like [runBlocking], but if the calling thread is interrupted,
 * the interruption is returned as [Result.failure] instead of being thrown.
 */
fun <T> runBlockingCatchingInterruption(block: suspend () -> Result<T>) =
    try {
        runBlocking { block() }
    } catch (e: InterruptedException) {
        // Restored so code further up the stack still sees the thread as interrupted.
        Thread.currentThread().interrupt() // restore interruption status
        Result.failure(e)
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
