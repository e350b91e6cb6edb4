// createAnnotatedEnumSerializer is published but internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Each invoke builds a new ReconstructionState serializer rather than reusing one.
 */
class ReconstructionStateSerializer() : () -> KSerializer<ReconstructionState> {
    override fun invoke(): KSerializer<ReconstructionState> {
        // The five names pair with values() by position, so the first declared constant encodes as
        // "C" and reordering the enum changes the wire form; nulls add no annotations.
        return createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCIReconstructionState", ReconstructionState.values(), arrayOf<String?>("C", "N", "O", "P", "U"), arrayOf<Array<Annotation>?>(null, null, null, null, null), null
        )
    }
    companion object {
        /**
         * Shared instance, exposed to Java as a static field.
         */
        @JvmField
        val instance = ReconstructionStateSerializer()
    }
}
