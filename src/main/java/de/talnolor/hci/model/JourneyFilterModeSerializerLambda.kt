/*
 * Supplies the HCIJourneyFilterMode serializer as a Function0 by calling the library-internal
 * createAnnotatedEnumSerializer under the suppressed visibility checks.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the serial names of the entries
internal object JourneyFilterModeSerializerLambda : Function0<kotlinx.serialization.KSerializer<HCIJourneyFilterMode>>
    {
  /**
   * Names bind to values() by index, with one null annotation slot per name and none for the
   * class.
   */
  override operator fun invoke(): kotlinx.serialization.KSerializer<HCIJourneyFilterMode> =
      createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIJourneyFilterMode", HCIJourneyFilterMode.values(), arrayOf("BIT", "EXC", "INC", "UNDEF"),
      arrayOf<Array<Annotation>?>(null, null, null, null), null)
}
