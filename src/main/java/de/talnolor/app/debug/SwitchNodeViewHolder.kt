/*
 * Binds a SwitchNode to a SwitchMaterial: it sets the title and checked state from the node, then
 * attaches the node's listener.
 */
package de.talnolor.app.debug

import android.view.View
import com.google.android.material.switchmaterial.SwitchMaterial
import de.talnolor.ui.adapter.TreeRecyclerAdapter.NodeViewHolder
import de.talnolor.ui.adapter.TreeRecyclerAdapter.TreeNode

class SwitchNodeViewHolder(itemView: View) : NodeViewHolder(itemView) {
    override fun bind(node: TreeNode) {
        super.bind(node)

        (node as? SwitchNode)?.let {
            (itemView as SwitchMaterial).apply {
                // The listener is detached first so that setting isChecked on a recycled view does
                // not fire the previous node's listener and overwrite its preference.
                setOnCheckedChangeListener(null)

                text = it.title
                isChecked = it.stateGetter()
                setOnCheckedChangeListener(it.changeListener)
            }
        }
    }
}
