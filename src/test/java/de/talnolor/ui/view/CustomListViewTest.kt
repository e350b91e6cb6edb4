/*
 * Feeds CustomListView an adapter built on getCount, getView and getEmptyView. It idles the main
 * looper so the list builds its children before they are read. After the backing list is cleared
 * and notifyDataSetChanged is called, the only child is the adapter's own empty view instance.
 */
package de.talnolor.ui.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.talnolor.ui.adapter.CustomListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CustomListViewTest {

    /** An adapter of the older form: getView, getEmptyView and notifyDataSetChanged. */
    private class Names(val names: MutableList<String>) : CustomListAdapter() {
        /**
         * A single empty view is kept so the test can check identity with assertSame.
         */
        val empty = View(RuntimeEnvironment.getApplication())
        override fun getCount() = names.size
        /**
         * A new TextView is built for each row, holding the name at that position.
         */
        override fun getView(position: Int, parent: ViewGroup): View =
            TextView(parent.context).apply { text = names[position] }
        override fun getEmptyView(parent: ViewGroup) = empty
    }

    @Test
    fun listShowsTheRowsOfAnOlderFormAdapterAndItsEmptyView() {
        val list = CustomListView(RuntimeEnvironment.getApplication())
        val adapter = Names(mutableListOf("a", "b"))
        list.setAdapter(adapter)
        // Idling lets the list lay out its rows before they are read.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("a", "b"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })

        adapter.names.clear()
        adapter.notifyDataSetChanged()
        ShadowLooper.idleMainLooper()
        // With getCount now 0, the list holds exactly one child.
        assertEquals(1, list.childCount)
        assertSame(adapter.empty, list.getChildAt(0))
    }
}
