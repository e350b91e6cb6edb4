/*
 * Abstract model of one navigation card over a section of a connection. It exposes head text and
 * line color as LiveData derived from the shared navigation progress. Subclasses supply the head
 * text and may change the covered section range through firstIndex and lastIndex. containsIndex
 * and isHidden depend on that range.
 */
package de.talnolor.navigation.card

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import de.talnolor.data.ConSection
import de.talnolor.data.Connection
import de.talnolor.data.Stop2
import de.talnolor.utils.StyledLineResourceProvider
import de.talnolor.utils.Text

/**
 * Model class for one card in navigation.
 */
abstract class NavigationCard(
    val connection: Connection,
    // The index of the section the card represents
    val cardIndex: Int,
    private val navigationProgress: LiveData<NavigationProgress>
) {
    // The section the card represents.
    val section = connection.sections[cardIndex] as ConSection
    val startLocation: Stop2 = section.origin
    val endLocation: Stop2 = section.destination

    // The index of the first / the last section this card contains data of.
    open val firstIndex = cardIndex
    open val lastIndex = cardIndex
    /**
     * The range is inclusive; e.g. 2..4 contains 2, 3 and 4.
     */
    fun containsIndex(index: Int) = index in firstIndex..lastIndex

    val lineName = endLocation.location.name

    /**
     * Mapped during construction; createHeadText runs only once progress has a value and this
     * LiveData is observed.
     */
    val headText: LiveData<Text> = navigationProgress.map {
        createHeadText(it)
    }

    /**
     * Each call creates a new mapped LiveData, so every caller gets its own color stream.
     */
    fun getLineColorLiveData(context: Context): LiveData<Int?> =
        navigationProgress.map { progress -> getLineColor(context, progress) }

    protected abstract fun createHeadText(progress: NavigationProgress?): Text

    open fun createStyleProvider(context: Context): StyledLineResourceProvider =
        StyledLineResourceProvider.forDetails(context, section)

    private fun getLineColor(context: Context, progress: NavigationProgress?): Int? {
        // The style provider is built on every progress emission, even when the result is
        // discarded for a hidden card.
        val backgroundColor: Int = createStyleProvider(context)
            .lineBackgroundColor

        return when {
            isHidden(progress) -> null
            else -> backgroundColor
        }
    }

    /**
     * Hidden only after navigation has started and moved past the last covered section, e.g.
     * currentSection 3 with lastIndex 2.
     */
    fun isHidden(progress: NavigationProgress?): Boolean =
        progress != null && progress.isStarted && progress.currentSection > lastIndex
}
