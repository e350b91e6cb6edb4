package de.talnolor.utils

import kotlin.Result

import kotlinx.coroutines.runBlocking

// The kotlin.Result form of runBlockingCatchingInterruption: twin of the built one in Result.kt (the
// callers use de.talnolor.utils.Result); the rest of this file is built in src/main/java.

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
