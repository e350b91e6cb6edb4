@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer that maps each LocationMatchState entry to its wire name.
object LocationMatchStateSerializerFactory: () -> KSerializer<Any> {
    /**
     * Wire names pair with LocationMatchState.values() by position, so reordering or inserting
     * enum entries shifts every name; the null arrays add no per-entry annotations.
     */
    override fun invoke(): KSerializer<Any> = createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCILocationMatchState",
            LocationMatchState.values(),
            arrayOf("F", "I", "L", "M", "U"),
            arrayOf(null, null, null, null, null),
            null) as KSerializer<Any>
}
