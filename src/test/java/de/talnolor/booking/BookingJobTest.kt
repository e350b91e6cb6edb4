package de.talnolor.booking

import android.content.Context
import android.os.Bundle
import de.talnolor.android.config.ConfigValueProvider
import de.talnolor.android.config.RuntimeConfig
import de.talnolor.booking.viewmodel.TaxiBookingViewModel
import de.talnolor.spf.service.createBookingService
import de.talnolor.testutil.RunningApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A signed-in user books a taxi: from outside the provider's service area there is none; from inside, the booking server
 * offers a ride priced from that position, takes the order, and the order ends unpaid (no payment means).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = RunningApp.App::class)
class BookingJobTest {

    /** Books (the book action) and waits until the booking has ended with an error other than [before]. */
    private fun book(booking: TaxiBookingViewModel, before: String? = null) {
        booking.performOrderRequest()
        for (i in 0 until 600) {
            if (booking.loading.value == false && booking.error.value?.peek().let { it != null && it != before }) break
            RunningApp.idle()
        }
    }

    @Test
    fun taxiOfferForThePositionAndTheOrderEndsUnpaid() {
        val app = RunningApp.start()
        // the signed-in user's token, as the sign-in hands it to the app
        RuntimeConfig.addProvider(object : ConfigValueProvider<String> {
            override suspend fun getValue(context: Context, params: Bundle?) = "user-token-1"
            override val key = "de.talnolor.auth.TOKEN"
        })
        val booking = TaxiBookingViewModel(app.application, createBookingService(app))

        // about 31 km north of the centre of a service area of 25 km: no booking there
        booking.setStartPosition(52.8, 13.405)
        book(booking)
        assertEquals("LOCATION_NOT_ACCEPTABLE_FOR_BOOKEE", booking.error.value?.peek())
        assertNull(booking.bookingError.value)

        // about 1 km north of the centre, an eco taxi: the next order asks for the booking context again
        booking.setStartPosition(52.529, 13.405)
        booking.umweltTaxi.value = true
        book(booking, "LOCATION_NOT_ACCEPTABLE_FOR_BOOKEE")

        val shown = booking.bookingError.value?.peek()?.message.toString() + " / " + booking.error.value?.peek()
        assertTrue(shown, shown.contains("Your profile is incomplete for a booking with Taxi Deutschland"))
        assertTrue(shown, shown.contains("Add a payment method"))
        assertEquals("Getting order status failed.", booking.error.value?.peek())
        assertNull(booking.orderNumber.value)
        // base price 3.90, 1 km at 2.10, eco 1.00
        val offer = runBlocking { booking.provideServiceOffer() }
        assertEquals(700L, offer?.price)
        assertEquals("EUR", offer?.currency)
    }
}
