/*
 * Serializable holder pairing the jnyRefL integer list, empty by default, with an optional dirX
 * value.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
public open class HCILineDirection(
  public var jnyRefL: List<Int> = emptyList(),
  public var dirX: Int? = null,
)
