/*
 * A tree node for an on/off row. Its state is read through stateGetter on each bind, and user
 * changes reach onChange through changeListener.
 */
package de.talnolor.app.debug

import android.content.Context
import android.widget.CompoundButton
import android.widget.Toast
import de.talnolor.android.R
import de.talnolor.ui.adapter.TreeRecyclerAdapter.TreeNode
import de.talnolor.utils.UiUtils

class SwitchNode(val title: String, onChange: (Boolean) -> Unit, val stateGetter: () -> Boolean) : TreeNode(VIEW_TYPE) {
    val changeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        onChange(isChecked)
    }

    companion object {
        const val VIEW_TYPE = 3

        /**
         * The created switch stores its value under prefKey in DebugPrefs and shows the
         * haf_debug_changes_need_restart toast. Its state is read back from the same key.
         */
        fun create(context: Context, title: String, prefKey: String) = SwitchNode(title, {
            DebugPrefs.putBoolean(prefKey, it)
            UiUtils.showToast(
                context,
                R.string.haf_debug_changes_need_restart,
                Toast.LENGTH_LONG
            )
        }) {
            DebugPrefs.getBoolean(prefKey)
        }
    }
}
