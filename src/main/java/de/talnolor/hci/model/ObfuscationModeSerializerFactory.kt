@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Builds the serializer for [HCIObfuscationMode] from its wire names.
 */
public val ObfuscationModeSerializerFactory: () -> KSerializer<HCIObfuscationMode> = {
  createAnnotatedEnumSerializer(
    "de.talnolor.hci.model.HCIObfuscationMode",
    HCIObfuscationMode.values(),
    arrayOf(
      "ADDRESS_HNUM",
      "OFF",
      "SERVER_DEFAULT",
    ),
    arrayOf<Array<Annotation>?>(null, null, null),
    null,
  )
}
