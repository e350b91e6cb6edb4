/*
 * Builds the kotlinx.serialization enum serializer for HCIShareLocationAction through the
 * library's internal factory, which the file-level Suppress lets this file call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

public class ShareLocationActionSerializer : () -> KSerializer<HCIShareLocationAction> {
  public override operator fun invoke(): KSerializer<HCIShareLocationAction> {
      // The four serial names are paired with values() by position, each with a null annotation
      // entry.
      return createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIShareLocationAction", HCIShareLocationAction.values(), arrayOf<String?>("CON", "MAP", "SRV", "STB"), arrayOf<kotlin.Array<kotlin.Annotation>?>(null, null, null, null), null)
  }
}
