/*
 * A tree node carrying display text, shown with view type 5.
 */
package de.talnolor.app.debug

import de.talnolor.ui.adapter.TreeRecyclerAdapter.TreeNode

class TextNode(val text: CharSequence) : TreeNode(VIEW_TYPE) {
    companion object {
        const val VIEW_TYPE = 5
    }
}
