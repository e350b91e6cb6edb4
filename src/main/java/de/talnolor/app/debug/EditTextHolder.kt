/*
 * Binds a TextInputNode to an EditText row, showing the node's title as the hint and its stored
 * text as the content. Each later edit is forwarded to the node's onChange.
 */
package de.talnolor.app.debug

import android.text.Editable
import android.view.View
import android.widget.EditText
import de.talnolor.ui.adapter.TreeRecyclerAdapter.NodeViewHolder
import de.talnolor.ui.adapter.TreeRecyclerAdapter.TreeNode
import de.talnolor.utils.DummyTextWatcher

class EditTextHolder(itemView: View) : NodeViewHolder(itemView) {
    var node: TextInputNode? = null
        private set

    private val watcher = object : DummyTextWatcher() {
        override fun afterTextChanged(editable: Editable?) {
            // A null editable is reported as an empty string.
            node?.onChange?.invoke(editable ?: "")
        }
    }

    override fun bind(node: TreeNode) {
        super.bind(node)
        if (node is TextInputNode) {
            this.node = node
            val view = itemView as EditText
            // The watcher is removed before setText, so filling the field during bind does not
            // fire onChange and write the stored text back. It is added again afterwards to catch
            // user edits.
            view.removeTextChangedListener(watcher)
            view.hint = node.title
            view.setText(node.getText())
            view.addTextChangedListener(watcher)
        }
    }
}
