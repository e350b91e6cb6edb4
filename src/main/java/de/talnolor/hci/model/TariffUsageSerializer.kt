/*
 * Serializes TariffUsage through the library's internal enum serializer, which the file-level
 * suppression makes reachable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer

/**
 * Names pair with values() by index, so reordering either list renames constants.
 */
object TariffUsageSerializer : KSerializer<TariffUsage> by kotlinx.serialization.internal.createAnnotatedEnumSerializer(
    "de.talnolor.hci.model.HCITariffUsage",
    TariffUsage.values(),
    arrayOf<String?>(
        "ANY",
        "MULTI",
        "ONEWAY",
        "PERIOD",
        "POSTPAID",
        "RETURN",
        "SUBSCR",
        "WITH_PERIOD"
    ), arrayOfNulls<Array<Annotation>>(8), null
)
