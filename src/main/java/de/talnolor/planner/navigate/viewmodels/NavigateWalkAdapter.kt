/*
 * Renders each navigation element of one walk section as a row; item count and binding read the
 * same navigationElements list, so each adapter position is directly an index into it.
 */
package de.talnolor.planner.navigate.viewmodels

import android.view.View
import de.talnolor.android.R
import de.talnolor.data.ConSection
import de.talnolor.data.PlaceInfo
import de.talnolor.ui.adapter.base.LifecycleAdapter
import de.talnolor.ui.view.IVNavigationLineView

/**
 * List adapter for the navigation elements of a walk section
 */
class NavigateWalkAdapter(val walkSection: ConSection) : LifecycleAdapter(R.layout.haf_view_navigate_walk_simple) {

    override fun getItemCount() = walkSection.gisData.navigationElements.size

    override fun bindItem(itemView: View, position: Int) {
        val view = itemView.findViewById<IVNavigationLineView>(R.id.haf_kids_navigate_walk_line_view)
        view.setShowBottomDivider(true)
        // Every element must be a PlaceInfo, otherwise this cast throws ClassCastException while
        // the row is bound.
        view.setNavigationElement(walkSection.gisData.navigationElements[position] as PlaceInfo, "NavigateNavigationElement",
                null)
        // hide the perl view
        view.perlView.visibility = View.GONE
    }

}
