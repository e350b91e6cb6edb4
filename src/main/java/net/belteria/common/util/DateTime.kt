/*
 * Concrete instant that BaseDateTime's arithmetic returns; it converts to and from java.util.Date
 * by dividing or multiplying milliseconds by 1000, and serializes through
 * ISO8601DateTimeSerializer.
 */
package net.belteria.common.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.serialization.Serializable

@Serializable(with = ISO8601DateTimeSerializer::class)
class DateTime : BaseDateTime {
    constructor(d: Double) : super(d)

    constructor() : this(Date().time / 1_000.0)

    constructor(date: Date) : this(date.time / 1000.0)

    companion object {
        const val SECONDS_PER_MINUTE = 60
    }

    fun format(format: String): String {
        val sdf = SimpleDateFormat(format, Locale.US)
        return sdf.format(toDate())
    }

    override fun toString(): String {
        return DateTimeConverter.format(this)
    }

    fun toDate(): Date {
        // toLong truncates, dropping any sub-millisecond fraction.
        return Date((epochSeconds * 1000).toLong())
    }
}
