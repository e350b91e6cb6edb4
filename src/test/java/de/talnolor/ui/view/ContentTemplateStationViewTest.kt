/*
 * Binds a station location into ContentTemplateStationView and checks both its counts and its
 * vehicle list. The station carries only a FREE_SPACES value and has two child locations. The
 * free-spaces module shows the value inside a phrase, and the plain spaces module stays hidden.
 * The recycler gets one row per child.
 */
package de.talnolor.ui.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.common.R
import de.talnolor.data.Connection
import de.talnolor.data.ContentStyle
import de.talnolor.data.ExternalContentObject
import de.talnolor.data.Location
import de.talnolor.tariff.ExtContLinkProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContentTemplateStationViewTest {

    /**
     * Returns null for every link, so no link views are bound.
     */
    private object NoLinks : ExtContLinkProvider {
        override fun getDepartureLink(departureLocation: Location?) = null
        override fun getArrivalLink(arrivalLocation: Location?) = null
        override fun getExtContLink(externalContentObject: ExternalContentObject?, connection: Connection?, arrivalLocation: Location?) = null
    }

    @Test
    fun showsTheStationsCountsAndOneRowPerVehicle() {
        // The same bike instance is listed twice, so the list counts entries and not distinct
        // locations.
        val bike = Location.Builder().withName("Bike 17").build()
        val station = Location.Builder().withName("Bike station")
            .withContentStyle(ContentStyle(mapOf("FREE_SPACES" to "3")))
            .withChildLocations(listOf(bike, bike))
            .build()
        val view = ContentTemplateStationView(RuntimeEnvironment.getApplication())

        assertTrue(view.bindLocation(station, NoLinks))
        val free = view.findViewById<TextIconContentModuleView>(R.id.content_module_free_spaces)
        // The raw value "3" comes back as the phrase "3 free spaces".
        assertEquals("3 free spaces", free.getTextView().text.toString())
        // The spaces module stays hidden because only FREE_SPACES was supplied.
        assertEquals(View.GONE, view.findViewById<View>(R.id.content_module_spaces).visibility)
        assertEquals(2, view.findViewById<RecyclerView>(R.id.list_content_template_views).adapter!!.itemCount)
    }
}
