/*
 * Builds a flyout for a location by stacking one DynamicDataGridLayout per data grid in a vertical
 * LinearLayout, in list order from top to bottom. It returns null when the location has no grids,
 * which callers read as "not handled".
 */
package de.talnolor.maps.flyout

import android.content.Context
import android.widget.LinearLayout
import de.talnolor.data.Location
import de.talnolor.ui.view.DynamicDataGridLayout

/**
 * Shows all data grids of a location stacked vertically.
 */
class GridFlyoutFactory(private val context: Context) : FlyoutProvider {

    override fun createFlyout(location: Location): FlyoutView? {
        return location.dataGrids.takeIf { it.isNotEmpty() }?.let { grids ->
            FlyoutView(
                LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    grids.forEach { grid ->
                        addView(
                            DynamicDataGridLayout(context).apply {
                                setDataGrid(grid)
                            }
                        )
                    }
                }
            )
        }
    }
}
