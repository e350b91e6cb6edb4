/*
 * Builds, on each invoke, a kotlinx.serialization enum serializer for HCIEcoFltLoad through the
 * library's internal factory, which the file-level suppression makes callable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer for HCIEcoFltLoad with its serial names.
internal class EcoFltLoadSerializer : () -> KSerializer<Any> {
    /**
     * Serial names pair with values() by position, so the first constant is written as avg and the
     * second as full.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): KSerializer<Any> = createAnnotatedEnumSerializer(
        "de.talnolor.hci.model.HCIEcoFltLoad",
        HCIEcoFltLoad.values(),
        arrayOf(
            "avg",
            "full"
        ),
        arrayOfNulls<Array<Annotation>?>(2),
        null
    ) as KSerializer<Any>
}
