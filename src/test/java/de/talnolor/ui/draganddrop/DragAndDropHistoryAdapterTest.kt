/*
 * Checks that the drag-and-drop HistoryAdapter puts a current-position row before the history
 * items. Because of that row, a history item's adapter position is its list index plus one. Clicks
 * on a row must reach the listener with the very object behind that row.
 */
package de.talnolor.ui.draganddrop

import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import de.talnolor.data.Location
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.MutableHistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.ui.draganddrop.adapter.HistoryAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DragAndDropHistoryAdapterTest {

    @Test
    fun currentPositionIsTheFirstRowAndShiftsTheHistoryClicks() {
        val context = RuntimeEnvironment.getApplication()
        val adapter = HistoryAdapter(context)
        val home = MutableHistoryItem("h", SmartLocation(Location.Builder().withName("Home").build()))
        val work = MutableHistoryItem("w", SmartLocation(Location.Builder().withName("Work").build()))
        adapter.setHistoryItems(listOf<HistoryItem<SmartLocation>>(home, work))
        val here = Location.Builder().withName("Here").build()
        adapter.setCurrentPosition(here)

        val clicked = mutableListOf<Any>()
        adapter.setListener(object : HistoryAdapter.HistoryItemListener {
            override fun onHistoryItemClicked(historyItem: HistoryItem<SmartLocation>) { clicked += historyItem }
            override fun onCurrentPositionClicked(location: Location) { clicked += location }
        })

        // Two history items plus the current-position row give three rows, and the first row has
        // the current-position view type.
        assertEquals(3, adapter.itemCount)
        assertEquals(adapter.typeCurrentPosition, adapter.getItemViewType(0))
        val parent = FrameLayout(context)
        // Position 0 is the current position; position 2 is the second history item, Work, because
        // the first row shifts the history by one.
        for (position in listOf(0, 2)) {
            val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position))
            adapter.onBindViewHolder(holder, position)
            holder.itemView.performClick()
        }
        // assertSame requires the listener to receive the exact objects passed in, in click order.
        assertSame(here, clicked[0])
        assertSame(work, clicked[1])
    }
}
