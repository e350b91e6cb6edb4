/*
 * Builds the serializer for HCISubscrTransferFeasibility by pairing each value from values() with
 * the serial name at the same index, with no annotations. The file-level suppression allows
 * calling the library's internal factory.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

internal object SubscrTransferFeasibilitySerializer : () -> KSerializer<HCISubscrTransferFeasibility> {
    /**
     * Each call builds a new serializer instance.
     */
    override fun invoke(): KSerializer<HCISubscrTransferFeasibility> = createAnnotatedEnumSerializer(
        "de.talnolor.hci.model.HCISubscrTransferFeasibility",
        HCISubscrTransferFeasibility.values(),
        arrayOf<String?>("CERTAIN", "GUARANTEED", "IMPOSSIBLE", "INCOMP", "UNCERTAIN", "UNDECIDED", "UNKNOWN"),
        arrayOf<Array<Annotation>?>(null, null, null, null, null, null, null),
        null
    )
}
