// createAnnotatedEnumSerializer is published but internal in kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Supplies a serializer for RegionCategory, exposed as a function object, that writes each
 * constant under the serial name at the same position in the string array.
 */
public object RegionCategorySerializerProvider : () -> KSerializer<RegionCategory> {
    /**
     * Names and annotation arrays pair with RegionCategory.values() by index, so reordering or
     * adding constants needs matching edits here.
     */
    override fun invoke(): KSerializer<RegionCategory> = createAnnotatedEnumSerializer(
        "de.talnolor.hci.model.HCIRegionCategory",
        RegionCategory.values(),
        arrayOf<String?>(
            "DEF",
            "HIM",
            "NGR",
            "PUR",
            "SPR",
            "TRF"
        ),
        arrayOf<Array<Annotation>?>(null, null, null, null, null, null),
        null
    )
}
