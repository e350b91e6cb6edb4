/*
 * Checks how StyledMarkerAppearance.fromLocationParams picks marker drawables and colours. With
 * the product overlay it draws one icon per distinct product class; without it, it uses the icon
 * for the location type. appearance fixes every other style setting (normal size, clustering off),
 * so only the location and overlay mode vary.
 */
package de.talnolor.maps.data

import androidx.core.content.ContextCompat
import de.talnolor.common.R
import de.talnolor.data.ClusterMode
import de.talnolor.data.Location
import de.talnolor.data.MapMarkerStyleConfig
import de.talnolor.data.MarkerSize
import de.talnolor.data.OverlayMode
import de.talnolor.data.Product
import de.talnolor.data.StyledProductIcon
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StyledMarkerAppearanceTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun appearance(location: Location, mode: OverlayMode) = StyledMarkerAppearance.fromLocationParams(
        context, LocationParams(location, type = LocationParamsType.NORMAL),
        MapMarkerStyleConfig(0, MarkerSize.NORMAL, mode, ClusterMode.OFF, null)
    )

    @Test
    fun productOverlayDrawsOneIconPerProductClass() {
        val bus = Product(name = "Bus 1", icon = StyledProductIcon(iconResource = "bus"), productClass = 32)
        // 0xFF00FF00 exceeds Int's range, so Kotlin reads it as a Long; toInt keeps the same 32
        // bits as the ARGB colour int.
        val green = 0xFF00FF00.toInt()
        val tram = Product(name = "Tram", icon = StyledProductIcon(iconResource = "tram", backgroundColor = green), productClass = 16)
        // Both buses share class 32 and the tram has 16, so three products give two drawables: the
        // buses' one first and the tram's second.
        val marker = appearance(Location(name = "Stop", type = 2, products = listOf(bus, bus.copy(name = "Bus 2"), tram)), OverlayMode.PROD)

        assertEquals(2, marker.drawables.size)
        // no art for "bus": the unknown product's icon and colour; an unset foreground is the signet text colour
        assertEquals(R.drawable.haf_unknown, marker.getDrawableResourceId())
        assertEquals(ContextCompat.getColor(context, R.color.haf_unknown), marker.getBackgroundColor())
        assertEquals(ContextCompat.getColor(context, R.color.haf_product_signet_text), marker.getForegroundColor())
        assertEquals(green, marker.drawables[1].backgroundColor)
    }

    @Test
    fun withoutProductOverlayTheLocationTypeIconIsUsed() {
        // Type 2 with no products and the overlay off gives the address icon alone, with no
        // background colour.
        val marker = appearance(Location(name = "Main St 1", type = 2), OverlayMode.NONE)

        assertEquals(listOf(R.drawable.haf_loc_addr), marker.drawables.map { it.drawable })
        assertNull(marker.getBackgroundColor())
    }
}
