/*
 * Holds one client filter option for kotlinx serialization; every property has a default, so any
 * key may be missing from input.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class HCIClientFilterOption(
  var cFltrRefL: List<Int> = emptyList(),

  var gui: HCIClientFilterGui? = null,

  var mode: HCIClientFilterMode = HCIClientFilterMode.INC,

  var req: Boolean = false,

  var set: Boolean = false,

  @SerialName("val")
  var `val`: String? = null,
)
