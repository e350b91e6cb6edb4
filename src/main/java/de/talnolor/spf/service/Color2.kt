package de.talnolor.spf.service

import kotlinx.serialization.Serializable

/**
 * An RGB color as sent by the sales platform, written in JSON as "#RRGGBB" (see ColorAsStringSerializer).
 */
@Serializable(with = ColorAsStringSerializer::class)
data class Color2(val value: Int) {
    /** Six upper-case hex digits, without the "#". */
    fun toHexString(): String = String.format("%06X", value)

    /** The channels of the 0xRRGGBB value, each 0..255. */
    val red: Int get() = (value shr 16) and 0xff
    val green: Int get() = (value shr 8) and 0xff
    val blue: Int get() = value and 0xff
}

typealias Color = Color2
