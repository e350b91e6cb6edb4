@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Builds the serializer for [HCIProductRouteType] from its wire names.
 */
public val ProductRouteTypeSerializerFactory: () -> KSerializer<HCIProductRouteType> = {
  createAnnotatedEnumSerializer(
    "de.talnolor.hci.model.HCIProductRouteType",
    HCIProductRouteType.values(),
    arrayOf(
      "CB",
      "CL",
      "CM",
      "NA",
      "NB",
      "NF",
      "NH",
      "NT",
      "OD",
      "RA",
      "RT",
      "UB",
      "UC",
      "UF",
      "UT",
      "X",
    ),
    arrayOf<Array<Annotation>?>(
      null, null, null, null, null, null, null, null,
      null, null, null, null, null, null, null, null,
    ),
    null,
  )
}
