// createAnnotatedEnumSerializer is published but internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * A function object that builds the LocationMCPType serializer, creating a new instance on each
 * invoke.
 */
object LocationMCPTypeSerializer : () -> KSerializer<LocationMCPType> {
  /**
   * Codes pair by index with LocationMCPType.values(), so the enum must keep these four constants
   * in this order; the null arrays add no annotations.
   */
  override fun invoke(): KSerializer<LocationMCPType> = createAnnotatedEnumSerializer(
    "de.talnolor.hci.model.HCILocationMCPType",
    LocationMCPType.values(),
    arrayOf(
      "A", 
      "P", 
      "U", 
      "V"
    ),
    arrayOf(
      null,
      null,
      null,
      null
    ),
    null,
  )
}
