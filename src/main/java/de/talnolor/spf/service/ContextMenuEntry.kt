/*
 * Serializable pair of a button label and a target URL for a context menu entry.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
data class ContextMenuEntry(
    val buttonText: String,
    val url: String
)
