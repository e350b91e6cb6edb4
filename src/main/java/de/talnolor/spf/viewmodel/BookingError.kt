/*
 * Builds immutable booking error values from usage data or for network failures; the private
 * constructor means instances come only from the companion's factories.
 */
package de.talnolor.spf.viewmodel

import de.talnolor.spf.service.BookingDescriptorTaxiDeutschland
import de.talnolor.spf.service.UsageClientMessage
import de.talnolor.spf.service.UsageProvider
import de.talnolor.spf.service.UsageStatus

/**
 * Errors related booking data.
 */
class BookingError private constructor(
    val status: UsageStatus,
    val detail: UsageClientMessage? = null,
    val code: String? = null,
    val message: String? = null
) {

    companion object {

        private val networkError =
            BookingError(UsageStatus.UNKNOWN, code = "NETWORK_ERROR")

        private val unknownError =
            BookingError(UsageStatus.UNKNOWN)

        /**
         * Returns the same shared instance on every call, with status UNKNOWN and code
         * NETWORK_ERROR.
         */
        fun createNetworkError(): BookingError = networkError

        fun fromUsageDto(usageDto: UsageProvider): BookingError {
            // Error code and message are read only when the properties are the Taxi Deutschland
            // descriptor and the provider is taxi_deutschland; otherwise both stay null, and a
            // missing state becomes UNKNOWN.
            val descriptor = (usageDto.descriptor?.properties as? BookingDescriptorTaxiDeutschland)
                ?.takeIf { usageDto.provider == "taxi_deutschland" }

            return BookingError(
                usageDto.state ?: UsageStatus.UNKNOWN,
                usageDto.content?.details?.displayState,
                descriptor?.errorCode,
                descriptor?.errorMessage
            )
        }
    }
}
