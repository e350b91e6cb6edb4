/*
 * Binds locations whose ContentStyle maps keys to values into a ContentTemplatePoiView. It checks
 * that a module is shown only when the location carries content for it. The value under "TE" fills
 * the phone module and the value under "BT" fills the description. The email module stays hidden
 * because no value is given for it. bindLocation returns whether anything was bound.
 */
package de.talnolor.ui.view

import android.view.View
import android.widget.TextView
import de.talnolor.common.R
import de.talnolor.data.Connection
import de.talnolor.data.ContentStyle
import de.talnolor.data.ExternalContentObject
import de.talnolor.data.Location
import de.talnolor.tariff.ExtContLinkProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContentTemplatePoiViewTest {

    /**
     * Every link lookup returns null, so the view is bound without departure, arrival or external
     * links.
     */
    private object NoLinks : ExtContLinkProvider {
        override fun getDepartureLink(departureLocation: Location?) = null
        override fun getArrivalLink(arrivalLocation: Location?) = null
        override fun getExtContLink(externalContentObject: ExternalContentObject?, connection: Connection?, arrivalLocation: Location?) = null
    }

    /**
     * A null map builds a location with no ContentStyle at all.
     */
    private fun poi(styles: Map<String, String>?) =
        Location.Builder().withName("Museum").withContentStyle(styles?.let { ContentStyle(it) }).build()

    @Test
    fun showsOnlyTheModulesWhoseContentTheLocationHas() {
        val view = ContentTemplatePoiView(RuntimeEnvironment.getApplication())

        // With content present, bindLocation returns true.
        assertTrue(view.bindLocation(poi(mapOf("TE" to "030 1234", "BT" to "Open air museum")), NoLinks))
        val phone = view.findViewById<TextIconContentModuleView>(R.id.haf_content_module_phone)
        assertEquals(View.VISIBLE, phone.visibility)
        assertEquals("030 1234", phone.getTextView().text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.haf_content_module_email).visibility)
        assertEquals("Open air museum", view.findViewById<TextView>(R.id.haf_content_module_description).text.toString())

        // Rebinding the same view with no style returns false and hides the phone module shown
        // before, so modules are reset on each bind.
        assertFalse(view.bindLocation(poi(null), NoLinks))
        assertEquals(View.GONE, phone.visibility)
    }
}
