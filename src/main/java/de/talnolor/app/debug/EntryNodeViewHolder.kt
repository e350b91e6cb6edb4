/*
 * Shows an EntryNode as one text row of the form "key = value". After the base bind, a node of any
 * other type leaves the recycled view's text unchanged.
 */
package de.talnolor.app.debug

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import de.talnolor.ui.adapter.TreeRecyclerAdapter.NodeViewHolder
import de.talnolor.ui.adapter.TreeRecyclerAdapter.TreeNode

class EntryNodeViewHolder(itemView: View) : NodeViewHolder(itemView) {
    override fun bind(node: TreeNode) {
        super.bind(node)

        (node as? EntryNode)?.let {
            (itemView as TextView).text = SpannableStringBuilder(it.key).append(" = ").append(it.value)
        }
    }
}
