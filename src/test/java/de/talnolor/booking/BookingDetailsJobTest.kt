package de.talnolor.booking

import android.content.Context
import android.os.Bundle
import de.talnolor.android.config.ConfigValueProvider
import de.talnolor.android.config.RuntimeConfig
import de.talnolor.data.ticketing.Entitlement
import de.talnolor.data.ticketing.EntitlementMeta
import de.talnolor.testutil.RunningApp
import de.talnolor.ticketing.web.NativeTicketFetcher
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A signed-in user opens a taxi ride booked before: its ticket entry (an `msp://open` link) opens the taxi booking's
 * details, which show the taxi's status, the booking number and the taxi centre from the sales platform.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = RunningApp.App::class)
class BookingDetailsJobTest {

    @Test
    fun bookedTaxiShowsItsStatusAndOrder() {
        val activity = RunningApp.start()
        // the signed-in user's token, as the sign-in hands it to the app
        RuntimeConfig.addProvider(object : ConfigValueProvider<String> {
            override suspend fun getValue(context: Context, params: Bundle?) = "user-token-1"
            override val key = "de.talnolor.auth.TOKEN"
        })
        val ride = EntitlementMeta(id = "E-2001", name = "Taxi",
            loadURL = "msp://open?entitlement=E-2001&provider=taxi_deutschland")
        val fetcher = NativeTicketFetcher()
        assertTrue(fetcher.canFetch(ride))

        // a tap on the ride in the ticket list hands it to its fetcher
        fetcher.showTicket(activity, Entitlement(ride))

        val shown = { RunningApp.shownTexts(activity).toString() }
        assertNotNull(shown(), RunningApp.waitForText(activity, "Your taxi has arrived"))
        assertNotNull(shown(), RunningApp.waitForText(activity, "Booking number: O-2001"))
        assertNotNull(shown(), RunningApp.waitForText(activity, "Taxi centre: Taxi Mitte"))
        assertNotNull(shown(), RunningApp.waitForText(activity, "Marktplatz 1, Berlin"))
    }
}
