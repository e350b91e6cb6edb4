// createAnnotatedEnumSerializer is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * The object is itself a zero-argument function, so callers get this serializer by invoking it; it
 * keeps no state between calls.
 */
object HCIConnectionScoreGroupSelectionVariantSerializer : () -> KSerializer<*> {

    override fun invoke(): KSerializer<*> {
        // Names pair with HCIConScoreVariant.values() by position, so the first constant is
        // written as CHECKBOX and the second as RADIO; reordering the enum changes the wire names.
        return createAnnotatedEnumSerializer(
            serialName = "de.talnolor.hci.model.HCIConnectionScoreGroupSelectionVariant",
            values = HCIConScoreVariant.values(),
            names = arrayOf<String?>("CHECKBOX", "RADIO"),
            entryAnnotations = arrayOfNulls<Array<Annotation>>(2),
            classAnnotations = null
        )
    }
}
