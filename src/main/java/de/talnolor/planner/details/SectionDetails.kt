package de.talnolor.planner.details

import de.talnolor.data.ConSection
import de.talnolor.ui.view.perl.PerlView
import de.talnolor.utils.StyledLineResourceProvider

/**
 * Details item for a single section, drawn in the section's line style without a stop marker.
 */
class SectionDetails(
    private val section: ConSection,
    private val resourceProvider: StyledLineResourceProvider
) : BaseDetailsItem() {

    override fun getViewType() = 6

    /**
     * This runs after the defaults, so the section's own line style and background replace them.
     */
    override fun onDefaultsApplied() {
        setLineStyle(section.detailStyle.lineType)
        setValues(resourceProvider.getLineBackgroundColor())
        // The marker is set last, so it is hidden for every section.
        setMarkerStyle(PerlView.MarkerStyle.NONE)
    }
}
