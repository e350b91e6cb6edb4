@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/** Maps each entry to its wire name. */
public object HCIConnectionScoringTypeSerializer : KSerializer<HCIConnectionScoringType> by createAnnotatedEnumSerializer(
  serialName = "de.talnolor.hci.model.HCIConnectionScoringType",
  values = HCIConnectionScoringType.values(),
  names = arrayOf(
    "AT",
    "CAL",
    "CF",
    "CO",
    "CO2",
    "DT",
    "OC",
    "PT",
    "TI",
    "UT",
  ),
  entryAnnotations = arrayOf(
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
  ),
  classAnnotations = null,
)
