/*
 * Models one journey leg of a connection as a serializable ConSection whose name, icon and styles
 * are read from the journey and its product on each access, while messages are served by count and
 * index.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
data class JourneyConSection(
    val journey: Journey2,
    override val type: TalnolorDataTypes.ConSectionType = TalnolorDataTypes.ConSectionType.JOURNEY,
    override val stops: StopSequence,
    override val duration: Int = -1,
    override val distance: Int = -1,
    val changeRating: TalnolorDataTypes.ChangeRating = TalnolorDataTypes.ChangeRating.NO_INFO,
    override val changeDuration: Int = 0,
    val messages: List<Message2> = emptyList(),
    override var gisData: GisData = GisData(),
    override val isSubscribable: Boolean = false,
    override val changeText: String? = null,
    override val secId: String? = null,
    override val partialSearchContext: PartialSearchContext = PartialSearchContext(),
    override val isHidden: Boolean = false,
    override val isIndoor: Boolean = false,
    override val trafficInformation: TrafficInformation? = null,
) : ConSection {

    /**
     * Both styles come from the journey's styles, not from the stop sequence.
     */
    override val overviewStyle: StyledLine get() = this.journey.overviewStyle

    override val detailStyle: StyledLine get() = this.journey.detailStyle

    /**
     * Gives the bound for getMessage: valid indices run from 0 to this count minus one.
     */
    override fun getMessageCount(): Int = this.messages.size

    /**
     * Returns true for every instance, whatever the field values.
     */
    val isValid: Boolean get() = true

    override val name: String?
        get() = this.journey.product.name

    override val icon: StyledProductIcon
        get() = this.journey.product.icon

    /**
     * Returns the same StopSequence as stops.
     */
    val stopsData: StopSequence
        get() = stops

    /**
     * Delegates to List indexing, so an index outside the list throws; with two messages only 0
     * and 1 work.
     */
    override fun getMessage(index: Int): Message2 {
        return this.messages[index]
    }
}
