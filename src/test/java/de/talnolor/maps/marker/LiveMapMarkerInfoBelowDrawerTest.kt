/*
 * Checks that LiveMapMarkerInfoBelowDrawer shows a delay line when asked for one, drops it along
 * with its height when asked only for the line name, and brings it back when asked again.
 * getInstance gets the marker, the info level (3 or 1, as the comments below say) and the drawer
 * to reuse. The drawer returned by the first call is passed back in, and after each hasInfoChanged
 * the texts are read from it.
 */
package de.talnolor.maps.marker

import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.data.Journey2
import de.talnolor.data.Location
import de.talnolor.data.MatchingJourney
import de.talnolor.data.Product
import de.talnolor.data.Stop2
import de.talnolor.data.StyledLine
import de.talnolor.maps.NearbyJourneyParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class LiveMapMarkerInfoBelowDrawerTest {

    @Test
    fun theDelayLeavesTheBoxWhenNoLongerAskedForAndComesBackWhenAskedAgain() {
        // Every config value falls back to its default.
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
        val app = RuntimeEnvironment.getApplication()
        // the next stop is reached at 10:05 instead of 10:00
        val next = Stop2(Location.Builder("Hafen", Location.TYP_STATION).build(), arrivalTime = 1000, rtArrivalTime = 1005)
        val journey = Journey2(Product("S 2"), overviewStyle = StyledLine(), detailStyle = StyledLine())
        val params = NearbyJourneyParams(MatchingJourney(journey, null, null, nextStop = next), 0, null, 0, null, 0, null)
        // The marker answers only getJourneyParams; every other call gives null.
        val marker = Proxy.newProxyInstance(MapMarker::class.java.classLoader, arrayOf(MapMarker::class.java)) { _, method, _ ->
            if (method.name == "getJourneyParams") params else null
        } as MapMarker
        // 1005 minus 1000 is a delay of 5, the number formatted into the expected text.
        val delay = app.getString(de.talnolor.common.R.string.haf_delay_format_positive, 5)

        // line name and delay
        val drawer = LiveMapMarkerInfoBelowDrawer.getInstance(marker, 3, app, null)
        // The boolean result is not checked; the call is needed so the drawer's texts are current
        // before they are read.
        drawer.hasInfoChanged()
        assertEquals(delay, drawer.delayText)

        // line name only
        LiveMapMarkerInfoBelowDrawer.getInstance(marker, 1, app, drawer)
        drawer.hasInfoChanged()
        assertNull(drawer.delayText)
        assertEquals(0, drawer.delayHeight)

        // As with the previous call, the returned drawer is ignored; the assertions read the one
        // passed in, so each call updates that instance.
        LiveMapMarkerInfoBelowDrawer.getInstance(marker, 3, app, drawer)
        drawer.hasInfoChanged()
        assertEquals(delay, drawer.delayText)
    }
}
