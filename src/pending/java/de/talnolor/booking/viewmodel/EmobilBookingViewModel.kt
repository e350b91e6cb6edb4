/*
 * Tracks which electric vehicle an offer is for and builds the offer request that carries the
 * user's unlock code. An incoming offer's "bookeeType" property sets the type, and the type drives
 * both the icon and the tariff text. The code entered by the user is checked as it changes. It is
 * copied into one reused request object only when it is valid. refreshOffer drops the cached offer
 * and then sends the request again.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import de.talnolor.booking.R
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.EmobilOfferRequestDto
import de.talnolor.booking.service.EmobilRequestParameters
import de.talnolor.booking.service.ServiceOfferDto
import unnamed.EmobilType

class EmobilBookingViewModel(
    application: Application,
    service: BookingService
) : VehicleBookingViewModel(application, service) {

    /**
     * Maps a null type or any type other than pedelec and e-car to the placeholder drawable.
     */
    private class EmobilIconMapper : Function<EmobilType?, Int?> {
        @DrawableRes
        override fun apply(emobilType: EmobilType?): Int {
            return when (emobilType) {
                EmobilType.TYPE_PEDELEC -> R.drawable.haf_ic_emobil_bike
                EmobilType.TYPE_ECAR -> R.drawable.haf_ic_emobil_car
                else -> R.drawable.haf_ic_placeholder
            }
        }
    }

    protected val typeData: MutableLiveData<EmobilType> =
        MutableLiveData(EmobilType.TYPE_UNKNOWN)
    val type: LiveData<EmobilType> = typeData

    val icon: LiveData<Int> =
        Transformations.map(type, EmobilIconMapper())

    val code: MutableLiveData<String> = MutableLiveData("")

    /**
     * Re-evaluated on every change to code, so the UI can show whether the current input is
     * acceptable.
     */
    val codeValid: LiveData<Boolean?> = Transformations.map(code) { code -> isValidCode(code) }

    /**
     * One instance is reused for every request, so a pin set by an earlier valid code stays there
     * when the current code is invalid.
     */
    private val offerRequestDto: EmobilOfferRequestDto =
        EmobilOfferRequestDto("", EmobilRequestParameters())
    override fun getAllowServiceOfferCaching(): Boolean {
        return true
    }

    /**
     * The type is set before the base call, so it already holds the new value while the base
     * implementation runs.
     */
    override fun updateFromOffer(serviceOffer: ServiceOfferDto) {
        when (getStringProperty(serviceOffer, "bookeeType")) {
            "CAR" -> typeData.setValue(EmobilType.TYPE_ECAR)
            "BIKE" -> typeData.setValue(EmobilType.TYPE_PEDELEC)
            else -> typeData.setValue(EmobilType.TYPE_UNKNOWN)
        }

        super.updateFromOffer(serviceOffer)
    }

    /**
     * Chooses the text from the current type rather than from the offer passed in; an unknown type
     * gives an empty string.
     */
    override fun formatTariffInfo(serviceOffer: ServiceOfferDto): String? {
        return when (type.value) {
            EmobilType.TYPE_PEDELEC -> getApplication<Application>().resources.getString(R.string.haf_xbook_emobil_price_pedelec)
            EmobilType.TYPE_ECAR -> getApplication<Application>().resources.getString(R.string.haf_xbook_emobil_price_car)
            else -> ""
        }
    }

    override fun resetError() {
        super.resetError()
    }

    internal override fun getOfferRequestDto(): EmobilOfferRequestDto {
        val unlockCode = code.value

        // only pass the parameters in case they're valid
        if (isValidCode(unlockCode)) {
            offerRequestDto.properties.pin = unlockCode
        }

        return offerRequestDto
    }

    /**
     * For example, "1234" passes, while "123", "12a4", "" and null all fail.
     */
    fun isValidCode(code: String?): Boolean {
        return !code.isNullOrEmpty()
                && TextUtils.isDigitsOnly(code)
                && code.length == 4
    }

    /**
     * The cache is cleared first because caching is enabled for this model.
     */
    fun refreshOffer() {
        clearServiceOfferCache()

        performOrderRequest()
    }
}
