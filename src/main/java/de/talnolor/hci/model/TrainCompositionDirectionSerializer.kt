/*
 * Builds the serializer for HCITrainCompositionDirection by pairing its constants, in declaration
 * order, with the serial names A and D. The suppression permits calling the internal factory.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

internal object TrainCompositionDirectionSerializer : () -> KSerializer<HCITrainCompositionDirection> {
    /**
     * Each invoke creates a new serializer.
     */
    override fun invoke(): KSerializer<HCITrainCompositionDirection> = createAnnotatedEnumSerializer(
        "de.talnolor.hci.model.HCITrainCompositionDirection",
        HCITrainCompositionDirection.values(),
        arrayOf<String?>("A", "D"),
        arrayOf<Array<Annotation>?>(null, null),
        null
    )
}
