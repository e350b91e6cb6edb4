package de.talnolor.app.debug

import de.talnolor.ui.adapter.TreeRecyclerAdapter.TreeNode

/**
 * A "key = value" line of the debug info tree. View type 2 is kept distinct from header (1),
 * switch (3), text input (4), text (5) and single choice (6).
 */
class EntryNode(val key: String, val value: String) : TreeNode(VIEW_TYPE) {
    companion object {
        const val VIEW_TYPE = 2
    }
}
