// createAnnotatedEnumSerializer is published but internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Builds the HciAttributeType serializer under the HCIMessageType serial name on each invoke.
 */
object MessageTypeSerializer : () -> KSerializer<HciAttributeType> {
  /**
   * The six codes pair by index with HciAttributeType.values(), so reordering or adding constants
   * changes the code each one is written and read as.
   */
  override fun invoke(): KSerializer<HciAttributeType> = createAnnotatedEnumSerializer(
    "de.talnolor.hci.model.HCIMessageType",
    HciAttributeType.values(),
    arrayOf(
      "EXTC", 
      "HIM", 
      "ICON", 
      "REM", 
      "TRAF", 
      "UNDEF"
    ),
    arrayOf(
      null,
      null,
      null,
      null,
      null,
      null
    ),
    null,
  )
}
