@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Builds the serializer for [HCILocationViewMode] from its wire names.
 */
public val LocationViewModeSerializerFactory: () -> KSerializer<HCILocationViewMode> = {
  createAnnotatedEnumSerializer(
    "de.talnolor.hci.model.HCILocationViewMode",
    HCILocationViewMode.values(),
    arrayOf(
      "LI",
      "LO",
      "NI",
      "PO",
      "SB",
      "SI",
      "TI",
    ),
    arrayOf<Array<Annotation>?>(null, null, null, null, null, null, null),
    null,
  )
}
