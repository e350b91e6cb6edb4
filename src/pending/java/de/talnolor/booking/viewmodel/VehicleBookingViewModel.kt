/*
 * Shared base for vehicle bookings. provideVehicleInformation loads a service offer under the
 * loading indicator, then publishes the offer's name and a tariff text formatted by the subclass.
 * Helper functions read offer properties by key.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.ServiceOfferDto

abstract class VehicleBookingViewModel(application: Application, service: BookingService) : BookingViewModel(application, service) {

    private val nameMutable: MutableLiveData<String> = MutableLiveData()
    private val tariffInfoMutable: MutableLiveData<String> = MutableLiveData()

    val name: LiveData<String>
        get() = nameMutable
    val tariffInfo: LiveData<String>
        get() = tariffInfoMutable

    /**
     * Overridable. The tariff text comes from formatTariffInfo and may be null.
     */
    open fun updateFromOffer(serviceOffer: ServiceOfferDto) {
        nameMutable.value = serviceOffer.name
        tariffInfoMutable.value = formatTariffInfo(serviceOffer)
    }

    /**
     * A missing key gives null, and a non-integer value such as "1.5" throws
     * NumberFormatException, which also becomes null.
     */
    fun ServiceOfferDto.getIntProperty(key: String): Int? {
        return try {
            getStringProperty(key)?.toInt()
        } catch (e: NumberFormatException) {
            null
        }
    }

    fun ServiceOfferDto.getStringProperty(key: String): String? {
        // The first property whose key matches wins, and a null property list gives null.
        return properties?.firstOrNull { it.key == key }?.value
    }

    abstract fun formatTariffInfo(serviceOffer: ServiceOfferDto): String?

    fun provideVehicleInformation() {
        launchWithLoadingIndicator {
            // A null offer leaves name and tariffInfo unchanged.
            provideServiceOffer()?.let {
                updateFromOffer(it)
            }
        }
    }

}
