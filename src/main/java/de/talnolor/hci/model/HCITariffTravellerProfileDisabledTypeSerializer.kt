/*
 * Supplies a kotlinx enum serializer for HCITariffTravellerProfileDisabledType through an internal
 * library helper, reachable only because the file-level suppression lifts its visibility check.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Creates the enum serializer using the entries' serial names
class HCITariffTravellerProfileDisabledTypeSerializer : Lambda<KSerializer<HCITariffTravellerProfileDisabledType>>(0), () -> KSerializer<HCITariffTravellerProfileDisabledType> {

    override fun invoke(): KSerializer<HCITariffTravellerProfileDisabledType> {
        // The two names pair with values() by index, so the enum's first entry is written as NH
        // and its second as WH; the null arrays mean no annotations.
        return createAnnotatedEnumSerializer("de.talnolor.hci.model.HCITariffTravellerProfileDisabledType", HCITariffTravellerProfileDisabledType.values(), arrayOf<String?>("NH", "WH"), arrayOf<Array<Annotation>?>(null, null), null)
    }

    companion object {
        @JvmField
        val INSTANCE = HCITariffTravellerProfileDisabledTypeSerializer()
    }
}
