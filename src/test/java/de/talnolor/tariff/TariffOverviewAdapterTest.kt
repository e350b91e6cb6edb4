/*
 * Checks how TariffOverviewAdapter flattens groups into rows. A named group gives a caption row of
 * type 0 followed by box rows of type 1. A group with a null name gives its boxes without a
 * caption. A click on a bound box view calls the click callback with the box and the group it came
 * from.
 */
package de.talnolor.tariff

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TariffOverviewAdapterTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun groupsAreFlattenedToCaptionsAndBoxesAndAClickNamesTheBoxAndItsGroup() {
        val single = TariffInfoBoxDefinition(name = "single")
        val day = TariffInfoBoxDefinition(name = "day")
        val bike = TariffInfoBoxDefinition(name = "bike")
        val tickets = TariffInfoBoxGroupDefinition("Tickets", listOf(single, day))
        val extras = TariffInfoBoxGroupDefinition(null, listOf(bike))
        val clicks = mutableListOf<Pair<TariffInfoBoxGroupDefinition, TariffInfoBoxDefinition>>()
        val adapter = TariffOverviewAdapter(context) { group, box -> clicks.add(group to box) }

        // The second list is empty, so the rows come from the groups alone.
        adapter.setItems(listOf(tickets, extras), emptyList())

        // caption, two boxes, then the uncaptioned group's box
        assertEquals(listOf(0, 1, 1, 1), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
        // View type 1 creates a box holder; a plain FrameLayout is enough as the parent.
        val holder: RecyclerView.ViewHolder = adapter.onCreateViewHolder(FrameLayout(context), 1)
        // Position 3 is bike: 0 is the "Tickets" caption, 1 is single, 2 is day, and 3 is the
        // uncaptioned group's only box.
        adapter.onBindViewHolder(holder, 3)
        holder.itemView.findViewById<TariffInfoBoxView>(de.talnolor.android.R.id.content_tariff_infobox_group).performClick()
        assertEquals(1, clicks.size)
        assertSame(extras, clicks[0].first)
        assertSame(bike, clicks[0].second)
    }
}
