/*
 * Twenty-seven filter modes that kotlinx.serialization reads and writes as strings. Each
 * @SerialName equals its constant's name, so a JSON value and the Kotlin name match letter for
 * letter. The constants run in alphabetical order, which groups them by prefix.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCILocationNGrammFilterMode in the HCI backend's JSON, in the order of HCILocationNGrammFilterModeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocationNGrammFilterMode")
enum class HCILocationNGrammFilterMode {
    /**
     * Eight DIST_ modes; unlike the other groups, DIST_ has neither a META nor a PROD suffix.
     */
    @SerialName("DIST_ATTR")
    DIST_ATTR,
    @SerialName("DIST_INFO")
    DIST_INFO,
    @SerialName("DIST_OPRT")
    DIST_OPRT,
    @SerialName("DIST_PERI")
    DIST_PERI,
    @SerialName("DIST_PERI_REQ")
    DIST_PERI_REQ,
    @SerialName("DIST_RNG")
    DIST_RNG,
    @SerialName("DIST_STNR")
    DIST_STNR,
    @SerialName("DIST_STNR_PREF")
    DIST_STNR_PREF,
    /**
     * Nine EXCL_ modes: the DIST_ suffixes plus META.
     */
    @SerialName("EXCL_ATTR")
    EXCL_ATTR,
    @SerialName("EXCL_INFO")
    EXCL_INFO,
    @SerialName("EXCL_META")
    EXCL_META,
    @SerialName("EXCL_OPRT")
    EXCL_OPRT,
    @SerialName("EXCL_PERI")
    EXCL_PERI,
    @SerialName("EXCL_PERI_REQ")
    EXCL_PERI_REQ,
    @SerialName("EXCL_RNG")
    EXCL_RNG,
    @SerialName("EXCL_STNR")
    EXCL_STNR,
    @SerialName("EXCL_STNR_PREF")
    EXCL_STNR_PREF,
    /**
     * ONLY_META is the sole ONLY_ constant.
     */
    @SerialName("ONLY_META")
    ONLY_META,
    /**
     * Nine SLCT_ modes: the DIST_ suffixes plus PROD, which appears under no other prefix.
     */
    @SerialName("SLCT_ATTR")
    SLCT_ATTR,
    @SerialName("SLCT_INFO")
    SLCT_INFO,
    @SerialName("SLCT_OPRT")
    SLCT_OPRT,
    @SerialName("SLCT_PERI")
    SLCT_PERI,
    @SerialName("SLCT_PERI_REQ")
    SLCT_PERI_REQ,
    @SerialName("SLCT_PROD")
    SLCT_PROD,
    @SerialName("SLCT_RNG")
    SLCT_RNG,
    @SerialName("SLCT_STNR")
    SLCT_STNR,
    @SerialName("SLCT_STNR_PREF")
    SLCT_STNR_PREF
}
