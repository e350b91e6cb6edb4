package de.talnolor.tooltip

import android.graphics.Rect
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Helps to determine bounds for a RecyclerView, that include only visible child rect(s).
 *
 * The main goal is to track only items that are visible to the user (if necessary, their geometry
 * can be used for coordinate detection by other views or ViewGroups under the list). Items can be
 * filtered with item positions that could be used to include or exclude individual items from
 * the determined bounds.
 */
internal class VisibleItemsBounds(
    val recyclerView: RecyclerView,
    val itemPositions: IntArray?,
    val excludedPositions: IntArray?
) {
    /**
     * Computes bounds of recycler view visible items.
     *
     * @param rectResult The rectangle that will receive bounds information.
     * @return true indicates that at least some of requested child view item(s) visible to user;
     *      False, all items are invisible to the user.
     */
    fun computeVisibleRect(rectResult: Rect): Boolean {
        // An empty Rect takes the first visible item's rect on union, so no seed value is needed.
        val totalRect = Rect()
        val viewRect = Rect()

        if (recyclerView !is ViewGroup) {
            return false
        }

        // Arrange positions to get bounds

        val positions = itemPositions?.takeIf { it.isNotEmpty() }?.toList()
            ?: getAllPositions(recyclerView)
            ?: emptyList()

        // For each position, exclude or find child ViewHolder & calculate bounds

        positions.forEach { position ->
            (if (excludedPositions?.contains(position) == true) null else recyclerView)
                ?.findViewHolderForAdapterPosition(position)
                ?.itemView
                ?.takeIf { it.getGlobalVisibleRect(viewRect) }
                ?.run {
                    // The union spans gaps between visible items, e.g. items at tops 0 and 200
                    // give one rect from 0 down.
                    totalRect.union(viewRect)
                }
        }

        // Get bottom bounds of the recycler view

        if (recyclerView.getGlobalVisibleRect(viewRect)) {
            // Only the bottom is clipped to the list's visible area; top and sides keep the items'
            // bounds.
            totalRect.bottom = minOf(totalRect.bottom, viewRect.bottom)
        }

        // rectResult is left unchanged when false is returned.
        return (!totalRect.isEmpty).also {
            if (it) rectResult.set(totalRect)
        }
    }

    private fun getAllPositions(view: RecyclerView): List<Int>? {
        return view.adapter?.run { (0 until itemCount) }
            ?.toList()
    }

}
