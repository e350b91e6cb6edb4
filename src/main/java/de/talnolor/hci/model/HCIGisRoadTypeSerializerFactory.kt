@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer for HCIGisRoadType with the wire names of its entries.
class HCIGisRoadTypeSerializerFactory : () -> KSerializer<Any> {
    /**
     * Wire names pair with HCIGisRoadType.values() by index, so an added or reordered entry needs
     * matching names and a matching count of nulls.
     */
    override fun invoke(): KSerializer<Any> = createAnnotatedEnumSerializer<HCIGisRoadType>("de.talnolor.hci.model.HCIGisRoadType", HCIGisRoadType.values(), arrayOf("B", "C", "CT", "CW", "F", "H", "M", "NT", "R", "T", "T2L", "T4L", "TR", "U", "W"), arrayOfNulls(15), null) as KSerializer<Any>
}
