/*
 * Serializes Placement under the serial name HCITrainCompositionPriority, mapping its constants in
 * order to G, I, N and T.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer

object TrainCompositionPrioritySerializer : KSerializer<Placement> by kotlinx.serialization.internal.createAnnotatedEnumSerializer(
    "de.talnolor.hci.model.HCITrainCompositionPriority",
    Placement.values(),
    arrayOf<String?>("G", "I", "N", "T"), arrayOfNulls<Array<Annotation>>(4), null
)
