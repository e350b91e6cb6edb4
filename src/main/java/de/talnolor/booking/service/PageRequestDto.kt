/*
 * Serializable paging request; every field is optional and defaults to null.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class PageRequestDto(
    val page: Int? = null,
    val pageSize: Int? = null,
    val orderBy: OrderBy? = null
)
