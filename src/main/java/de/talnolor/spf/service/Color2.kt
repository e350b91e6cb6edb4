package de.talnolor.spf.service

import kotlinx.serialization.Serializable

/**
 * An RGB color as sent by the sales platform, written in JSON as "#RRGGBB" (see ColorAsStringSerializer).
 */
@Serializable(with = ColorAsStringSerializer::class)
data class Color2(val value: Int) {
    /** Six upper-case hex digits, without the "#". */
    fun toHexString(): String = String.format("%06X", value)
}

typealias Color = Color2
