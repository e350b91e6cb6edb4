/*
 * Serializable holder of two optional strings, both null when missing from input.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
public open class HCIFareTokenAction(
    public var action: String? = null,
    public var params: String? = null,
)
