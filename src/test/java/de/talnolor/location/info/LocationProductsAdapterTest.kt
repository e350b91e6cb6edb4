/*
 * Checks hasProductsForClass. The test expects true only when a product's class shares a bit with
 * the given mask and that product has a non-empty signet.
 */
package de.talnolor.location.info

import de.talnolor.data.Location
import de.talnolor.data.Product
import de.talnolor.data.StyledProductIcon
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocationProductsAdapterTest {

    /**
     * The icon's shortText serves as the product's signet.
     */
    private fun product(productClass: Int, signet: String) =
        Product(productClass = productClass, icon = StyledProductIcon(shortText = signet))

    @Test
    fun aProductRowExpandsOnlyForLinesWithASignetWithinItsClassMask() {
        val adapter = LocationProductsAdapter(RuntimeEnvironment.getApplication(), null)
        adapter.location = Location("Stop", products = listOf(product(4, "S1"), product(5, "")))

        // Mask 6 is 4|2. Product class 4 shares bit 4 and has the signet "S1", so the check is
        // true.
        assertTrue(adapter.hasProductsForClass(6))
        // class 5 lies within 5 but has no signet; class 4 does not lie within 1
        assertFalse(adapter.hasProductsForClass(1))
        // The only product now has class 5 and an empty signet, so even a mask equal to its own
        // class gives false.
        adapter.location = Location("Stop", products = listOf(product(5, "")))
        assertFalse(adapter.hasProductsForClass(5))
    }
}
