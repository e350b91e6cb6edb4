/*
 * Holds one serializable entitlement record and derives two cached flags from it. isExpired
 * applies one expiry rule in order of precedence: the remote-storage config flag, then validUntil,
 * then validFrom, and otherwise not expired. isBooking classifies the record by bookeeType.
 */
package de.talnolor.data.ticketing

import de.talnolor.app.ConfigAccessor
import de.talnolor.data.DateTimeValue
import de.talnolor.spf.service.EntitlementBookeeType
import de.talnolor.spf.service.EntitlementStatus
import de.talnolor.spf.service.UsageClientMessage
import de.talnolor.ticketing.TicketOption
import java.util.Calendar
import kotlinx.serialization.Serializable

@Serializable
data class EntitlementMeta(
    val id: String,
    val sortingIndex: Int = -1,
    val name: String? = null,
    val info: String? = null,
    val price: String? = null,
    val providerIconUrl: String? = null,
    val loadURL: String? = null,
    val errorURL: String? = null,
    val entitlementObjectType: EntitlementType? = null,
    val loadingState: EntitlementLoadingState? = null,
    val httpStatus: Int = 0,
    val purchasedAt: Long = 0,
    val validFrom: Long = 0,
    val validUntil: Long = 0,
    val entitlementStatus: EntitlementStatus? = null,
    val bookingId: String? = null,
    val entitlementOptions: List<TicketOption> = emptyList(),
    val displayState: UsageClientMessage? = null,
    var bookeeType: EntitlementBookeeType? = EntitlementBookeeType.UNKNOWN,
) {
    /**
     * Computed once on first access, so the config flag and the clock are read only at that
     * moment.
     */
    val isExpired by lazy {
        val configAccessor = ConfigAccessor.getInstance()
        val remoteEntitlementStorageUsed = configAccessor.getBoolean("USE_REMOTE_ENTITLEMENT_STORAGE", false)
        when {
            remoteEntitlementStorageUsed -> {
                // When the flag is set, timestamps are ignored and only EXPIRED or CANCELLED
                // count.
                entitlementStatus == EntitlementStatus.EXPIRED || entitlementStatus == EntitlementStatus.CANCELLED
            }

            // A value of 0 means unset. Otherwise the entitlement expires one hour after
            // validUntil.
            validUntil > 0 -> {
                DateTimeValue(validUntil).copyPlusHours(1).isBeforeNow()
            }

            // For example, a validFrom of Monday 08:00 expires after Tuesday 23:59:59.
            validFrom > 0 -> {
                // 23:59:59 on the day of validFrom, then moved on by one
                DateTimeValue(validFrom)
                    .setField(Calendar.HOUR_OF_DAY, 23)
                    .setField(Calendar.MINUTE, 59)
                    .setField(Calendar.SECOND, 59)
                    .plusDays2(1)
                    .isBeforeNow()
            }

            else -> {
                false
            }
        }
    }

    val isBooking by lazy {
        // Also true for null and for UNKNOWN, the default. It is cached, so later assignments to
        // bookeeType do not change it.
        bookeeType != EntitlementBookeeType.TICKET && bookeeType != EntitlementBookeeType.SUBSCRIPTION
    }
}
