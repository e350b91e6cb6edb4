/*
 * Creates view holders for debug info trees by view type. Type 1 gets the header item layout;
 * every other type gets the normal item layout, and type 5 gets its own TextNodeViewHolder class.
 * Building the tree and binding the rows are left to TreeRecyclerAdapter.
 */
package de.talnolor.app.debug

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R
import de.talnolor.ui.adapter.TreeRecyclerAdapter

open class DebugInfoAdapter2 : TreeRecyclerAdapter<TreeRecyclerAdapter.NodeViewHolder?>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NodeViewHolder {
        // 1: header node, 5: text node, anything else: entry node
        when (viewType) {
            1 -> {
                val layout: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.haf_debug_info_header_item,
                    parent,
                    false
                )
                return HeaderNodeViewHolder(layout)
            }

            // This branch is empty, so type 5 leaves the when and reaches the TextNodeViewHolder
            // creation below.
            5 -> {}
            else -> {
                val layout: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.haf_debug_info_normal_item,
                    parent,
                    false
                )
                return EntryNodeViewHolder(layout)
            }
        }
        // Only view type 5 gets here, because every other branch returns.
        val layout: View =
            LayoutInflater.from(parent.context).inflate(R.layout.haf_debug_info_normal_item, parent, false)
        return TextNodeViewHolder(layout)
    }
}
