// createAnnotatedEnumSerializer is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * The object behaves as a serializer factory; calling it produces the enum serializer for
 * HCIHimMatchMatchSegmentsType.
 */
object HCIHimMatchMatchSegmentsTypeSerializer : () -> KSerializer<*> {

    override fun invoke(): KSerializer<*> {
        // Four names pair with the four constants in order, so the fourth constant is written as
        // INTERSECTION; adding a constant needs a matching name and a larger annotation array.
        return createAnnotatedEnumSerializer(
            serialName = "de.talnolor.hci.model.HCIHimMatchMatchSegmentsType",
            values = HCIHimMatchMatchSegmentsType.values(),
            names = arrayOf<String?>("ALL", "CONFIG", "IGNORE", "INTERSECTION"),
            entryAnnotations = arrayOfNulls<Array<Annotation>>(4),
            classAnnotations = null
        )
    }
}
