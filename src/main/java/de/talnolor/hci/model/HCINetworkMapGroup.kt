/*
 * Serializable, mutable group of integer references with an optional description and name.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Absent keys decode to an empty list or to null.
 */
@Serializable
public open class HCINetworkMapGroup(
    public var networkMapRefL: List<Int> = listOf(),
    public var desc: String? = null,
    public var name: String? = null
)
