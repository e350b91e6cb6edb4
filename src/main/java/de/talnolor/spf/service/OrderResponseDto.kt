/*
 * Serializable view of an order with its identifiers, states, customer, items and taxed total.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

/**
 * orderNumber, orderProcessId, states, customer, items and totalPriceWithTax have no defaults, so
 * decoding fails when input lacks any of them.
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
    val items: List<OrderItemBase>,
    val totalPriceWithTax: Int,
    val deviceId: String? =null
)
