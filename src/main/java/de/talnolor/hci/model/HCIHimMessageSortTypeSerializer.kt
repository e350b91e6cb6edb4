// createAnnotatedEnumSerializer is published but internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/** Builds the enum serializer for [HCIHimMessageSortType]. */
class HCIHimMessageSortTypeSerializer : Lambda<KSerializer<Any>>(0), () -> KSerializer<Any> {

    /**
     * Erased generics make this cast unchecked, so the returned serializer must only ever see
     * HCIHimMessageSortType values.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): KSerializer<Any> {
        // The ten serial names pair with values() by index in declaration order, so the fifth
        // constant becomes "HID_ASC". The null array holds per-constant annotations and needs the
        // same ten slots. The final null means there are no class-level annotations.
        return createAnnotatedEnumSerializer(
            "de.talnolor.hci.model.HCIHimMessageSortType",
            HCIHimMessageSortType.values(),
            arrayOf(
                "EVT_BEG_ASC", "EVT_BEG_DESC", "EVT_END_ASC", "EVT_END_DESC", "HID_ASC", "HID_DESC",
                "LMOD_ASC", "LMOD_DESC", "PRIO_ASC", "PRIO_DESC"
            ),
            arrayOf(null, null, null, null, null, null, null, null, null, null),
            null
        ) as KSerializer<Any>
    }

    companion object {
        /**
         * Static singleton for Java access; invoke creates a fresh serializer on every call.
         */
        @JvmField
        val INSTANCE = HCIHimMessageSortTypeSerializer()
    }
}
