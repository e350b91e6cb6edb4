/*
 * Supplies the serializer for HCILocationNGrammFilterMode by calling an internal
 * kotlinx.serialization factory. The file-level suppression is what lets this code reference that
 * internal function. The object itself is the function, building a new serializer on each invoke
 * call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer

// Builds the enum serializer, with every entry mapped to its serial name.
public object HCILocationNGrammFilterModeSerializer : () -> KSerializer<HCILocationNGrammFilterMode> {
    /**
     * The 27 serial names pair with values() by position, so the enum's entry order and this list
     * must stay aligned. The 27 nulls give no per-entry annotations, and the final null gives none
     * for the class.
     */
    override fun invoke(): KSerializer<HCILocationNGrammFilterMode> = kotlinx.serialization.internal.createAnnotatedEnumSerializer(
        "de.talnolor.hci.model.HCILocationNGrammFilterMode",
        HCILocationNGrammFilterMode.values(),
        arrayOf(
            "DIST_ATTR",
            "DIST_INFO",
            "DIST_OPRT",
            "DIST_PERI",
            "DIST_PERI_REQ",
            "DIST_RNG",
            "DIST_STNR",
            "DIST_STNR_PREF",
            "EXCL_ATTR",
            "EXCL_INFO",
            "EXCL_META",
            "EXCL_OPRT",
            "EXCL_PERI",
            "EXCL_PERI_REQ",
            "EXCL_RNG",
            "EXCL_STNR",
            "EXCL_STNR_PREF",
            "ONLY_META",
            "SLCT_ATTR",
            "SLCT_INFO",
            "SLCT_OPRT",
            "SLCT_PERI",
            "SLCT_PERI_REQ",
            "SLCT_PROD",
            "SLCT_RNG",
            "SLCT_STNR",
            "SLCT_STNR_PREF"
        ),
        arrayOf(
            null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null,
            null, null, null
        ),
        null
    )
}
