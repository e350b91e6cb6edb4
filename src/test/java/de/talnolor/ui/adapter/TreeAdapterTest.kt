/*
 * Checks that TreeAdapter's rows follow the tree as it changes. Expanded children appear right
 * after their parent in depth-first order, and collapsing a node hides its children. A child added
 * after setTree shows up without another setTree call.
 */
package de.talnolor.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TreeAdapterTest {

    /**
     * A minimal holder; the test reads rows from the adapter's visible nodes, not from views.
     */
    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    private class Adapter : TreeAdapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(View(parent.context))
        override fun onBindViewHolder(holder: Holder, node: Node) = Unit
        /**
         * Lists the data of each visible node, from position 0 to itemCount - 1.
         */
        fun rows() = (0 until itemCount).map { visibleNodes[it].data }
    }

    @Test
    fun rowsFollowExpandCollapseAndChildChanges() {
        val root = TreeAdapter.Node("root")
        val a = TreeAdapter.Node("a")
        val b = TreeAdapter.Node("b")
        a.addChild(TreeAdapter.Node("a1"))
        root.setChildren(mutableListOf(a, b))
        val adapter = Adapter()
        // The root is not listed among the rows, and a1 shows, so a starts expanded.
        adapter.setTree(root, false)
        assertEquals(listOf("a", "a1", "b"), adapter.rows())

        // Setting isExpanded alone is enough; the rows are recomputed without any further adapter
        // call.
        a.isExpanded = false
        assertEquals(listOf("a", "b"), adapter.rows())

        a.isExpanded = true
        // b is expanded, so its new child shows straight after it.
        b.addChild(TreeAdapter.Node("b1"))
        assertEquals(listOf("a", "a1", "b", "b1"), adapter.rows())
    }
}
