// createAnnotatedEnumSerializer is published but internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/** Builds the enum serializer for [HCIHimFilterMode]. */
class HCIHimFilterModeSerializer : Lambda<KSerializer<Any>>(0), () -> KSerializer<Any> {

    /**
     * The cast to KSerializer<Any> is not checked at runtime, so whoever uses the result must pass
     * it only HCIHimFilterMode values.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): KSerializer<Any> {
        // Names match constants by position in values(), which follows declaration order: the
        // first declared constant serializes as "BIT" and the third as "INC". Reordering the enum
        // without changing this array would swap their wire values.
        return createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCIHimFilterMode",
            HCIHimFilterMode.values(),
            arrayOf("BIT", "EXC", "INC"),
            arrayOf(null, null, null),
            null
        ) as KSerializer<Any>
    }

    companion object {
        /**
         * Shared instance, exposed as a static field for Java callers; each invoke still builds a
         * new serializer.
         */
        @JvmField
        val INSTANCE = HCIHimFilterModeSerializer()
    }
}
