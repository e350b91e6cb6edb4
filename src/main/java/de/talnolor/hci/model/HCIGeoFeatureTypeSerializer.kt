@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/** Maps each entry to its wire name. */
public object HCIGeoFeatureTypeSerializer : KSerializer<HCIGeoFeatureType> by createAnnotatedEnumSerializer(
  serialName = "de.talnolor.hci.model.HCIGeoFeatureType",
  values = HCIGeoFeatureType.values(),
  names = arrayOf(
    "BICYCLE_PATH",
    "PARKING_ZONE",
    "SERVICE_AREA",
    "STATION_AREA",
    "TRAFFIC",
  ),
  entryAnnotations = arrayOf(
    null,
    null,
    null,
    null,
    null,
  ),
  classAnnotations = null,
)
