/*
 * Backs the details screen of a Tier rental. Usage data is narrowed to Tier state properties,
 * which drive the status and subtitle texts. User actions are sent as named operations through
 * executeOperation. A failed operation result raises an error event, and a successful one raises
 * nothing here.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.GeoLocation
import de.talnolor.booking.service.MSPOperationParameters
import de.talnolor.booking.service.TierBookingStateProperties
import de.talnolor.booking.service.TierOperationDto
import de.talnolor.booking.service.TierOrderItemResponseDto
import de.talnolor.utils.livedata.postEvent
import unnamed.Formatter
import unnamed.OperationResult
import unnamed.OrderResult

class TierBookingDetailsViewModel(application: Application, service: BookingService) : BookingDetailsViewModel(application, service) {

    override var formatter: Formatter = Formatter(application)

    var location = MutableLiveData<GeoLocation>()

    /**
     * Gives null when the usage or its descriptor is missing, or when its properties are of
     * another type; the safe cast avoids an exception.
     */
    val stateProperties: LiveData<TierBookingStateProperties?> = usageLive.map { it?.descriptor2?.properties as? TierBookingStateProperties }

    /**
     * Gives null when there is no description and false when the description is blank.
     */
    val hasInfo: LiveData<Boolean?> = orderDescription.map { it?.isNotBlank() }

    /**
     * The state is interpolated into a string, so a null state reaches formatState as the text
     * "null".
     */
    override val statusText: LiveData<String?> = stateProperties.map { formatter.formatState("${it?.state}") }
    val subtitle: LiveData<String?> = stateProperties.map { formatter.formatDetails(it?.details) }

    val loading2 = MutableLiveData(false)

    fun sendOperation(operation: String, location: GeoLocation? = null) {
        // Coordinates are attached only when a location is passed, so pause and resume send no
        // parameters.
        val msgOpParams = location?.let { MSPOperationParameters(lat = it.lat, lng = it.lng) }
        executeOperation(TierOperationDto(operation = operation, operationParameters = msgOpParams))
    }

    fun endUsage(location: GeoLocation) = sendOperation("END_USAGE", location)

    fun pauseUsage() = sendOperation("PAUSE_USAGE")

    fun resumeUsage() = sendOperation("RESUME_USAGE")

    /**
     * The order details are fetched first, and only then does updateUsage run.
     */
    override suspend fun getOrderDetails(id: String) {
        super.getOrderDetails(id)
        updateUsage()
    }

    override fun describeOrder(le: OrderResult?): String? {
        // Only the first order item is read. A missing order, an empty item list or a non-Tier
        // item leaves all three tariff arguments null.
        val offer = (le?.order?.items?.firstOrNull() as? TierOrderItemResponseDto)?.offer
        val properties = offer?.offerProperties
        return formatter.formatTariff(properties?.rentalStartPrice, properties?.rentalRunningPricePerMinute, properties?.currency)
    }

    override fun onOperationResult(operationResult: OperationResult) {
        if (!operationResult.success) errorEventsMutable.postEvent()
    }

}
