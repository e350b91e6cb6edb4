/*
 * Specialises booking details for Tier bookings by narrowing the base booking to TierBooking and
 * mapping it into LiveData for the identifier, battery percent and event label. End, pause and
 * resume all go through sendUsage to the base executeOperation. A failed operation result posts a
 * refresh event, and loading details calls updateUsage after the base load.
 */
package de.talnolor.spf.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.spf.service.GeoLocation
import de.talnolor.spf.service.OperationDto
import de.talnolor.spf.service.OperationParameters
import de.talnolor.spf.service.SpfService
import de.talnolor.spf.service.TierBooking
import de.talnolor.spf.service.TierOrderItemResponseDto
import de.talnolor.spf.service.UsageStatus
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.postEvent

class TierBookingDetailsViewModel(application: Application, service: SpfService) :
    BookingDetailsViewModel(application, service) {

    override var formatter = TierTextFormatter(application)

    private var usageLiveData = MutableLiveData<GeoLocation?>()

    /**
     * This is null when the booking or its descriptor is missing, or when the properties are not a
     * TierBooking.
     */
    private val bookingLiveData: LiveData<TierBooking?> = booking.map {
        it?.descriptor?.properties as? TierBooking
    }

    val hasNonBlankText: LiveData<Boolean?> = orderTitle.map {
        it?.isNotBlank()
    }

    val formattedIdentifier: LiveData<String> = bookingLiveData.map {
        formatter.formatScooterNo(it?.scooterNo?.toString().orEmpty())
    }

    val formattedValue: LiveData<String?> = bookingLiveData.map {
        formatter.formatPercent(it?.batteryPercent)
    }
    val loading2 = MutableLiveData(false)

    val label: LiveData<String?> = bookingLiveData.map {
        it?.eventDto?.label
    }

    /**
     * This is true only when canOperate is true, the label is exactly BIKE and the status is
     * IN_USE; a null canOperate counts as false.
     */
    val bikeInUse = multiMapLiveData(label, status, canOperate) { l, s, c
        ->
        (c == true && l == "BIKE" && s == UsageStatus.IN_USE)
    }

    /**
     * Coordinates are attached only when a location is given; otherwise the operation carries null
     * parameters.
     */
    fun sendUsage(usageStatus: String, location: GeoLocation? = null) {
        executeOperation(
                OperationDto(
                        operation = usageStatus,
                        parameters = location?.let {
                            OperationParameters(lat = it.lat, lng = it.lng)
                        }
                )
        )
    }

    override suspend fun loadDetails(id: String) {
        super.loadDetails(id)
        updateUsage()
    }

    fun endUsage(location: GeoLocation? = null) {
        sendUsage("END_USAGE", location)
    }

    fun pauseUsage() {
        sendUsage("PAUSE_USAGE")
    }

    fun resumeUsage() {
        sendUsage("RESUME_USAGE")
    }

    override fun getOrderTitle(order: Order?): String? {
        // Only the first order item is used, and only if it is a TierOrderItemResponseDto;
        // otherwise price, currency and name reach the formatter as null.
        val itemDto = order?.orderResponseDto?.items?.firstOrNull() as? TierOrderItemResponseDto
        val offer = itemDto?.offer

        return formatter.formatTariffInfo(
                offer?.price, offer?.currency, offer?.name
        )
    }

    /**
     * Successful results are ignored here; only a failure posts the refresh event.
     */
    override fun onOperationResult(operationResult: OperationResult) {
        if (!operationResult.success) {
            refreshEventSource.postEvent()
        }
    }
}
