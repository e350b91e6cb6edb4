/*
 * Outcome of one named operation: its success flag and an optional exception.
 */
package de.talnolor.spf.viewmodel

data class OperationResult internal constructor(
    val operation: String,
    val success: Boolean,
    val exception: Throwable?
)
