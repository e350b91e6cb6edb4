/*
 * Checks that GridFlyoutFactory lays each data grid of a location into a DynamicDataGridLayout
 * inside a LinearLayout, placing each entry by its column and row. It also checks that a location
 * without grids gets no flyout.
 */
package de.talnolor.maps.flyout

import android.widget.LinearLayout
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import de.talnolor.data.DynamicDataGrid
import de.talnolor.data.DynamicDataGridEntry
import de.talnolor.data.Location
import de.talnolor.ui.view.DynamicDataGridLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GridFlyoutFactoryTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun location(vararg grids: DynamicDataGrid) =
        Location.Builder().withName("Station").withDataGrids(grids.toList()).build()

    @Test
    fun eachGridShowsItsCellsAtTheirColumnAndRow() {
        // A two-by-two grid with only the two diagonal cells filled, so a misplaced cell would
        // show in the layout params.
        val hours = DynamicDataGrid("OH", "Opening hours", 2, 2).apply {
            addEntry(DynamicDataGridEntry.Builder().setColumn(0).setRow(0).setValue("Mon"))
            addEntry(DynamicDataGridEntry.Builder().setColumn(1).setRow(1).setValue("8-18"))
        }
        val factory = GridFlyoutFactory(context)

        val layout = factory.createFlyout(location(hours))!!.view as LinearLayout
        val grid = layout.getChildAt(0) as DynamicDataGridLayout

        assertEquals(1, layout.childCount)
        assertEquals(2, grid.columnCount)
        // Only filled cells become child views, in the order they were added.
        assertEquals(listOf("Mon", "8-18"), (0 until grid.childCount).map { (grid.getChildAt(it) as TextView).text.toString() })
        val params = grid.getChildAt(1).layoutParams as GridLayout.LayoutParams
        // Both specs start at 1, so the second entry sits at column 1 and row 1, stretched to fill
        // its cell.
        assertEquals(GridLayout.spec(1, GridLayout.FILL), params.rowSpec)
        assertEquals(GridLayout.spec(1, GridLayout.FILL), params.columnSpec)
        assertNull(factory.createFlyout(location()))
    }
}
