/*
 * Builds an order with a single taxi item whose request properties hold only a street. It then
 * checks that the details view model shows just that street as the address and an empty text for
 * contacts.
 */
package de.talnolor.spf.viewmodel

import androidx.lifecycle.MutableLiveData
import de.talnolor.spf.service.DefaultOfferProperties
import de.talnolor.spf.service.GefosOfferRequestProperties
import de.talnolor.spf.service.OrderItemOfferDto
import de.talnolor.spf.service.OrderResponseDto
import de.talnolor.spf.service.OrderServiceCustomerDto
import de.talnolor.spf.service.TaxiOrderItemResponseDto
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OrderDetailsViewModelTest {

    @Test
    fun aTaxiOrderShowsOnlyTheAddressPartsItHas() {
        // Only the street is set; every other request property keeps its default.
        val offer = OrderItemOfferDto<GefosOfferRequestProperties, DefaultOfferProperties>(
            id = "1", context = "c", flow = "issue", product = "taxi", provider = "taxi", price = 0, currency = "EUR",
            requestProperties = GefosOfferRequestProperties(street = "Main Street 1")
        )
        val customer = OrderServiceCustomerDto(uuid = "u", email = "a@b.de", customerNumber = "1", firstName = "A", lastName = "B")
        val order = Order(OrderResponseDto(orderNumber = "42", orderProcessId = "p", states = emptyList(), customer = customer,
            items = listOf(TaxiOrderItemResponseDto(offer)), totalPriceWithTax = 0))
        val model = OrderDetailsViewModel(RuntimeEnvironment.getApplication(), MutableLiveData(order))
        // Values derived from LiveData are only computed while observed, so empty observers are
        // attached before the values are read.
        model.addressLines.observeForever { }
        model.contactLines.observeForever { }

        assertEquals("Main Street 1", model.addressLines.value)
        // With no contact data set, the contact lines are an empty string rather than null.
        assertEquals("", model.contactLines.value)
    }
}
