/*
 * Wraps an optional list of entitlement metadata records, null when absent.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
data class MobileEntitlementMetaDataCollection(
    val metaData: List<MobileEntitlementMetaData>? = null
)
