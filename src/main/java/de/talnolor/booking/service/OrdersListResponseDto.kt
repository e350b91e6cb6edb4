/*
 * Serializable response carrying one page of orders plus its paging metadata.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class OrdersListResponseDto(
    val page: PageResponseDto,
    val items: List<OrderResponseDto>
)
