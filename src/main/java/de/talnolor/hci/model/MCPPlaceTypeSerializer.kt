/*
 * Supplies the HCIMCPPlaceType serializer when invoked; the file-level suppression allows the
 * internal factory call below.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Creates the enum serializer of [HCIMCPPlaceType].
 */
object MCPPlaceTypeSerializer : Lambda<KSerializer<HCIMCPPlaceType>>(0), () -> KSerializer<HCIMCPPlaceType> {
    override fun invoke(): KSerializer<HCIMCPPlaceType> {
        // Names match values() by index, with seven names and seven null annotation slots, so
        // reordering or adding constants changes which name each constant gets.
        return createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIMCPPlaceType", HCIMCPPlaceType.values(),
            arrayOf<String?>("CHARGE", "FIX", "FLEX", "FREE", "RETURN", "RIDE", "UNDEF"),
            arrayOf<Array<Annotation>?>(null, null, null, null, null, null, null), null)
    }
}
