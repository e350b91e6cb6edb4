/*
 * Extends the generic booking flow for taxis by making sure a booking context exists before the
 * inherited order flow runs. If no context was set, one is created from the start position through
 * the booking service. The date, message and the two feature flags are read only when
 * offerRequestDto is built.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import de.talnolor.booking.R
import de.talnolor.booking.service.BookeeContextParametersDto
import de.talnolor.booking.service.BookeeContextRequestDto
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.Feature
import de.talnolor.booking.service.GeoLocationDto
import de.talnolor.booking.service.OfferRequestDto
import de.talnolor.booking.service.TaxiOfferRequestDto
import de.talnolor.booking.service.TaxiOfferRequestParameters
import de.talnolor.utils.Result

open class TaxiBookingViewModel(application: Application, service: BookingService) : BookingViewModel(application, service) {

    /**
     * Stays null until a context is injected through setBookingContext or fetched successfully in
     * provideBookingContext.
     */
    private var bookingContext: String? = null
    private var iso8601DateTime: String? = null
    private var startPosition: GeoLocationDto? = null

    val grossraumTaxi: MutableLiveData<Boolean> = MutableLiveData(false)
    val umweltTaxi: MutableLiveData<Boolean> = MutableLiveData(false)
    val message: MutableLiveData<String> = MutableLiveData("")

    override suspend fun orderFlow() {
        // Returns early when no context could be obtained, so the inherited order flow never runs
        // without one.
        if (!provideBookingContext()) return
        super.orderFlow()
    }

    /**
     * Calls the bookee endpoint only while bookingContext is null, so a stored or injected context
     * is reused for later orders.
     */
    private suspend fun provideBookingContext(): Boolean {
        if (bookingContext == null) {
            if (startPosition == null) {
                handleError(appContext.getString(R.string.haf_xbook_error_invalid_bookingcontext))
            } else {
                // The booking context is created for the taxi deutschland provider via the bookee endpoint
                val contextRequestDto = BookeeContextRequestDto(BookeeContextParametersDto("taxi_deutschland", startPosition!!))
                val result = service.createBookeeContext(contextRequestDto)
                if (result is Result.Failure) {
                    handleError(result)
                } else if (result is Result.Success) {
                    bookingContext = result.data.context
                }
            }
        }
        // Any failure leaves bookingContext null, so the next orderFlow call tries the request
        // again.
        return bookingContext != null
    }

    override val offerRequestDto: OfferRequestDto get() {
        // A missing context becomes an empty string. Each checked flag adds its feature: only
        // umweltTaxi true gives [ECO], both give [LARGE, ECO], neither gives an empty list.
        return TaxiOfferRequestDto(bookingContext ?: "",
            TaxiOfferRequestParameters(
                startTime = iso8601DateTime,
                message = message.value ?: "",
                features = listOfNotNull(
                    if (grossraumTaxi.value == true) Feature.LARGE else null,
                    if (umweltTaxi.value == true) Feature.ECO else null
                )))
    }

    /**
     * A context set here makes provideBookingContext skip the bookee request.
     */
    override fun setBookingContext(bookingContext: String) {
        this.bookingContext = bookingContext
    }

    /**
     * A start position must be set before ordering unless a context has been set directly.
     */
    fun setStartPosition(lat: Double, lng: Double) {
        this.startPosition = GeoLocationDto(lat, lng)
    }

    fun setIso8601DateTime(dateTime: String) {
        this.iso8601DateTime = dateTime
    }

}
