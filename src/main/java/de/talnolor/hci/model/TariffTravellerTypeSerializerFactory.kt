/*
 * Supplies a serializer for HCITariffTravellerType from kotlinx.serialization's internal enum
 * helper, which is why the visibility and unchecked-cast warnings are suppressed file-wide.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer

object TariffTravellerTypeSerializerFactory : kotlin.jvm.functions.Function0<KSerializer<kotlin.Any>> {
  /**
   * The seven serial names pair by position with values(), so enum order must match this array.
   */
  override fun invoke(): KSerializer<kotlin.Any> = kotlinx.serialization.internal.createAnnotatedEnumSerializer("de.talnolor.hci.model.HCITariffTravellerType", HCITariffTravellerType.values(), arrayOf("ADULT", "BIKE", "CHILD", "DISABLED", "GROUP", "SENIOR", "YOUTH"), arrayOf(null, null, null, null, null, null, null), null) as KSerializer<kotlin.Any>
}
