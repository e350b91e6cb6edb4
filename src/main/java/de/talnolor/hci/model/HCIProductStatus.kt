package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Punctuality status of a product ("stat" of HCIProduct): how many of its [cnt] trains ran on
 * time ([ont]) or were cancelled ([cncl]), with the HIM and real-time icons that show it (indexes
 * into the common icon list). The same wire keys as HciStatistics; missing counts decode as 0.
 */
@Serializable
open class HCIProductStatus(
    var cnt: Int = 0,
    var ont: Int = 0,
    var cncl: Int = 0,
    var himIcoX: Int? = null,
    var rtIcoX: Int? = null
)
