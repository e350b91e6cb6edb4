/*
 * Serializable holder of three nullable text fields for an affected route direction.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so decoding accepts input that lacks any of these keys.
 */
@Serializable
@SerialName(value = "de.talnolor.hci.model.HCIHimMatchAffectedRouteDirection")
public open class HimMatchAffectedRouteDirection(
    public var flag: String? = null,
    public var key: String? = null,
    public var txt: String? = null
)
