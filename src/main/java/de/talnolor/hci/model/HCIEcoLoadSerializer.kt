@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/** Maps each entry to its wire name. */
public object HCIEcoLoadSerializer : KSerializer<HCIEcoLoad> by createAnnotatedEnumSerializer(
  serialName = "de.talnolor.hci.model.HCIEcoLoad",
  values = HCIEcoLoad.values(),
  names = arrayOf(
    "avg",
    "high",
    "low",
    "medium",
  ),
  entryAnnotations = arrayOf(
    null,
    null,
    null,
    null,
  ),
  classAnnotations = null,
)
