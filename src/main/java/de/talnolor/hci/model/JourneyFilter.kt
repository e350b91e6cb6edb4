/*
 * Serializable journey filter: only the type is required; index, meta, mode and value take
 * defaults when absent.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyFilter")
class JourneyFilter @JvmOverloads constructor(val type: JourneyFilterType, var locIdx: Int = -1, var meta: String? = null, var mode: FilterMode = FilterMode.UNDEF, var value: String? = null)
