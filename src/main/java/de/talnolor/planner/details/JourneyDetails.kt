package de.talnolor.planner.details

import de.talnolor.data.TalnolorDataTypes.ProblemState
import de.talnolor.data.Journey2
import de.talnolor.data.Product
import de.talnolor.ui.view.perl.PerlView
import de.talnolor.utils.StyledLineResourceProvider

class JourneyDetails(
    private val journey: Journey2,
    resourceProvider: StyledLineResourceProvider
) : LineStyledSection(resourceProvider) {

    override fun getViewType() = 3

    /**
     * The destination is used as the shown name.
     */
    fun getJourneyName(): String? = journey.destination

    fun getJourneyRoute(): Product = journey.product

    /**
     * Only CANCEL counts; every other problem state draws a normal line.
     */
    fun isCancelled(): Boolean = journey.problemState == ProblemState.CANCEL

    /**
     * The base runs first, so its styling stays but the marker chosen below replaces any it set.
     */
    override fun onDefaultsApplied() {
        super.onDefaultsApplied()
        // cancelled journeys are drawn with a gap instead of a marker
        setMarkerStyle(if (isCancelled()) PerlView.MarkerStyle.GAP else PerlView.MarkerStyle.NONE)
    }

    companion object {
        /** The view type of a journey row, the one getViewType returns. */
        @JvmField
        val DEFAULT_TYPE: Int = 3
    }
}
