@file:JvmName("HciConvertersKt2")

package de.talnolor.data.hci

import android.graphics.Color
import de.talnolor.data.GeoRect
import de.talnolor.hci.model.HCIColor
import de.talnolor.hci.model.HCIGeoRect

/**
 * The HCI color as an Android color int. The HCI alpha is a percentage (100, the default, is
 * opaque); red, green and blue are 0..255.
 */
fun toColorInt(color: HCIColor): Int =
    Color.argb(color.alpha.coerceIn(0, 100) * 255 / 100, color.red, color.green, color.blue)

/** The same rectangle as a GeoRect: the corners' y is the latitude, x the longitude (both E6). */
fun HCIGeoRect.toGeoRect(): GeoRect = GeoRect(llCrd.y, llCrd.x, urCrd.y, urCrd.x)
