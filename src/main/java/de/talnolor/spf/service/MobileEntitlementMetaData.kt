/*
 * Carries one entitlement's metadata as a kotlinx-serializable data class in which only id is
 * required.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable data
/**
 * Every property except id has a default (null, an empty list or UNKNOWN), so a decoded payload
 * may leave out any of them.
 */
class MobileEntitlementMetaData(
     val bookingId: String? = null,
     val description: String? = null,
     val id: String,
     val name: String? = null,
     val price: String? = null,
     val provider: ProviderContact? = null,
     val status: EntitlementStatus? = null,
     val timeBought: String? = null,
     val timeValidEnd: String? = null,
     val timeValidStart: String? = null,
     val type: String? = null,
     val url: String? = null,
     val contextMenuEntries: List<ContextMenuEntry> = emptyList(),
     val displayState: UsageClientMessage? = null,
     val bookeeType: EntitlementBookeeType = EntitlementBookeeType.UNKNOWN
)
