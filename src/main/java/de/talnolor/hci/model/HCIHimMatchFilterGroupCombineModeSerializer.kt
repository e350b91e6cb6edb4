// createAnnotatedEnumSerializer is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Every call to this object creates a serializer for HCIHimMatchFilterGroupCombineMode through the
 * internal kotlinx helper.
 */
object HCIHimMatchFilterGroupCombineModeSerializer : () -> KSerializer<*> {

    override fun invoke(): KSerializer<*> {
        // Names are matched to enum constants purely by position: the first constant becomes
        // INTERSECTION and the second UNION, so the enum's order and this array must change
        // together.
        return createAnnotatedEnumSerializer(
            serialName = "de.talnolor.hci.model.HCIHimMatchFilterGroupCombineMode",
            values = HCIHimMatchFilterGroupCombineMode.values(),
            names = arrayOf<String?>("INTERSECTION", "UNION"),
            entryAnnotations = arrayOfNulls<Array<Annotation>>(2),
            classAnnotations = null
        )
    }
}
