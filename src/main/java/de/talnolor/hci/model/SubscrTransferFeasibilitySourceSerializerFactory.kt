/*
 * Builds a kotlinx enum serializer for SubscrTransferFeasibilitySource through internal API, which
 * is why the visibility errors are suppressed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

object SubscrTransferFeasibilitySourceSerializerFactory : () -> KSerializer<Any> {

    /**
     * The four names match values() by position, so the first constant serializes as
     * EXTERNAL_SYSTEM. The null arrays add no per-entry annotations, and the cast to
     * KSerializer<Any> is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): KSerializer<Any> = createAnnotatedEnumSerializer("de.talnolor.hci.model.HCISubscrTransferFeasibilitySource", SubscrTransferFeasibilitySource.values(), arrayOf(
        "EXTERNAL_SYSTEM",
        "TALNOLOR",
        "INCOMP",
        "UNKNOWN"
    ), arrayOf(
        null,
        null,
        null,
        null
    ), null) as KSerializer<Any>
}
