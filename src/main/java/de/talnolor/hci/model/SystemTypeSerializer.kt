/*
 * Serializes SystemType as D, E, H or HD, matching each constant to a name by its position in
 * values().
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer

object SystemTypeSerializer : KSerializer<SystemType> by kotlinx.serialization.internal.createAnnotatedEnumSerializer(
    "de.talnolor.hci.model.HCISystemType",
    SystemType.values(),
    arrayOf<String?>(
        "D",
        "E",
        "H",
        "HD"
    ), arrayOfNulls<Array<Annotation>>(4), null
)
