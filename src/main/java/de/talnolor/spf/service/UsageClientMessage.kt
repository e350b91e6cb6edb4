/*
 * Serializable display message; only text is non-null and defaults to an empty string, while every
 * other field defaults to null.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
data class UsageClientMessage(
    val icon: String? = null,
    val text: String = "",
    val textColor: Color? = null,
    val description: String? = null,
    val descriptionTitle: String? = null,
    val descriptionButtonText: String? = null,
)
