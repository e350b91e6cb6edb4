/*
 * Builds the serializer for the preselection strategy enum through a kotlinx internal factory,
 * which the file-level Suppress makes callable from here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Creates the serializer for [HCILocPreselectionStrategy], mapping its entries to their wire names.
 */
object LocPreselectionStrategySerializer : () -> KSerializer<HCILocPreselectionStrategy> {
    /**
     * Names pair with entries by declaration order, so the first entry encodes as 1_N_SELECTION
     * and the second as N_1_SELECTION; reordering the enum swaps them, and the null arrays attach
     * no annotations.
     */
    override fun invoke(): KSerializer<HCILocPreselectionStrategy> =
        createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCILocPreselectionStrategy",
            HCILocPreselectionStrategy.values(),
            arrayOf<String?>("1_N_SELECTION", "N_1_SELECTION"),
            arrayOf<Array<Annotation>?>(null, null),
            null
        )
}
