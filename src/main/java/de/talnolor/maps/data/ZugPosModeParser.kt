/*
 * Turns a mode string into a ZugPosMode constant, or null when it matches none of the listed
 * names.
 */
package de.talnolor.maps.data

import de.talnolor.data.TalnolorDataTypes

fun String.parseZugPosMode(): TalnolorDataTypes.ZugPosMode? {
    // Trims all characters up to and including space, such as tabs and newlines. Matching is
    // case-sensitive, so "calc" gives null.
    return when (trim { it <= ' ' }) {
        "REPORT_ONLY" -> TalnolorDataTypes.ZugPosMode.REPORT_ONLY
        "REPORT_ONLY_WITH_STOPS" -> TalnolorDataTypes.ZugPosMode.REPORT_ONLY_WITH_STOPS
        "CALC" -> TalnolorDataTypes.ZugPosMode.CALC
        "CALC_FOR_REPORT" -> TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT
        "CALC_FOR_REPORT_START" -> TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT_START
        "CALC_ONLY" -> TalnolorDataTypes.ZugPosMode.CALC_ONLY
        "CALC_REPORT" -> TalnolorDataTypes.ZugPosMode.CALC_REPORT
        else -> null
    }
}
