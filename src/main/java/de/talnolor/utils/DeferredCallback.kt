package de.talnolor.utils

/**
 * Receives the result of a Deferred once it has been computed (see awaitDeferred).
 */
fun interface DeferredCallback<T> {
    fun run(result: T)
}
