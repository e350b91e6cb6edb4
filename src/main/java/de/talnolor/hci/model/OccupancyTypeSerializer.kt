/*
 * Builds the HCILocationMCPOccupancyType serializer with kotlinx's internal
 * createAnnotatedEnumSerializer, so this file suppresses the invisible-member errors.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

 /**
  * The names array matches values() by position, so A, E, N and U must follow the enum's
  * declaration order, one name per constant.
  */
 internal object OccupancyTypeSerializer : KSerializer<HCILocationMCPOccupancyType> by createAnnotatedEnumSerializer("de.talnolor.hci.model.HCILocationMCPOccupancyType",
        HCILocationMCPOccupancyType.values(),
        arrayOf("A",
                "E",
                "N",
                "U"),
        arrayOf(null,
                null,
                null,
                null),
        null)
