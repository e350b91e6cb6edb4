// createAnnotatedEnumSerializer is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Invoke this object to get the transport mode serializer; no instance is stored between
 * invocations.
 */
object HCITransportModeSerializer : () -> KSerializer<*> {

    override fun invoke(): KSerializer<*> {
        // Each constant from HCITransportMode.values() takes the name at its position, for example
        // the second as "CAR"; no class-level annotations are given.
        return createAnnotatedEnumSerializer(
            serialName = "de.talnolor.hci.model.HCITransportMode",
            values = HCITransportMode.values(),
            names = arrayOf<String?>("BIKE", "CAR", "UNDEF", "WALK"),
            entryAnnotations = arrayOfNulls<Array<Annotation>>(4),
            classAnnotations = null
        )
    }
}
