/*
 * Follows identity-card and driver's-license checks and hands out tokens for starting or
 * continuing them. updateLoopCheckIdentityCards polls every check result every ten seconds. For
 * each kind it picks the newest result, emits that result's status, and caches its id as a token
 * unless the status is final. checkIdentityCard reuses the cached token for the two auto modes and
 * otherwise asks the service for a new check. The loop never returns by itself, so it runs until
 * the coroutine that calls it is cancelled.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.IdentityCardCheckListResponseDto
import de.talnolor.booking.service.IdentityCardCheckRequestDto
import de.talnolor.booking.service.IdentityCardCheckResultDto
import de.talnolor.booking.service.MobilityProviderApprovalEntryDto
import de.talnolor.utils.Result
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import unnamed.BookingViewModel

class IdNowViewModel(application: Application, val service: BookingService) :
    BookingViewModel(application) {
    internal var identityToken: String? = null

    internal var driversLicenseToken: String? = null

    /**
     * With no replay and no buffer, a status emitted while nothing is collecting is dropped.
     */
    private val _statusDriversLicense = MutableSharedFlow<String?>()
    val statusDriversLicense: SharedFlow<String?> = _statusDriversLicense

    private val _statusIdentity = MutableSharedFlow<String?>()
    val statusIdentity: SharedFlow<String?> = _statusIdentity

    /**
     * Fetch a new token from the booking service.
     */
    suspend fun fetchToken(identityTypeString: String?): String? {
        // Every request carries the same single approval entry.
        val request =
            IdentityCardCheckRequestDto(listOf(MobilityProviderApprovalEntryDto("stadtmobil_emobil")))
        // Returns the id of the created check, or null when the call fails or returns no data.
        return when (val result = service.checkIdentityCard(identityTypeString, request)) {
            is Result.Success -> result.data?.id
            else -> null
        }
    }

    /**
     * Calls the callback with the cached token for the given mode,
     * or with a newly fetched one if none is cached.
     */
    fun checkIdentityCard(mode: String, resultCallback: (token: String?) -> Unit) {
        viewModelScope.launch {
            // For example, IDENTITY_CARD_AUTO with no cached identityToken falls through to
            // fetchToken; any other mode always fetches.
            val token =
                when (mode) {
                    IDENTITY_CARD_AUTO -> identityToken
                    DRIVERS_LICENSE_AUTO -> driversLicenseToken
                    else -> null
                } ?: fetchToken(mode)

            resultCallback(token)
        }


    }

    /**
     * A null or empty list gives null. A missing or non-numeric checkDateTime ranks lowest, so
     * between "100" and "x", "100" wins.
     */
    private fun pickLatestIdentifyCheckResult(identity: Boolean,
        list: List<IdentityCardCheckResultDto?>?): IdentityCardCheckResultDto? {
        return list?.filter { (if (identity) it!!.identityCard else it!!.driversLicense) == true }
            ?.maxByOrNull { it!!.checkDateTime?.toLongOrNull() ?: Long.MIN_VALUE }
    }

    suspend fun updateLoopCheckIdentityCards() {
        while (true) {
            when (val result: Result<IdentityCardCheckListResponseDto> =
                service.checkIdentityCards()) {
                is Result.Success -> {
                    val checkResults: List<IdentityCardCheckResultDto?>? =
                        result.data.items

                    // A null result emits null and clears the token. A null status counts as not
                    // final, so the token becomes the result's id.
                    pickLatestIdentifyCheckResult(false, checkResults).let {
                        _statusDriversLicense.emit(it?.status)
                        driversLicenseToken =
                            if (FINAL_STATUS_ARRAY.contains(it?.status ?: "")) {
                                null
                            } else {
                                it?.id
                            }
                    }

                    pickLatestIdentifyCheckResult(true, checkResults).let {
                        _statusIdentity.emit(it?.status)
                        identityToken = if (FINAL_STATUS_ARRAY.contains(it?.status
                                ?: "")) null else it?.id
                    }
                }

                is Result.Failure -> {
                }
            }

            // A failed poll changes neither the tokens nor the statuses, and the next attempt
            // follows after this delay.
            delay(UPDATE_INTERVAL)
        }
    }

    companion object {
        const val IDENTITY_CARD_AUTO: String = "IDENTITY_CARD_AUTO"
        const val DRIVERS_LICENSE_AUTO: String = "DRIVERS_LICENSE_AUTO"

        /**
         * 10,000 milliseconds.
         */
        private val UPDATE_INTERVAL: Long = TimeUnit.SECONDS.toMillis(10)

        /**
         * Once the newest check reaches one of these statuses, no token is kept, so the next
         * checkIdentityCard call fetches a new one.
         */
        val FINAL_STATUS_ARRAY: Array<String?> = arrayOf<String?>(
            "SUCCESS",
            "SUCCESS_DATA_CHANGED",
            "CANCELED",
            "FRAUD_SUSPICION_CONFIRMED"
        )
    }
}
