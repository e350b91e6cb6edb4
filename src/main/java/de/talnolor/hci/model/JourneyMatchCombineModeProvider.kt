/*
 * Supplies the kotlinx serializer for CombineMode under the HCIJourneyMatchCombineMode serial
 * name; the file-level suppression is what lets it call the library's internal enum-serializer
 * factory.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer

// Builds the enum serializer that maps each constant to its wire name.
internal object JourneyMatchCombineModeProvider : () -> KSerializer<CombineMode> by {
        /**
         * Wire names pair with CombineMode.values() by position, so reordering either list
         * silently swaps mappings; the nulls add no annotations to the constants or the enum.
         */
        kotlinx.serialization.internal.createAnnotatedEnumSerializer(
        "de.talnolor.hci.model.HCIJourneyMatchCombineMode",
        CombineMode.values(),
        arrayOf("EXACT-LW", "LW", "LW-TIME", "NONE", "VW-LW", "VW-RI"),
        arrayOf(
            null,
            null,
            null,
            null,
            null,
            null
        ),
        null
    )
}
