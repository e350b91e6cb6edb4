/*
 * Serializable paging metadata with total count and last-page flag, all nullable.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class PageResponseDto(
    val page: Int? = null,
    val pageSize: Int? = null,
    val totalCount: Int? = null,
    val last: Boolean? = null
)
