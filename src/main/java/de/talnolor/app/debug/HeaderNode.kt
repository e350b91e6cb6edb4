/*
 * A tree node holding a section title, shown with view type 1.
 */
package de.talnolor.app.debug

import de.talnolor.ui.adapter.TreeRecyclerAdapter.TreeNode

class HeaderNode(val title: String) : TreeNode(VIEW_TYPE) {
    companion object {
        const val VIEW_TYPE = 1
    }
}
