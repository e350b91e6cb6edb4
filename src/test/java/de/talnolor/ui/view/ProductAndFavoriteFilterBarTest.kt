/*
 * Builds a ProductAndFavoriteFilterBar with two products and drives its toggle buttons by clicking
 * them. The buttons are created and then updated before they are read. With two products, index 2
 * is the favourite toggle and index 1 is the Bus product. Selecting favourite-only clears the
 * product selection. Selecting a product turns favourite-only off and unchecks the favourite
 * toggle.
 */
package de.talnolor.ui.view

import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.data.ProductFilterOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ProductAndFavoriteFilterBarTest {

    @Test
    fun theFavoriteToggleReportsAllBitsAndAProductToggleOnlyItsOwn() {
        // Every config value falls back to its default (the favorite toggle is shown).
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
        val bar = ProductAndFavoriteFilterBar(RuntimeEnvironment.getApplication())
        bar.products = listOf(
            ProductFilterOption("1", "Train", null, true, null, null),
            ProductFilterOption("4", "Bus", null, true, null, null)
        )
        // createButtons runs before updateButtons, and both run before the buttons list is read.
        bar.adapter2.createButtons()
        bar.adapter2.updateButtons()
        val reported = mutableListOf<Int>()
        bar.setSelectionChangedListener { reported += it }
        val buttons = bar.adapter2.buttons

        buttons[2].performClick()
        assertTrue(bar.isFavoriteOnly)
        // While favourite-only is on, the selected product bits are 0.
        assertEquals(0, bar.selectedProducts)

        buttons[1].performClick()
        assertFalse(bar.isFavoriteOnly)
        assertFalse(buttons[2].isChecked)
        // Across the two clicks the listener saw 0, then 0.inv() with every bit set (-1), then 4,
        // which matches the Bus id "4".
        assertEquals(listOf(0, 0.inv(), 4), reported)
    }
}
