// createAnnotatedEnumSerializer is published but internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/** Builds the enum serializer for [HCIMapOverlayType]. */
class HCIMapOverlayTypeSerializer : Lambda<KSerializer<Any>>(0), () -> KSerializer<Any> {

    /**
     * Unchecked cast; a value of any type other than HCIMapOverlayType would only fail later,
     * inside serialization.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): KSerializer<Any> {
        // Names are matched to constants by index: the first declared maps to "NONE" and the
        // second to "PROD". There are no per-constant or enum-level annotations, hence the nulls.
        return createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCIMapOverlayType",
            HCIMapOverlayType.values(),
            arrayOf("NONE", "PROD"),
            arrayOf(null, null),
            null
        ) as KSerializer<Any>
    }

    companion object {
        /**
         * Shared instance exposed as a JVM static field.
         */
        @JvmField
        val INSTANCE = HCIMapOverlayTypeSerializer()
    }
}
