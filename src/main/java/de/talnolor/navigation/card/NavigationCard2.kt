/*
 * Builds the data for one navigation card from the connection section at the card's index. During
 * construction it checks the sections directly before and after for a check-in or check-out. It
 * also scans forward for the next journey section. The neighbour checks decide the overridden
 * firstIndex and lastIndex, so a card with such a neighbour widens its index range by one on that
 * side. Header texts, titles and product drawables are derived from the same inherited section and
 * connection.
 */
package de.talnolor.navigation.card

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import de.talnolor.accessibility.AccessibilityText
import de.talnolor.android.R
import de.talnolor.data.ConSection
import de.talnolor.data.Connection
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.JourneyConSection
import de.talnolor.data.Product
import de.talnolor.data.Stop2
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.StringUtils
import de.talnolor.utils.Text

class NavigationCard2(connection: Connection, index: Int, navigationProgress: LiveData<NavigationProgress>) : NavigationCard(connection, index, navigationProgress) {
    /**
     * Set only in init: index + 1 when a check-out follows directly, otherwise the superclass's
     * lastIndex.
     */
    private val nextIndex: Int
    private val previousIndex: Int

    /**
     * First JourneyConSection anywhere after the card's section; sections in between are skipped,
     * and it is null when none follows.
     */
    val followingSection: JourneyConSection? = findFollowingSection()
    val product: Product? = followingSection?.journey?.product
    val journeyStop: Stop2? = followingSection?.destination

    val previousSection: ConSection? = findPreviousSection()
    val previousHeader: Text? = if (previousSection != null) StringUtils.getConSectionHeaderText(previousSection) else null
    val nextSection: ConSection? = findNextSection()
    val nextHeader: Text? = if (nextSection != null) StringUtils.getConSectionHeaderText(nextSection) else null

    val previousExists: Boolean = previousSection != null
    val nextExists: Boolean = nextSection != null
    /**
     * True only when a journey follows and neither direct neighbour is a check-in or check-out;
     * the fragment shows its following-journey group only in this case.
     */
    val isStandalone: Boolean = followingSection != null && previousSection == null && nextSection == null

    init {
        // This block runs after the property initializers declared above it, so previousExists and
        // nextExists are already set. super is read here because this class overrides firstIndex
        // and lastIndex. Example: index 3 with a CHECKIN at 2 and no CHECKOUT at 4 gives
        // firstIndex 2 and lastIndex super.lastIndex.
        previousIndex = if (previousExists) (index - 1) else super.firstIndex
        nextIndex = if (nextExists) (index + 1) else super.lastIndex
    }

    fun getStopTimeText(timeDescription: CharSequence): Text {
        return AccessibilityText.getDepartureArrivalText(followingSection, timeDescription, true)
    }

    fun getFollowingProductDrawable(context: Context): Drawable? {
        return getProductDrawable(context, followingSection)
    }

    fun getProductDrawable(context: Context, section: ConSection?): Drawable? {
        return if (section != null) ProductResourceProvider(context, section).drawable else null
    }

    fun getPreviousProductDrawable(context: Context): Drawable? {
        return getProductDrawable(context, previousSection)
    }

    fun getNextProductDrawable(context: Context): Drawable? {
        return getProductDrawable(context, nextSection)
    }

    val titleText: Text
        get() {
            val headlineRes = if (isWalkOrTransfer) R.string.haf_navigate_walklist_head else R.string.haf_navigate_drivelist_head
            return Text.FromResource(headlineRes)
        }

    val isWalkOrTransfer: Boolean
        get() = section.type === TalnolorDataTypes.ConSectionType.WALK || section.type === TalnolorDataTypes.ConSectionType.TRANSFER

    /**
     * Walk and transfer sections show distance plus duration. Other sections on the first or last
     * card show the plain section header. Any other card gets the change head. distanceText is
     * asserted non-null, so a null formatted distance throws.
     */
    override fun createHeadText(progress: NavigationProgress?): Text {
        val distanceText = StringUtils.getFormattedDistance(section.distance)
        return if (isWalkOrTransfer) {
            Text.FromResource(R.string.haf_navigate_card_walk_head, distanceText!!, durationText)
        } else if (cardIndex == 0 || cardIndex == connection.sectionCount - 1) {
            StringUtils.getConSectionHeaderText(section)!!
        } else {
            Text.FromResource(R.string.haf_navigate_card_change_head, distanceText!!, durationText)
        }
    }

    override val lastIndex: Int
        get() = nextIndex

    override val firstIndex: Int
        get() = previousIndex

    private fun findPreviousSection(): ConSection? {
        // Only a CHECKIN placed directly before this section counts; card 0 has none.
        if (cardIndex == 0) return null
        val section = connection.sections[cardIndex - 1]
        return if (section.type === TalnolorDataTypes.ConSectionType.CHECKIN) section else null
    }

    private fun findNextSection(): ConSection? {
        val size = connection.sections.size
        // Only a CHECKOUT placed directly after this section counts; the last section has none.
        if (cardIndex == size - 1) return null
        val section = connection.sections[cardIndex + 1]
        return if (section.type === TalnolorDataTypes.ConSectionType.CHECKOUT) section else null
    }

    private fun findFollowingSection(): JourneyConSection? {
        for (next in cardIndex + 1 until connection.sections.size) {
            val section = connection.sections[next]
            if (section is JourneyConSection) {
                return section as? JourneyConSection
            }
        }
        return null
    }

    private val durationText: Text
        get() {
            // A duration of -1 is shown as 0 minutes. Durations of 60 minutes or more use the
            // SHORT format, e.g. 75 gives SHORT and 45 gives NORMAL.
            val durationMinutes = if ((section.duration == -1)) 0 else section.duration
            val durationType = if (durationMinutes >= 60) StringUtils.DurationFormatType.SHORT else StringUtils.DurationFormatType.NORMAL
            val durationString = StringUtils.formatDurationPdb(durationMinutes, durationType)
            return Text.FromResource(R.string.haf_navigate_card_head_duration_format, durationString!!)
        }
}
