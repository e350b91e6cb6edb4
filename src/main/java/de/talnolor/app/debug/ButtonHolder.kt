/*
 * Binds a SingleChoiceNode to a MaterialButton row. The button shows the node's title, and a click
 * opens a dialog that lists the keys of the node's items map. Picking an entry passes the value at
 * the same position to the node's onValueSelected.
 */
package de.talnolor.app.debug

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import de.talnolor.ui.adapter.TreeRecyclerAdapter.NodeViewHolder
import de.talnolor.ui.adapter.TreeRecyclerAdapter.TreeNode

class ButtonHolder(itemView: View) : NodeViewHolder(itemView) {

    override fun bind(node: TreeNode) {
        super.bind(node)
        // Nodes of any other type leave the button's text and click listener unchanged.
        if (node is SingleChoiceNode) {
            val btnView = itemView as MaterialButton
            btnView.text = node.title
            btnView.setOnClickListener {
                showChoiceDialog(btnView, node, it)
            }
        }
    }

    companion object {
        private fun showChoiceDialog(btnView: MaterialButton, node: TreeNode, view: View) {
            val singleChoiceNode = node as SingleChoiceNode
            AlertDialog.Builder(btnView.context)
                .setItems(singleChoiceNode.items.keys.toTypedArray()) { di, i ->
                    onChoiceSelected(node, di, i)
                }
                .show()
        }

        private fun onChoiceSelected(node: TreeNode, di: DialogInterface, i: Int) {
            val singleChoiceNode = node as SingleChoiceNode
            // The dialog index is mapped to a value by iteration order, so keys and values must
            // iterate in matching order. For example, tapping the second label selects the second
            // value.
            singleChoiceNode.onValueSelected(singleChoiceNode.items.values.elementAt(i))
        }

    }
}
