/*
 * Puts a TextNode's text into the row's TextView. Other node types leave the recycled view's text
 * as it was.
 */
package de.talnolor.app.debug

import android.view.View
import android.widget.TextView
import de.talnolor.ui.adapter.TreeRecyclerAdapter.NodeViewHolder
import de.talnolor.ui.adapter.TreeRecyclerAdapter.TreeNode

class TextNodeViewHolder(itemView: View) : NodeViewHolder(itemView) {
    override fun bind(node: TreeNode) {
        super.bind(node)

        (node as? TextNode)?.let {
            (itemView as TextView).text = it.text
        }
    }
}
