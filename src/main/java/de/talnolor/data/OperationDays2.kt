/*
 * Holds a serializable operating period, mapped from the "from", "to", "bits" and "desc" keys,
 * that pairs a date range with a bitfield string. Construction fails unless the string length
 * equals the days in the range.
 */
package de.talnolor.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OperationDays2(
    @SerialName("from") @Serializable(MyCalendarSerializer::class) val periodBegin: DateTimeValue? = null,
    @SerialName("to") @Serializable(MyCalendarSerializer::class) val periodEnd: DateTimeValue? = null,
    @SerialName("bits") val bitfield: String? = null,
    @SerialName("desc") val description: String? = null,
) {
    init {
        // the bitfield holds one entry per day of the period
        val pb = periodBegin
        val pe = periodEnd
        val bf = bitfield
        if (bf != null && pb != null && pe != null) {
            // The count includes both ends. For example, day 100 to day 106 gives 7, so the
            // bitfield needs exactly 7 characters.
            val nDays1 = pe.daysSinceBase() - pb.daysSinceBase() + 1
            val nDays2 = bf.length
            require(nDays1 == nDays2) { "bitfield does not match period: $nDays1/$nDays2" }
        }
    }

    /**
     * Both period dates stay null here, so the length check in init is skipped.
     */
    constructor(description: String?, bitfield: String?) : this(null, null, bitfield, description)
}
