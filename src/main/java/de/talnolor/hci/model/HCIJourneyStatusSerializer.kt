// createAnnotatedEnumSerializer is published but internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/** Builds the enum serializer for [HCIJourneyStatus]. */
class HCIJourneyStatusSerializer : Lambda<KSerializer<Any>>(0), () -> KSerializer<Any> {

    /**
     * Unchecked cast: nothing at runtime stops values of other types from reaching this
     * serializer, so callers must keep to HCIJourneyStatus.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): KSerializer<Any> {
        // The single-letter wire names map by position onto constants in declaration order, so the
        // second declared constant reads and writes as "P". A constant added to the enum needs a
        // name and a null here too.
        return createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCIJourneyStatus",
            HCIJourneyStatus.values(),
            arrayOf("A", "P", "R", "S"),
            arrayOf(null, null, null, null),
            null
        ) as KSerializer<Any>
    }

    companion object {
        /**
         * One reusable instance, exposed as a static field.
         */
        @JvmField
        val INSTANCE = HCIJourneyStatusSerializer()
    }
}
