/*
 * Supplies the HCIHimMatchRealGraphMatchMode serializer through the internal
 * createAnnotatedEnumSerializer, which the file-level suppression makes callable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the serial names of the entries
internal object HimMatchRealGraphMatchModeSerializerLambda : Function0<kotlinx.serialization.KSerializer<HCIHimMatchRealGraphMatchMode>> {
  /**
   * Serial names follow values() index by index, so reordering either the enum or this array would
   * swap the encoded names.
   */
  override operator fun invoke(): kotlinx.serialization.KSerializer<HCIHimMatchRealGraphMatchMode> =
      createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIHimMatchRealGraphMatchMode", HCIHimMatchRealGraphMatchMode.values(),
      arrayOf("OFF", "ON", "PLAN_REGION"), arrayOf<Array<Annotation>?>(null, null, null), null)
}
