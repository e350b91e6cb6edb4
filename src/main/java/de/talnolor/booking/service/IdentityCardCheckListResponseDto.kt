/*
 * A serializable response that holds a list of identity card check results and a total count, both
 * optional. The count is stored on its own, and nothing here ties it to items.size.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
public class IdentityCardCheckListResponseDto(
    public val items: List<IdentityCardCheckResultDto>? = null,
    public val totalCount: Int? = null,
) {
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IdentityCardCheckListResponseDto) return false

        // List equality compares elements in order, so the same results in a different order make
        // the responses unequal.
        if (items != other.items) return false
        if (totalCount != other.totalCount) return false

        return true
    }

    public override fun hashCode(): Int {
        var result = items?.hashCode() ?: 0
        result = 31 * result + (totalCount?.hashCode() ?: 0)
        return result
    }

    public override fun toString(): String =
        "IdentityCardCheckListResponseDto(items=$items, totalCount=$totalCount)"
}
