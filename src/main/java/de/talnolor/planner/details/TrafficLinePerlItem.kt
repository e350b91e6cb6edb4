/*
 * A line-styled row that draws only the line between stops, with view type 4 for departure and 5
 * otherwise.
 */
package de.talnolor.planner.details

import de.talnolor.ui.view.perl.PerlView
import de.talnolor.utils.StyledLineResourceProvider

class TrafficLinePerlItem(val isDeparture: Boolean, resourceProvider: StyledLineResourceProvider) : LineStyledSection(resourceProvider) {

    override fun getViewType() = if(isDeparture) {4}
                                else {5}

    /**
     * Keeps the parent's defaults and then hides the marker, so only a line segment is shown.
     */
    override fun onDefaultsApplied() {
        super.onDefaultsApplied()
        setMarkerStyle(PerlView.MarkerStyle.NONE)
    }
}
