@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/** Creates the serializer of [RequestType] with the serial names of its entries. */
public object TariffRequestTypeSerializerLambda : () -> KSerializer<RequestType> {
  /**
   * Serial names pair with RequestType.values() by position, so reordering the enum entries or
   * this array changes which name each entry is written as.
   */
  override fun invoke(): KSerializer<RequestType> = createAnnotatedEnumSerializer("de.talnolor.hci.model.HCITariffRequestType", RequestType.values(), arrayOf("DB-PE", "DB-VERBUND", "FULL", "MIN"), arrayOf(null, null, null, null), null)
}
