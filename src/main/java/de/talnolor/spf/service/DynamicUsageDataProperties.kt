/*
 * Serializable holder of optional usage details; every property defaults to null, so JSON missing
 * any key still decodes.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
data class DynamicUsageDataProperties(
    val displayState: UsageClientMessage? = null,
    val provider: UsageClientMessage? = null,
    val origin: String? = null,
    val destination: String? = null,
    val cancellationFees: String? = null,
    val timer: UsageTimer? = null,
)
