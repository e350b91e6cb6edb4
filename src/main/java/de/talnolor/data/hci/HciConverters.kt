@file:JvmName("HciConvertersKt2")

package de.talnolor.data.hci

import android.graphics.Color
import de.talnolor.hci.model.HCIColor

/**
 * The HCI color as an Android color int. The HCI alpha is a percentage (100, the default, is
 * opaque); red, green and blue are 0..255.
 */
fun toColorInt(color: HCIColor): Int =
    Color.argb(color.alpha.coerceIn(0, 100) * 255 / 100, color.red, color.green, color.blue)
