@file:JvmName("HciLocationContentStyles")

package de.talnolor.data.hci

import de.talnolor.data.ContentStyle
import de.talnolor.data.TalnolorDataTypes.LocationMapDisplayMode
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.HCIContentStyleDisplayMode
import de.talnolor.hci.model.HCILocation

/**
 * The template of the content style that the location's map marker points to (mapMrkCntStyX
 * into the common content styles), or null when it has none.
 */
fun getMapMarkerTemplateId(common: CommonInfo, location: HCILocation): String? =
    common.contentStyles.findById(location.mapMrkCntStyX)?.tpl

/**
 * The location's content values that the detail views look up by id: the code and text of each
 * remark the location refers to (e.g. "TE" phone, "OP" opening hours, "WW" website). Null when
 * there is no common block or no coded remark.
 */
fun HCILocation.toContentStyle(common: CommonInfo?): ContentStyle? {
    if (common == null) return null
    val styles = LinkedHashMap<String, String>()
    rRefL.mapNotNull { common.remarks.findById(it) }.forEach { remark ->
        val code = remark.code
        val text = remark.txtN
        if (!code.isNullOrEmpty() && text != null) styles[code] = text
    }
    return if (styles.isEmpty()) null else ContentStyle(styles)
}

/**
 * How the map shows the location's details, from the content style of its map detail
 * (mapDtlCntStyX): expanded or collapsed; null when it has none or hides/embeds them.
 */
fun HCILocation.toMapDisplayMode(common: CommonInfo?): LocationMapDisplayMode? =
    when (common?.contentStyles?.findById(mapDtlCntStyX)?.dspMode) {
        HCIContentStyleDisplayMode.EXP -> LocationMapDisplayMode.EXPANDED
        HCIContentStyleDisplayMode.COL -> LocationMapDisplayMode.COLLAPSED
        else -> null
    }
