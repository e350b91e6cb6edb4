@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/** Maps each entry to its wire name. */
public object HCITextInstructionModeSerializer : KSerializer<HCITextInstructionMode> by createAnnotatedEnumSerializer(
  serialName = "de.talnolor.hci.model.HCITextInstructionMode",
  values = HCITextInstructionMode.values(),
  names = arrayOf(
    "ADD",
    "ADD_AFT",
    "ADD_BRF",
    "RPLC",
  ),
  entryAnnotations = arrayOf(
    null,
    null,
    null,
    null,
  ),
  classAnnotations = null,
)
