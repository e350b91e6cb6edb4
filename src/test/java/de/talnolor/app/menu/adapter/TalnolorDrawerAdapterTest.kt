/*
 * Checks how the drawer adapter flattens appended entries. Children of an expanded entry follow
 * it, and those of a collapsed entry are left out. Each row's view type is its layout kind's
 * ordinal, with 0x8000 set on child rows.
 */
package de.talnolor.app.menu.adapter

import android.content.res.ColorStateList
import de.talnolor.app.menu.entries.DefaultEntry
import de.talnolor.app.menu.entries.DividerLineEntry
import de.talnolor.app.menu.entries.ExpandableEntry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TalnolorDrawerAdapterTest {

    private fun item(tag: String) = DefaultEntry(tag, 0, 0, 0, 0, 0, null, true)

    @Test
    fun entriesGetTheLayoutOfTheirKindAndChildrenOfExpandedEntriesAreFlagged() {
        val adapter = TalnolorDrawerAdapter { _, _ -> }
        // Cleared first, so the checks below see only the entries appended here.
        adapter.entries.clear()
        // The boolean argument is true here and false for the next entry. That difference alone
        // decides whether the child is listed.
        val expanded = ExpandableEntry("group", 2, 0, 0, 0, true, 0, 0, 0, listOf(item("child")), null, true)
        val collapsed = ExpandableEntry("closed", 3, 0, 0, 0, false, 0, 0, 0, listOf(item("hidden")), null, true)
        adapter.appendEntries(listOf(item("home"), DividerLineEntry("line", 1, ColorStateList.valueOf(0)), expanded, collapsed))

        // hidden is missing because its parent is collapsed, and child comes right after group.
        assertEquals(listOf("home", "line", "group", "child", "closed"), adapter.entries.map { it.tag })
        // A child row gets its kind's ordinal with 0x8000 added, so a child item is told apart
        // from a top-level item of the same kind.
        assertEquals(
            listOf(
                LayoutType.LAYOUT_ID_ITEM.ordinal,
                LayoutType.LAYOUT_ID_DIVIDER.ordinal,
                LayoutType.LAYOUT_ID_EXPANDABLE.ordinal,
                LayoutType.LAYOUT_ID_ITEM.ordinal or 0x8000,
                LayoutType.LAYOUT_ID_EXPANDABLE.ordinal
            ),
            (0 until adapter.itemCount).map { adapter.getItemViewType(it) }
        )
    }
}
