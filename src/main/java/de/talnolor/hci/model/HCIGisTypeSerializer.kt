// createAnnotatedEnumSerializer is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Implementing the function type lets the object be passed or called wherever a serializer factory
 * is expected.
 */
object HCIGisTypeSerializer : () -> KSerializer<*> {

    override fun invoke(): KSerializer<*> {
        // All seven names map onto HCIGisType.values() in declaration order, so the sixth constant
        // is encoded as "TE"; entryAnnotations is sized seven to line up.
        return createAnnotatedEnumSerializer(
            serialName = "de.talnolor.hci.model.HCIGisType",
            values = HCIGisType.values(),
            names = arrayOf<String?>("B", "F", "K", "P", "T", "TE", "U"),
            entryAnnotations = arrayOfNulls<Array<Annotation>>(7),
            classAnnotations = null
        )
    }
}
