package de.talnolor.map.viewmodel

import android.content.Context
import de.talnolor.maps.MapComponentFactory
import de.talnolor.maps.MapStyle
import de.talnolor.maps.pojo.MapMode
import de.talnolor.utils.getResourceTextByName

data class MapParams(val mode: MapMode, val alternative: Boolean = false) {

    /**
     * Returns null for the Google map's system map and satellite modes even when a notice text
     * exists for the mode.
     */
    fun getNoticeText(context: Context): CharSequence? {
        val noticeText = context.getResourceTextByName(mode.noticeKey, null)
        // no notice for the system map and satellite modes of the Google map
        return if (MapComponentFactory.getInstance().mapStyle == MapStyle.GOOGLE &&
            (mode.systemModeSatellite || mode.systemModeMap)
        ) null else noticeText
    }
}
