/*
 * Tree node holding a title, a label-to-value map and a callback for the chosen value. The factory
 * builds a callback that stores the value in DebugPrefs under prefKey and then runs onSelected, if
 * one was given.
 */
package de.talnolor.app.debug

import de.talnolor.ui.adapter.TreeRecyclerAdapter.TreeNode

class SingleChoiceNode(val title: String, val items: Map<String, String>, val onValueSelected: (String) -> Unit) : TreeNode(6) {
    companion object Factory {
        fun create(title: String, prefKey: String, items: Map<String, String>, onSelected: (() -> Unit)?): SingleChoiceNode {
            return SingleChoiceNode(title, items) { value ->
                DebugPrefs.putString(prefKey, value)
                onSelected?.let { it() }
            }
        }
    }
}
