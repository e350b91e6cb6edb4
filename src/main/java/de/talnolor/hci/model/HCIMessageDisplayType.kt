/*
 * Enumerates message display types, each serialized under the same string as its constant's name.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class HCIMessageDisplayType {
  @SerialName("COL") COL,
  @SerialName("EXP") EXP,
  @SerialName("HIDE") HIDE,
  @SerialName("U") U
}
