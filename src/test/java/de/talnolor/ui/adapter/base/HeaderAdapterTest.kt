/*
 * Checks that a HeaderAdapter wrapped around a plain adapter passes the inner adapter's insert and
 * remove notifications on to each registered observer, shifted by its single header row. It also
 * checks that an observer gets nothing more once it is unregistered.
 */
package de.talnolor.ui.adapter.base

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HeaderAdapterTest {

    /**
     * Inner adapter whose size is set directly through count. Its rows are empty views and binding
     * does nothing, so only the notifications matter.
     */
    private class Rows(var count: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(View(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit

        override fun getItemCount() = count
    }

    /**
     * Records each insert and remove notification as text so the exact positions and counts can be
     * compared.
     */
    private class Recorder : RecyclerView.AdapterDataObserver() {
        val events = mutableListOf<String>()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { events += "insert $positionStart $itemCount" }
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { events += "remove $positionStart $itemCount" }
    }

    @Test
    fun twoListsBothFollowTheWrappedRows() {
        val rows = Rows(2)
        val adapter = HeaderAdapter(rows)
        adapter.addHeaderView(View(RuntimeEnvironment.getApplication()))
        val first = Recorder()
        val second = Recorder()
        adapter.registerAdapterDataObserver(first)
        adapter.registerAdapterDataObserver(second)

        rows.count = 3
        // With one header at wrapped position 0, inner row 0 becomes wrapped position 1, hence
        // "insert 1 1".
        rows.notifyItemInserted(0)
        assertEquals(listOf("insert 1 1"), first.events)
        assertEquals(listOf("insert 1 1"), second.events)

        // the first list lets go; the second still follows the rows
        adapter.unregisterAdapterDataObserver(first)
        rows.count = 2
        // Inner position 2 plus the one header gives wrapped position 3.
        rows.notifyItemRemoved(2)
        assertEquals(listOf("insert 1 1"), first.events)
        assertEquals(listOf("insert 1 1", "remove 3 1"), second.events)
    }
}
