/*
 * Checks that LocationSearchAdapter shows a single error row of view type 2 while an error message
 * is set and shown. It also checks that setShowError(false) drops the adapter back to the empty
 * suggestion list.
 */
package de.talnolor.locationsearch

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocationSearchAdapterTest {

    @Test
    fun errorRowReplacesTheListWhileShown() {
        val adapter = LocationSearchAdapter(RuntimeEnvironment.getApplication(), LocationSearchConfiguration())
        adapter.setQuery("Ber")
        adapter.setSuggestions(LocationSearchResults())
        assertEquals(0, adapter.itemCount)

        adapter.setErrorMessage("No connection")
        assertEquals(1, adapter.itemCount)
        assertEquals(2, adapter.getItemViewType(0))

        adapter.setShowError(false)
        assertEquals(0, adapter.itemCount)
    }
}
