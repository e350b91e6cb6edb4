// The enum serializer factory of kotlinx.serialization is internal to the library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Supplies the enum serializer for HCIReliabilityOption under the serial name
 * HCIConnectionReliabilityType, so the Kotlin enum name and its serial name can differ.
 */
internal object ConnectionReliabilityTypeDescriptor : () -> KSerializer<HCIReliabilityOption> {
    /**
     * Names pair with constants by position in values(), so the five strings must follow
     * declaration order; null annotation arrays add no per-entry annotations.
     */
    override fun invoke(): KSerializer<HCIReliabilityOption> =
        createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCIConnectionReliabilityType",
            HCIReliabilityOption.values(),
            arrayOf("ABORTIVE", "GUARANTEED", "HIGH", "LOW", "UNDEF"),
            arrayOf<Array<Annotation>?>(null, null, null, null, null),
            null
        )
}
