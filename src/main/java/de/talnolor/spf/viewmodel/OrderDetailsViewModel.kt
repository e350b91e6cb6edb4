/*
 * Derives display LiveData from an order LiveData. Each value repeats a lookup on the first order
 * item, cast to the taxi item type, and yields empty text or null when the order, item or field is
 * missing. The has-flags are mapped from the text values above them.
 */
package de.talnolor.spf.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import de.talnolor.spf.R
import de.talnolor.spf.service.Feature
import de.talnolor.spf.service.GefosBookingProperties
import de.talnolor.spf.service.GefosOfferRequestProperties
import de.talnolor.spf.service.TaxiOrderItemResponseDto

internal class OrderDetailsViewModel(
    val context: Context,
    orderLiveData: LiveData<Order>
) {
    val contactName = orderLiveData.map { it?.let { order -> findContactDto(order) }?.contact?.supportHotline ?: "" }
    val hqAddressLabel = orderLiveData.map { it?.let { order -> findHqDto(order) }?.centerName?.let { name -> context.getString(R.string.haf_xbook_booking_hq_address, name) } ?: "" }
    val orderDescription = orderLiveData.map { it?.let { order -> findHqDto(order) }?.startTime }
    val addressLines = orderLiveData.map {
        // listOfNotNull drops missing parts, so a street with no city gives just the street, and
        // neither gives empty text.
        it?.let { order -> findHqDto(order) }.let { dto -> listOfNotNull(dto?.street, dto?.city).joinToString(", ") }
    }
    val contactLines = orderLiveData.map {
        it?.let { order -> findHqDto(order) }.let { dto -> listOfNotNull(dto?.destStreet, dto?.destCity).joinToString(", ") }
    }
    val vehicleTypes = orderLiveData.map {
        val features = it?.let { order -> findHqDto(order) }?.features
        // An empty or missing feature list maps to empty text rather than a blank join.
        if (features?.isNotEmpty() == true) {
            features.joinToString(", ", transform = ::transportTypeLabel)
        } else {
            null
        } ?: ""
    }
    val serviceNote = orderLiveData.map { it?.let { order -> findHqDto(order) }?.message ?: "" }

    val hasContactName = contactName.map { it.isNotEmpty() }
    val hasServiceNote = serviceNote.map { it.isNotEmpty() }

    /**
     * Both halves are null when there is no taxi item, and each half repeats the lookup.
     */
    val prices = orderLiveData.map { Pair(it?.let { order -> findHqDto(order) }?.start, it?.let { order -> findHqDto(order) }?.end) }

    /**
     * This is an exhaustive when, so a new Feature value needs a label here or compilation fails.
     */
    private fun transportTypeLabel(feature: Feature) = when(feature) {
        Feature.ECO -> context.getString(R.string.haf_xbook_taxi_umwelt)
        Feature.LARGE -> context.getString(R.string.haf_xbook_taxi_grossraum)
    }

    private fun findContactDto(it: Order): GefosBookingProperties? {
        return findOrderItem(it)?.bookingInformation?.properties
    }

    /**
     * Yields null, not an exception, when the items list is empty or the first item is another
     * type.
     */
    private fun findOrderItem(it: Order) = it.orderResponseDto.items.firstOrNull() as? TaxiOrderItemResponseDto

    private fun findHqDto(it: Order): GefosOfferRequestProperties? {
        return findOrderItem(it)?.offer?.requestProperties
    }
}
