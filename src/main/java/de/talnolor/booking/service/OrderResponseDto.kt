package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * An order as returned by the order (booking) service.
 */
@Serializable
data class OrderResponseDto(
    val id: Long? = null,
    val createdAt: String? = null,
    val orderNumber: String,
    val orderProcessId: String,
    val primaryMerchant: String? = null,
    val states: List<String>,
    val customer: OrderServiceCustomerDto,
    val items: List<OrderItemResponseDto>,
    val totalPriceWithTax: Int,
    val deviceId: String? = null
)
