/*
 * Tree node for a text field whose text is read and written through lambdas. The factory binds
 * both lambdas to one DebugPrefs key and saves each change as a string.
 */
package de.talnolor.app.debug

import de.talnolor.ui.adapter.TreeRecyclerAdapter.TreeNode

class TextInputNode(val title: String?, val onChange: (CharSequence) -> Unit, val getText: () -> CharSequence?) : TreeNode(4) {
    companion object Factory {
        fun create(title: String, prefKey: String): TextInputNode {
            return TextInputNode(
                title,
                { text -> DebugPrefs.putString(prefKey, text.toString()) },
                { DebugPrefs.getString(prefKey) }
            )
        }
    }
}
