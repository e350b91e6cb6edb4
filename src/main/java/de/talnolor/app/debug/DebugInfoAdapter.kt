/*
 * Extends DebugInfoAdapter2 by creating its own view holders for three view types. Type 3 inflates
 * a switch item into a SwitchNodeViewHolder, 4 an input item into an EditTextHolder, and 6 a list
 * item into a ButtonHolder.
 */
package de.talnolor.app.debug

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R
import de.talnolor.ui.adapter.TreeRecyclerAdapter.NodeViewHolder

class DebugInfoAdapter : DebugInfoAdapter2() {

    /**
     * Each layout is inflated with attachToRoot false because RecyclerView attaches the view
     * itself. Any other view type is left to the parent adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NodeViewHolder {
        return when (viewType) {
            3 -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.haf_debug_info_switch_item, parent, false)
                SwitchNodeViewHolder(view)
            }
            4 -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.haf_debug_info_input_item, parent, false)
                EditTextHolder(view)
            }
            6 -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.haf_debug_info_list_item, parent, false)
                ButtonHolder(view)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }
}
