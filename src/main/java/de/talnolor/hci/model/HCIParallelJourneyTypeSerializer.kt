// createAnnotatedEnumSerializer is published but internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/** Builds the enum serializer for [HCIParallelJourneyType]. */
class HCIParallelJourneyTypeSerializer : Lambda<KSerializer<Any>>(0), () -> KSerializer<Any> {

    /**
     * The cast is unchecked because of erasure, so the result must be fed only
     * HCIParallelJourneyType values.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): KSerializer<Any> {
        // Four names line up with the four constants in declaration order, so the third declared
        // constant serializes as "UNDEF". Both arrays must grow with the enum, one slot per
        // constant.
        return createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCIParallelJourneyType",
            HCIParallelJourneyType.values(),
            arrayOf("THROUGHCOACH", "TIETHROUGH", "UNDEF", "UNION"),
            arrayOf(null, null, null, null),
            null
        ) as KSerializer<Any>
    }

    companion object {
        /**
         * Static singleton; invoke rebuilds the serializer on each call.
         */
        @JvmField
        val INSTANCE = HCIParallelJourneyTypeSerializer()
    }
}
