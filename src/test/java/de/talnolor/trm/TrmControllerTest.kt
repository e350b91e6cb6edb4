/*
 * Tests two static parts of TrmController. buildLocationMap turns history items into a map from
 * icon key to a "lat,lon" string. needsPopup decides whether a location request should show a
 * popup, using the controller's current screen, its temporary-parameter flag and the stored
 * overview point.
 */
package de.talnolor.trm

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.history.MutableHistoryItem
import de.talnolor.data.history.SmartLocation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrmControllerTest {

    /**
     * Each place built here passes 2 as the second Location argument, plus a GeoPoint; the Office
     * entry below is built without one.
     */
    private fun place(name: String, lat: Double, lon: Double) = Location(name, 2, GeoPoint(lat, lon))

    @Test
    fun onlyHomeAndWorkPlacesWithAPositionReachTheTakeMeThereMap() {
        val items = listOf(
            MutableHistoryItem("a", SmartLocation(place("Main St 1", 52.5, 13.25), iconKey = "HOME")),
            MutableHistoryItem("b", SmartLocation(Location("Office", 2), iconKey = "WORK")),
            MutableHistoryItem("c", SmartLocation(place("Gym", 52.0, 13.0), iconKey = "SPORT")),
        )

        // Only HOME appears, because WORK has no position and SPORT is not kept. The coordinates
        // come out as 52.5,13.25, unrounded.
        assertEquals(mapOf("HOME" to "52.5,13.25"), TrmController.buildLocationMap(items))
    }

    @Test
    fun aPopupIsDueForANewScreenAndOnTheOverviewOnlyWhenItsPlaceMoved() {
        // A request for the overview screen at 52.5, 13.4.
        val overview = TrmLocationRequest(TrmScreen.CONNECTION_OVERVIEW, TrmLocationType.DEPARTURE, place("A", 52.5, 13.4))
        TrmController.currentScreen = TrmScreen.HOME
        TrmController.tempParamSet = false
        // From HOME, with no temporary parameters set, a request for another screen needs a popup.
        assertTrue(TrmController.needsPopup(overview))

        TrmController.currentScreen = TrmScreen.CONNECTION_OVERVIEW
        TrmController.overviewGeoPoint = GeoPoint(52.5, 13.4)
        // On the overview, with the stored point equal to the request's point, no popup is due;
        // the request at 52.6 has moved and needs one.
        assertFalse(TrmController.needsPopup(overview))
        assertTrue(TrmController.needsPopup(TrmLocationRequest(TrmScreen.CONNECTION_OVERVIEW, TrmLocationType.DEPARTURE, place("B", 52.6, 13.4))))
    }
}
