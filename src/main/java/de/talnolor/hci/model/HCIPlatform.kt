package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Platform definition.
 */
@Serializable
public open class HCIPlatform(
  @SerialName("crd") var coordinate: Coordinate? = null,
  @SerialName("globalIdL") var globalIds: List<HCIGlobalId> = emptyList(),
  @SerialName("isHidden") var isHidden: Boolean = false,
  @SerialName("txt") var text: String? = null,
  var type: PlatformType? = null
)
