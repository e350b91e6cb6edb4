/*
 * Builds the serializer for HCILocMatchDataSource, mapping its constants to the serial names GS
 * and PSF; the suppression permits calling the library-internal enum serializer factory.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

object HCILocMatchDataSourceSerializer : () -> KSerializer<HCILocMatchDataSource> {
    override fun invoke(): KSerializer<HCILocMatchDataSource> {
        // Names and annotation slots pair with values() by index, so constants must stay in this
        // order.
        return createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCILocMatchDataSource",
            HCILocMatchDataSource.values(),
            arrayOf<String?>("GS", "PSF"),
            arrayOf<Array<Annotation>?>(null, null),
            null
        )
    }
}
