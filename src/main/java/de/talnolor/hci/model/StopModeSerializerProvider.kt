/*
 * Supplies the enum serializer for HCIAffJnyStopMode through Function0, using an internal kotlinx
 * helper; the file-level suppressions let this code reach that internal API.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Lazily builds the enum serializer for HCIAffJnyStopMode
internal object StopModeSerializerProvider : Function0<KSerializer<Any>> {
  /**
   * Serial names are paired by index with values(), so ALL, IMP and OFF follow declaration order;
   * the nulls add no per-entry annotations.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): KSerializer<Any> =
    createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIAffJnyStopMode", HCIAffJnyStopMode.values(),
      arrayOf("ALL", "IMP", "OFF"), arrayOf(null, null, null), null) as KSerializer<Any>
}
