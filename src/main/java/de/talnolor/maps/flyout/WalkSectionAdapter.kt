/*
 * Lists the navigation elements of a walk section's GIS data, one row per element. Each call to
 * getView2 builds a new IVNavigationLineView with a bottom divider and its perl view hidden.
 * createView always returns null.
 */
package de.talnolor.maps.flyout

import android.content.Context
import android.view.View
import android.view.ViewGroup
import de.talnolor.data.ConSection
import de.talnolor.ui.adapter.CustomListAdapter
import de.talnolor.ui.view.IVNavigationLineView

public class WalkSectionAdapter(private val walkSection: ConSection, private val context: Context) : CustomListAdapter() {
    public override fun getCount(): Int = walkSection.gisData.navigationElements.size

    public override fun createView(group: ViewGroup?): View? {
        return null
    }

    public override fun getView2(i: Int, group: ViewGroup?): View {
        val navigationLineView = IVNavigationLineView(context)
        navigationLineView.setShowBottomDivider(true)
        navigationLineView.setNavigationElement(walkSection.gisData.navigationElements[i], null, null)
        navigationLineView.perlView.visibility = View.GONE
        return navigationLineView
    }
}
