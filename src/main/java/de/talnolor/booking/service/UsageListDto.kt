/*
 * Serializable page of usage records paired with a total item count.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class UsageListDto(
    val items: List<UsageDto>,
    val totalItems: Int
)
