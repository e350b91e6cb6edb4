@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/** Maps each entry to its wire name. */
public object HCIClientFilterGuiTypeSerializer : KSerializer<HCIClientFilterGuiType> by createAnnotatedEnumSerializer(
  serialName = "de.talnolor.hci.model.HCIClientFilterGuiType",
  values = HCIClientFilterGuiType.values(),
  names = arrayOf(
    "CBOX",
    "LST",
    "RAD",
    "SBOX",
    "SWT",
    "U",
  ),
  entryAnnotations = arrayOf(
    null,
    null,
    null,
    null,
    null,
    null,
  ),
  classAnnotations = null,
)
