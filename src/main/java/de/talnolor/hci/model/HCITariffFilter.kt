/*
 * Holds a serializable tariff filter: a required filter type plus an optional string value.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * The value defaults to null, so serialized input may omit it.
 */
@Serializable
open class HCITariffFilter(var type: TariffFilterType, var value: String? = null)
