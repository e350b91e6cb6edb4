package de.talnolor.utils

import kotlinx.coroutines.runBlocking

/**
 * Sealed with exactly two cases, so when over a Result needs no else branch, as getOrThrow shows.
 */
sealed class Result<out R> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Failure(val exception: Throwable) : Result<Nothing>()
}

/**
 * @return [Result.Success.data] or the [defaultValue] if not [Result.Success] or the data is null.
 */
fun <R, T : R> Result<T>.getOrDefault(defaultValue: R): R =
        when (this) {
            is Result.Success -> this.data ?: defaultValue
            else -> defaultValue
        }

/**
 * @return [Result.Success.data] or null if not [Result.Success].
 */
fun <T> Result<T>.getOrNull(): T? =
        when (this) {
            is Result.Success -> this.data
            else -> null
        }

/**
 * Rethrows the stored throwable itself, so callers see the type the block threw.
 */
fun <T> Result<T>.getOrThrow(): T =
        when (this) {
            is Result.Success -> this.data
            is Result.Failure -> throw this.exception
        }

/**
 * Runs the given [block] and returns its result in a new [Result] instance.
 *
 * Only throwables assignable to one of the given [exceptions] are wrapped in a [Result.Failure],
 * all others are rethrown. If no [exceptions] are given, every throwable is caught.
 */
inline fun <R> hafRunCatching(vararg exceptions: Class<out Throwable>, block: () -> R): Result<R> {
    return try {
        // block() runs inside try, so anything it throws is caught below and never escapes as a
        // Success.
        Result.Success(block())
    } catch (throwable: Throwable) {
        // An empty list catches every Throwable, including Errors. Otherwise subclasses match too,
        // since the test uses isAssignableFrom.
        if (exceptions.isEmpty() || exceptions.any { it.isAssignableFrom(throwable.javaClass) })
            Result.Failure(throwable)
        else
            throw throwable
    }
}

/**
 * Maps the given [transform] to the successful [Result.Success.data] or propagates the [Result.Failure].
 */
inline fun <R, T> Result<R>.map(transform: (R) -> T): Result<T> =
        when (this) {
            is Result.Success -> Result.Success(transform(data))
            is Result.Failure -> this
        }

/**
 * Maps the given [transform] to the successful [Result.Success.data] or propagates the [Result.Failure].
 * The [transform]'s result is automatically wrapped in a [Result].
 */
inline fun <R, T> Result<R>.mapCatching(transform: (R) -> T): Result<T> =
        when (this) {
            is Result.Success -> hafRunCatching { transform(this.data) }
            is Result.Failure -> this
        }

/**
 * Wrapper for kotlin runBlocking which returns the execution as [Result]
 * whilst handling an [InterruptedException] correctly.
 */
inline fun <T> runBlockingCatchingInterruption(noinline block: suspend () -> Result<T>): Result<T> =
        try {
            runBlocking { block() }
        } catch (e: InterruptedException) {
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // for callers further up to observe.
            Thread.currentThread().interrupt()
            Result.Failure(e)
        }
