@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/** Maps each entry to its wire name. */
public object HCIUsageTypeSerializer : KSerializer<HCIUsageType> by createAnnotatedEnumSerializer(
  serialName = "de.talnolor.hci.model.HCIUsageType",
  values = HCIUsageType.values(),
  names = arrayOf(
    "O",
    "P",
    "R",
    "S",
    "T",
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
