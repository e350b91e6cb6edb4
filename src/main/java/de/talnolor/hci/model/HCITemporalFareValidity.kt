/*
 * Models a fare's time-based validity for kotlinx serialization. Each property is read from and
 * written under a two-letter key instead of its Kotlin name.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode to the defaults: an empty types list, null strings and -1 for validityDays.
 */
@Serializable
class HCITemporalFareValidity(@SerialName("TD") var types: List<String> = emptyList(),

                              @SerialName("BD") var beginDate: String? = null,
                              @SerialName("BT") var beginTime: String? = null,
                              @SerialName("ED") var endDate: String? = null,
                              @SerialName("ET") var endTime: String? = null,
                              @SerialName("RD") var referenceDate: String? = null,
                              @SerialName("VC") var validityCode: String? = null,
                              @SerialName("VD") var validityDays: Int = -1)
