/*
 * Builds the serializer for HCIJourneyPathState, mapping its constants to the serial names A, B, O
 * and U; the suppression permits calling the library-internal enum serializer factory.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

object HCIJourneyPathStateSerializer : () -> KSerializer<HCIJourneyPathState> {
    override fun invoke(): KSerializer<HCIJourneyPathState> {
        // Names and annotation slots pair with values() by index, so constants must stay in this
        // order.
        return createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCIJourneyPathState",
            HCIJourneyPathState.values(),
            arrayOf<String?>("A", "B", "O", "U"),
            arrayOf<Array<Annotation>?>(null, null, null, null),
            null
        )
    }
}
