package de.talnolor.booking.viewmodel

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import de.talnolor.booking.R
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.CasixBookingStateProperties
import de.talnolor.booking.service.EmobilOrderItemResponseDto
import de.talnolor.booking.service.GenericOperationDto
import de.talnolor.booking.service.ReturnPlaceOperationParameters
import de.talnolor.booking.service.UsageDto
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.postEvent
import unnamed.BookingFormatter
import unnamed.BookingStatus
import unnamed.OperationResult
import unnamed.VehicleType

/**
 * Emobil details are read only from the first order item, when it is an
 * EmobilOrderItemResponseDto, and from usage properties, when they are
 * CasixBookingStateProperties.
 */
class EmobilBookingDetailsViewModel(application: Application, bookingService: BookingService) : BookingDetailsViewModel(application, bookingService) {

    /**
     * Holds the current state details, if they are [CasixBookingStateProperties].
     */
    private val bookingState2: LiveData<CasixBookingStateProperties?> =
        Transformations.map(usageLive, CasixBookingStateMapper())

    override val formatter = BookingFormatter(application)

    /**
     * The [VehicleType] used for this booking.
     * Currently supported [VehicleType.TYPE_ECAR] and [VehicleType.TYPE_PEDELEC].
     */
    val vehicleType: LiveData<VehicleType> = Transformations.map(orderLive) { vehicleType(it) }

    /**
     * An icon id, which can be used to identify the [vehicleType].
     * Other types get a placeholder icon.
     */
    val vehicleIcon = Transformations.map(vehicleType, VehicleIconMapper())

    /**
     * A formatted payment identifier and price label, used to identify the booking for the user.
     */
    val priceLabel =
        Transformations.map(orderLive) { formatter.formatPriceLabel(vehicleType(it), it?.orderProcessId) }

    /**
     * A formatted vehicle identifier, which is currently the placeId of the offer properties.
     */
    val vehicleIdentifier = Transformations.map(orderLive) {
        formatter.formatIdentifier(
            (it?.order?.items?.firstOrNull() as? EmobilOrderItemResponseDto)?.offer?.offerProperties?.placeId
        )
    }

    /**
     * True if a [vehicleIdentifier] is available.
     */
    val hasVehicle = Transformations.map(orderLive, HasVehicleMapper())

    /**
     * A formatted access code, based on [CasixBookingStateProperties.currentSlotName].
     */
    val accessCodeText = Transformations.map(bookingState2) { formatter.formatAccessCode(it?.currentSlotName) }

    /**
     * If true, this booking is usable via access code.
     */
    val hasAccessCode = Transformations.map(bookingState2, AccessCodePresenceMapper())

    /**
     * The charge level in percent, if we have one.
     */
    val chargeLevel = Transformations.map(bookingState2, ChargeLevelMapper())

    /**
     * True, if the charge level can currently be displayed.
     * (vehicle type is eCar + chargeLevel >= 0)
     */
    val showChargeLevel = chargeLevel.multiMapLiveData(vehicleType) { level, vehicleType ->
        level?.let { it >= 0 } == true && vehicleType == VehicleType.TYPE_ECAR
    }

    /**
     * True, if the "End Usage" button is visible.
     */
    val showEndUsageButton = canStartUsage.multiMapLiveData(vehicleType) { canStart, vehicleType ->
        canStart == true && vehicleType == VehicleType.TYPE_ECAR
    }

    /**
     * True, if the "Reopen" button is visible.
     * This is the case while usage can be started and no error is shown.
     */
    val showReopenButton = canStartUsage.multiMapLiveData(errorVisible) { canStart, status ->
        canStart == true && status == false
    }

    /**
     * A formatted version of the [VehicleType] of this booking.
     */
    val vehicleTypeName = Transformations.map(vehicleType) {
        formatter.formatVehicleTypeName(it)
    }

    private val closeEventSource = MutableLiveData<Event<Boolean>>()
    /**
     * Event signalling that the process can be closed.
     */
    val closeEvent: LiveData<Event<Boolean>> = closeEventSource

    /**
     * Only onOperationResult writes here; observers see the messages through message.
     */
    private val messageSource = MutableLiveData<Event<CharSequence>>()
    /**
     * Messages about the results of backend operations.
     */
    val message: LiveData<Event<CharSequence>> = messageSource

    /**
     * If EMobil return places are available, these will be provided via this live data.
     */
    val returnPlaces = Transformations.map(bookingState2, ReturnPlacesMapper())

    /**
     * The return place that will be used for "End Usage".
     */
    val selectedReturnPlace = MutableLiveData<Pair<String, String>>()

    /**
     * Starts a new usage of this booking.
     */
    fun startUsage() = executeOperation(GenericOperationDto("START_USAGE"))

    /**
     * Ends a running usage.
     * If a [selectedReturnPlace] is set, it is passed along as the return place.
     */
    fun endUsage() {
        // Only the first element (the id) of the selected pair is sent. With no selection, END_USAGE is
        // sent without parameters.
        executeOperation(
            selectedReturnPlace.value?.first?.let { GenericOperationDto("END_USAGE", ReturnPlaceOperationParameters(it)) }
                ?: GenericOperationDto("END_USAGE")
        )
    }

    /**
     * Executes the "REOPEN" operation.
     */
    fun reopen() {
        executeOperation(GenericOperationDto("REOPEN"))
    }

    /**
     * Reads the current value, so this is null until an order has been delivered.
     */
    val bookingCode: String?
        get() = orderLive.value?.orderProcessId

    /**
     * Null unless the usage properties are CasixBookingStateProperties.
     */
    val usageIdentifier: String?
        get() = usageLive.value?.descriptor2?.properties?.let { properties ->
            (properties as? CasixBookingStateProperties)?.returnSlotName
        }

    /**
     * Formats an operation result (using [formatter]) and posts it to [messageSource] as an [Event].
     */
    override fun onOperationResult(operationResult: OperationResult) =
        messageSource.postEvent(
            formatter.formatOperationMessage(operationResult, vehicleType.value, bookingCode, usageIdentifier, orderId.value)
        )

    /**
     * Provides the EMobil price text for the vehicle type of the booking.
     */
    override fun getPriceText(order: BookingStatus?): String {
        // Unknown vehicle types get an empty price text instead of a generic one.
        return when (vehicleType(order)) {
            VehicleType.TYPE_PEDELEC -> formatter.getString(R.string.haf_xbook_emobil_price_pedelec)
            VehicleType.TYPE_ECAR -> formatter.getString(R.string.haf_xbook_emobil_price_car)
            else -> ""
        }
    }

    /**
     * Null when there is no usage or when the properties are of another type. Every value derived
     * from bookingState2 then takes its fallback.
     */
    private class CasixBookingStateMapper: Function<UsageDto?, CasixBookingStateProperties?> {
        override fun apply(input: UsageDto?): CasixBookingStateProperties? =
            input?.descriptor2?.properties as? CasixBookingStateProperties
    }

    /**
     * TYPE_UNKNOWN and null both get the placeholder icon.
     */
    private class VehicleIconMapper : Function<VehicleType?, Int?> {
        override fun apply(input: VehicleType?): Int? {
            return when (input) {
                VehicleType.TYPE_PEDELEC -> R.drawable.haf_ic_emobil_bike
                VehicleType.TYPE_ECAR -> R.drawable.haf_ic_emobil_car
                else -> R.drawable.haf_ic_placeholder
            }
        }
    }

    private class HasVehicleMapper : Function<BookingStatus?, Boolean> {
        override fun apply(input: BookingStatus?): Boolean {
            // An empty placeId counts as no vehicle, as does a missing or non-Emobil first item.
            return (input?.order?.items?.firstOrNull() as? EmobilOrderItemResponseDto)?.offer?.offerProperties?.placeId?.isNotEmpty() == true
        }
    }

    private class AccessCodePresenceMapper : Function<CasixBookingStateProperties?, Boolean?> {
        override fun apply(input: CasixBookingStateProperties?): Boolean {
            // False for a missing state and for a null or empty slot name.
            return input?.currentSlotName.isNullOrEmpty().not()
        }
    }

    /**
     * A missing state gives -1 rather than null, so showChargeLevel stays false because it
     * requires a value of at least 0.
     */
    private class ChargeLevelMapper : Function<CasixBookingStateProperties?, Int?> {
        override fun apply(input: CasixBookingStateProperties?): Int? {
            return input?.distanceInMeter ?: -1
        }
    }

    /**
     * Each pair is (id, name). The result is null when there is no state or no return places, and
     * an empty list stays empty.
     */
    private class ReturnPlacesMapper : Function<CasixBookingStateProperties?, List<Pair<String, String>>?> {
        override fun apply(input: CasixBookingStateProperties?): List<Pair<String, String>>? {
            return input?.returnPlaces?.map {
                it.id to it.name
            }
        }
    }

    /**
     * Resolves the [VehicleType] of an order.
     * Returns [VehicleType.TYPE_UNKNOWN] if no [VehicleType] could be resolved.
     */
    private fun vehicleType(order: BookingStatus?): VehicleType {
        // Only exact "CAR" or "BIKE" are matched. Null, other values and non-Emobil first items
        // all give TYPE_UNKNOWN.
        return when ((order?.order?.items?.firstOrNull() as? EmobilOrderItemResponseDto)?.offer?.offerProperties?.bookeeType) {
            "CAR" -> VehicleType.TYPE_ECAR
            "BIKE" -> VehicleType.TYPE_PEDELEC
            else -> VehicleType.TYPE_UNKNOWN
        }
    }
}
