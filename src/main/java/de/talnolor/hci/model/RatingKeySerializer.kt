/*
 * Builds the serializer for the rating key enum through the same internal factory, reachable only
 * because of the file-level Suppress.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Creates the serializer for [HCIRatingKey], mapping its entries to their wire names.
 */
object RatingKeySerializer : () -> KSerializer<HCIRatingKey> {
    /**
     * Names match entries by position, so the first entry is written as A and the fifth as T;
     * reordering entries changes the wire form.
     */
    override fun invoke(): KSerializer<HCIRatingKey> =
        createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCIRatingKey",
            HCIRatingKey.values(),
            arrayOf<String?>("A", "C", "P", "S", "T"),
            arrayOf<Array<Annotation>?>(null, null, null, null, null),
            null
        )
}
