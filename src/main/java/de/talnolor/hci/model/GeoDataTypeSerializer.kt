/*
 * Creates, on each invoke, an enum serializer for GeoType whose descriptor is named
 * HCIGeoDataType, through the internal kotlinx factory.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer for GeoType with its serial names.
internal class GeoDataTypeSerializer : () -> KSerializer<Any> {
    /**
     * The single constant is encoded as GeoJSON, and the one null annotation slot matches that one
     * name.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): KSerializer<Any> = createAnnotatedEnumSerializer(
        "de.talnolor.hci.model.HCIGeoDataType",
        GeoType.values(),
        arrayOf("GeoJSON"),
        arrayOfNulls<Array<Annotation>?>(1),
        null
    ) as KSerializer<Any>
}
