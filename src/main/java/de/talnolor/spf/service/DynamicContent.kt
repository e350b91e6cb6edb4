package de.talnolor.spf.service

import kotlinx.serialization.Serializable

/**
 * What the sales platform shows of a running usage: its state texts and timer, its messages and
 * the times and places of the trip. Every field may be absent.
 */
@Serializable
data class DynamicContent(
    val details: DynamicUsageDataProperties? = null,
    val messages: List<UsageClientMessage>? = null,
    val data: UsageData? = null,
)
