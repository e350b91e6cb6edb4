/*
 * Holds one connection section as a serializable value implementing ConSection, with messages kept
 * private and reachable only by index through getMessage and getMessageCount.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * Duration and distance default to -1 and changeDuration to 0 when not supplied; gisData is the
 * only property that can be reassigned after construction.
 */
@Serializable
data class DefaultConSection(
    override val name: String? = null,
    override val type: TalnolorDataTypes.ConSectionType,
    override val icon: StyledProductIcon = StyledProductIcon(),
    override val overviewStyle: StyledLine = StyledLine(),
    override val detailStyle: StyledLine = StyledLine(),
    override val stops: StopSequence,
    override val duration: Int = -1,
    override val distance: Int = -1,
    val changeRating: TalnolorDataTypes.ChangeRating = TalnolorDataTypes.ChangeRating.NO_INFO,
    override val changeDuration: Int = 0,
    private val messages: List<Message2> = emptyList(),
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
     * Valid indices run from 0 to getMessageCount() minus 1; any other index throws, so with the
     * default empty list every call throws.
     */
    override fun getMessage(index: Int): Message2 = messages[index]

    override fun getMessageCount(): Int = messages.size
}
