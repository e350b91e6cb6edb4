/*
 * Saves product filters to the config store, loads them back and reads them per key. Options are
 * narrowed by a product mask, and a key without a stored filter yields no options.
 */
package de.talnolor.app.config

import de.talnolor.data.ProductFilter
import de.talnolor.data.ProductFilterOption
import de.talnolor.data.hci.ConfigStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProductFilterConfigTest {

    /**
     * Each option carries its product bit as a decimal string; the other arguments are fixed.
     */
    private fun option(value: Int, title: String) = ProductFilterOption(value.toString(), title, null, true, null, null)

    @Test
    fun readsTheStoredServerFilterOfTheKey() {
        val context = RuntimeEnvironment.getApplication()
        ConfigStore.saveProductFilters(context, listOf(ProductFilter("STB_RESULT", listOf(option(1, "Train"), option(4, "Bus")))))
        // The filters are read only after this load, so saving must come first and loading second.
        ConfigStore.loadProductFilters(context, true)

        // Mask 6 is binary 110. Option 4 (Bus) shares bit 4 and stays, while option 1 (Train)
        // shares no bit and is dropped.
        assertEquals(listOf("Bus"), ProductFilterConfig.getProductFilterOptions(context, ProductFilterConfig.ConfigKey.STB_RESULT, 6).map { it.title })
        // Without a mask, both stored options come back.
        assertEquals(2, ProductFilterConfig.getFilterOptions(context, ProductFilterConfig.ConfigKey.STB_RESULT).options.size)
        // no server filter and no product group tables: an empty filter
        assertEquals(emptyList<ProductFilterOption>(), ProductFilterConfig.getConfig(context, ProductFilterConfig.ConfigKey.MAP_LOCATIONS).options)
    }
}
