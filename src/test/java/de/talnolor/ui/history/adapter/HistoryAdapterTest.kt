/*
 * Submits two rows to HistoryAdapter, a header and an empty-list hint, and records the observer
 * events each submit causes. It then creates and binds a view holder for each row and checks the
 * shown texts and that the add button is hidden.
 */
package de.talnolor.ui.history.adapter

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.history.viewmodels.EmptyListTextHistoryViewModel
import de.talnolor.data.history.viewmodels.HeaderHistoryViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HistoryAdapterTest {

    @Test
    fun submittedRowsAreDiffedAndBoundToTheirViews() {
        val context = RuntimeEnvironment.getApplication()
        val adapter = HistoryAdapter()
        val events = mutableListOf<String>()
        // Moves and changes are logged without positions, so only their kind is compared.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { events += "insert $positionStart $itemCount" }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { events += "remove $positionStart $itemCount" }
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) { events += "move" }
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) { events += "change" }
        })
        // haf_yes and haf_no give the two rows different texts to check after binding.
        val header = HeaderHistoryViewModel(R.string.haf_yes)
        val empty = EmptyListTextHistoryViewModel(R.string.haf_no, 0)

        // The first submit into the empty adapter is one insert of two rows at 0. The reorder then
        // yields one move and no removal, insertion or change, so the rows are recognised as the
        // same items. The events are checked right after, which needs submitItems to notify
        // synchronously.
        adapter.submitItems(listOf(header, empty))
        // the same rows in another order only move
        adapter.submitItems(listOf(empty, header))
        assertEquals(listOf("insert 0 2", "move"), events)

        val parent = FrameLayout(context)
        // After the reorder position 0 holds the empty row, so its view type creates an
        // EmptyListViewHolder; the cast fails if types and holders do not match.
        val emptyHolder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)) as HistoryAdapter.EmptyListViewHolder
        adapter.onBindViewHolder(emptyHolder, 0)
        assertEquals(context.getString(R.string.haf_no), emptyHolder.textView.text.toString())
        assertEquals(View.GONE, emptyHolder.addButton.visibility)
        // Position 1 now holds the header, whose title is the header's string resource.
        val headerHolder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1)) as HistoryAdapter.HeaderViewHolder
        adapter.onBindViewHolder(headerHolder, 1)
        assertEquals(context.getString(R.string.haf_yes), headerHolder.titleView.text.toString())
    }
}
