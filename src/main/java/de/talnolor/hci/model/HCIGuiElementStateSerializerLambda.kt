/*
 * Builds, on each call, a kotlinx enum serializer for HCIGuiElementState whose serial names come
 * from a fixed string list. Suppressing the invisibility errors lets it call the library's
 * internal createAnnotatedEnumSerializer factory.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer that maps each HCIGuiElementState entry to its serial name.
object HCIGuiElementStateSerializerLambda : () -> KSerializer<HCIGuiElementState> {
    /**
     * The names pair by index with values() order, so reordering or adding enum entries shifts
     * which name each entry gets; the null arrays attach no annotations.
     */
    override fun invoke(): KSerializer<HCIGuiElementState> =
        createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCIGuiElementState",
            HCIGuiElementState.values(),
            arrayOf<String?>(
                "A",
                "H",
                "I",
            ),
            arrayOf<Array<Annotation>?>(
                null,
                null,
                null,
            ),
            null
        )
}
