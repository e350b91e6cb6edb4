/*
 * Builds the LocationField serializer, giving each constant a one-letter serial name; the
 * suppression lets it call the library-internal enum serializer factory.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

public object LocationFieldSerializerProvider : Function0<KSerializer<LocationField>> {
    override fun invoke(): KSerializer<LocationField> {
        // Letters match values() by position, so reordering the enum constants changes each
        // constant's letter; the null arrays mean no per-entry or class annotations.
        return createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCILocationField",
            LocationField.values(),
            arrayOf(
                "D",
                "I",
                "S",
                "V"
            ),
            arrayOf(null, null, null, null),
            null
        )
    }
}
