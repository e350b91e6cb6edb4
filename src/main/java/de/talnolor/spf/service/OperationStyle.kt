package de.talnolor.spf.service

import kotlinx.serialization.Serializable

/**
 * How an operation is offered to the user: the button text, and whether it is the primary action.
 */
@Serializable
data class OperationStyle(
    val text: String? = null,
    val primary: Boolean? = null
)
