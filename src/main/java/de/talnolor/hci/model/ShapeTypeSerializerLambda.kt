@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer that writes the entries under their serial names
object ShapeTypeSerializerLambda : () -> KSerializer<Any> {
  /**
   * Serial names pair with ShapeType.values() by position, so reordering the enum entries or this
   * array silently changes which code each entry maps to.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): KSerializer<Any> =
          createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIShapeType", ShapeType.values(), arrayOf<String?>("B", "C", "H", "R", "RES", "U"), arrayOf<Array<Annotation>?>(null, null, null, null, null, null), null) as KSerializer<Any>
}
