/*
 * Supplies the HCIHimMatchImpactType serializer by calling the library-internal
 * createAnnotatedEnumSerializer under the suppressed visibility checks.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the serial names of the entries
internal object HimMatchImpactTypeSerializerLambda : Function0<kotlinx.serialization.KSerializer<HCIHimMatchImpactType>> {
  /**
   * Names map to values() by position, so the first entry encodes as AFFECTED_SECTION; the nulls
   * add no annotations.
   */
  override operator fun invoke(): kotlinx.serialization.KSerializer<HCIHimMatchImpactType> =
      createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIHimMatchImpactType", HCIHimMatchImpactType.values(),
      arrayOf("AFFECTED_SECTION", "END_OF_ROUTE", "NONE"), arrayOf<Array<Annotation>?>(null, null, null), null)
}
