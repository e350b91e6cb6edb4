/*
 * Supplies a serializer for HCIEcoFuelType; suppressing the visibility errors lets it call the
 * internal createAnnotatedEnumSerializer of kotlinx.serialization.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the serial names of the entries
internal object EcoFuelTypeSerializerLambda : Function0<kotlinx.serialization.KSerializer<HCIEcoFuelType>> {
  /**
   * Each call builds a new serializer; names pair with values() by index, so their order must
   * match the enum's.
   */
  override operator fun invoke(): kotlinx.serialization.KSerializer<HCIEcoFuelType> =
      createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIEcoFuelType", HCIEcoFuelType.values(),
      arrayOf("avg", "diesel", "electric", "gas", "hybrid", "lpg", "plugin"), arrayOf<Array<Annotation>?>(null, null, null,
      null, null, null, null), null)
}
