/*
 * Builds a collapsible card of group pickers for one selection step and keeps their choices
 * consistent with the selection's list of valid combinations. Each row of validSelections holds a
 * (lower, upper) item-index pair per group, in selection.groups order, so group k reads offsets 2k
 * and 2k+1. When a GroupView reports a pick, onGroupItemSelected records it. applySelection then
 * narrows the rows to those that admit this pick and the other picks, limits later groups to the
 * surviving ranges and selects minimum items. selectedItems is the shared state that both this
 * narrowing and getUserSelections read.
 */
package de.norlalin.htd.android.lib.sachsen.ui

import android.content.Context
import android.view.View

import androidx.cardview.widget.CardView

import by.kirich1409.viewbindingdelegate.viewBinding

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import de.norlalin.htd.android.lib.R
import de.norlalin.htd.android.lib.sachsen.model.Group
import de.norlalin.htd.android.lib.sachsen.model.Item
import de.norlalin.htd.android.lib.sachsen.model.Selection

import unnamed.CollapsibleCardBinding
import unnamed.GroupItemListener
import unnamed.AppLog

/**
 * passengerCount is shown in the passenger title and is also written as traveler into every
 * exported selection.
 */
class SelectionView constructor(
    context: Context,
    private val selection: Selection,
    groups: List<Group>,
    private val passengerCount: Int
) : CardView(context), GroupItemListener {

    /**
     * Current pick per group id. Entries are added by the callback and by default or minimum
     * selection, and removed by resets or when a pick no longer fits the remaining rows.
     */
    private val selectedItems = HashMap<Int, Item>()

    /**
     * Only groups marked forUserSelection get a view, so lookups here may return null for other
     * ids in groupIds.
     */
    private val groupViews = HashMap<Int, GroupView>()

    /**
     * Distinct group ids in selection.groups order. Positional lists such as defSelection and the
     * minimum list are mapped onto groups through elementAt on this set.
     */
    private var groupIds: MutableSet<Int>
    private val binding by viewBinding(CollapsibleCardBinding::bind)

    init {

        // The layout has to be inflated into this card before the binding below can find its
        // views.
        inflate(context, R.layout.collapsible_card, this)

        groupIds = selection.groups.toMutableSet()
        val map = HashMap<Int, Group>()
        // If two groups share an id, the later one wins.
        for (group in groups) {
            map[group.groupId] = group
        }

        for (get in groupIds) {
            val curGroup = map[get]
            if (curGroup?.forUserSelection != true) {
                continue
            }
            if (groupIds.contains(curGroup.groupId)
            ) {
                val groupView = GroupView(context, curGroup, this)
                groupViews[curGroup.groupId] = groupView
                binding.container.addView(groupView)
            }
        }

        AppLog.verbose(section(), "sel ${selection.validSelections}")

        // Each click flips the container between GONE and VISIBLE and swaps the arrow icon to
        // match.
        binding.collapseButton.setOnClickListener { collapsibleBtn ->
            val visible = binding.container.visibility != View.GONE
            binding.container.visibility =
                if (visible) View.GONE else View.VISIBLE
            binding.collapseButton
                .setImageResource(
                    if (visible) R.drawable.ic_find_next_holo_light else R.drawable.ic_find_previous_holo_light
                )
        }

        binding.collapseContainer.setOnClickListener {
            //simply trigger the normal toggle
            binding.collapseButton.performClick()
        }

        // Only these three binding values get a title; any other value leaves it empty.
        binding.titleView.text = when {
            selection?.binding == "SACHSENMOBIL_REISENDER" -> context?.getString(
                R.string.lbl_passenger_number, passengerCount
            )
            selection?.binding == "SACHSENMOBIL_ERWEITERUNG" -> context?.getString(
                R.string.lbl_takings
            )
            selection?.binding == "SACHSENMOBIL_ANFRAGE" -> context?.getString(
                R.string.lbl_service_class
            )
            else -> ""
        }

        // Defaults are applied before the visibility check, and the card is hidden only if no
        // group view ended up visible.
        applyDefaultSelections()
        updateVisibility()

        //toggle the initial collapse state of the groups
        binding.collapseButton.performClick()
    }

    /**
     * defSelection is positional: entry i picks an item in the i-th id of groupIds. Errors while
     * reading the chosen item are ignored, so a view may show a selection that selectedItems
     * lacks.
     */
    private fun applyDefaultSelections() {
        //set default selections
        if (selection.defSelection?.isNotEmpty() != true) {
            return
        }

        AppLog.verbose(TAG, "def: ${selection.defSelection}")

        for (i in selection.defSelection.indices) {
            val key = groupIds.elementAt(i)
            groupViews.get(key)?.selectItem(selection.defSelection[i])

            // Example: defSelection [2, 0] selects item 2 in the first group and records it, while
            // the 0 for the second group is passed to its view but not recorded.
            if(selection.defSelection[i]>0 && groupViews[key]?.group?.groupType== "Selection"){
                try {
                    selectedItems[key] = groupViews[groupIds.elementAt(i)]!!.selectedItem
                    AppLog.verbose(TAG, "selected: ${key}: ${groupViews[groupIds.elementAt(i)]!!.selectedItem}")
                } catch (e: Exception) {
                }
            }

        }
    }


    /**
     * Only ever hides the card, including when there are no group views at all; it never makes the
     * card visible again.
     */
    private fun updateVisibility() {
        if (!groupViews.entries.any { it.value.visibility == VISIBLE }) {
            visibility = View.GONE
        }
    }

    /**
     * Returns one entry per group. It is the lowest lower bound seen at that group's even offset
     * among rows that pass satisfiesMinimums, or the index of the group's current pick when it has
     * one, and -1 when no row set a value.
     */
    private fun computeMinimumValues(compatibleValues: List<List<Int>>): List<Int> {
            val minimumValues = HashMap<Int, Int>() // Map to store lowest minimum index for each group
            var i = 0
            while (i < compatibleValues[0].size) {
                for (currSelection in compatibleValues) {
                    // Once a value is stored, a later row can only replace it with a strictly
                    // smaller lower bound.
                    if (minimumValues.containsKey(i) && minimumValues[i]!! <= currSelection[i]) {
                        continue // Skip if lower minimum already found
                    }

                    if (satisfiesMinimums(currSelection, minimumValues)) {
                        // Prefer the index of an item that is already selected in the group
                        if (selectedItems[selection.groups[i / 2]] != null) {
                            minimumValues[i] = selectedItems[selection.groups[i / 2]]!!.index
                        } else if (selectedItems[selection.groups[i / 2]] == null) {
                            minimumValues[i] = currSelection[i]
                        }
                    }
                }
                i += 2
            }

            // Convert map to a list, -1 where no minimum was found
            val result = mutableListOf<Int>()
            i = 0
            while (i < compatibleValues[0].size) {
                if (minimumValues[i] != null) {
                    result.add(minimumValues[i]!!)
                } else {
                    result.add(-1)
                }
                i += 2

            }
            return result
        }

    /**
     * Maps each group id to the distinct (lower, upper) pairs its offsets take across the given
     * rows. The set removes duplicates and does not keep row order.
     */
    private fun buildSelectionMap(
        compatibleValues: List<List<Int>>
    ): HashMap<Int, List<Pair<Int, Int>>> {
        val selectionMap = HashMap<Int, List<Pair<Int, Int>>>()
        var i = 0
        // For rows of length zero the range 0..-1 is empty and the map stays empty; the break ends
        // the loop after the last even offset.
        while (i in IntProgression.fromClosedRange(0, compatibleValues[0].size - 1, 2)) {
            val selectionPairs = HashSet<Pair<Int, Int>>()
            for (j in compatibleValues.indices) {
                selectionPairs.add(
                    Pair(compatibleValues[j][i], compatibleValues[j][i + 1])
                )
            }
            selectionMap[selection.groups[i / 2]] = selectionPairs.toList()
            if (i == IntProgression.fromClosedRange(
                    0, compatibleValues[0].size - 1, 2
                ).last
            ) {
                break
            }
            i += 2
        }
        return selectionMap
    }


    companion object {

        private const val TAG = "TAG"

    }

    /**
     * Returns false only when a stored minimum at an even offset lies below that pair's first
     * value and above its second. Offsets without a stored minimum are not checked.
     */
    private fun satisfiesMinimums(
        selection: List<Int>,
        minimumValues: Map<Int, Int>
    )
    : Boolean {
        var i = 0
        while (i < selection.size) {
            if (minimumValues.get(i) != null) {
                if (minimumValues.get(i)!! < selection[i]) {
                    if (minimumValues.get(i)!! > selection[i + 1]) {
                        return false
                    }
                }
            }
            i += 2
        }
        return true
    }

    /**
     * A pick in the first group clears every later group before the new pick is recorded and
     * applied.
     */
    override fun onGroupItemSelected(group: Group, selectedItem: Item) {
        if (groupIds.indexOf(group.groupId) == 0) {
            // if the expanded section is the first one, selected items should get reset only
            // from the second section onwards
            resetSelectionsFrom(0)
        }
        selectedItems[group.groupId] = selectedItem
        AppLog.verbose(TAG, "onGroupItemSelected: ${group.groupId}:${selectedItem.index} ${selectedItem.value}")
        applySelection(group.groupId, selectedItem)
    }



    /**
     * Narrows validSelections to rows whose range for this group contains the picked index, then
     * narrows further by each other pick in turn.
     */
    private fun applySelection(
        groupId: Int,
        selectedItem: Item
    ) {
        val position = selection.groups.indexOfFirst { it == groupId }


        if (selection.binding == "SACHSENMOBIL_REISENDER") {
            resetSelectionsFrom(groupIds.indexOf(groupId))
        }

        AppLog.verbose(TAG, "SELCTION NOW IS ${selectedItems}")

        val selection: List<List<Int>> = this.selection.validSelections
        var filteredCandidates = filterCandidates(
            position * 2, selectedItem.index, selection
        )

        val keysToRemove = HashSet<Int>()
        // Other picks are checked in HashMap order. A pick that would leave no rows is dropped and
        // the narrowing made so far is kept, so which of two conflicting picks survives depends on
        // that order.
        for ((key, value) in selectedItems.entries) {
            if (key != groupId) {
                val selectionIndex = this.selection.groups.indexOfFirst { it == key }
                val filteredCandidates2 = filterCandidates(
                    selectionIndex * 2, value.index, filteredCandidates
                )
                if (filteredCandidates2.isNotEmpty()) {
                    filteredCandidates = filteredCandidates2
                } else {
                    keysToRemove.add(key)
                }
            }
        }

        if (keysToRemove.isNotEmpty()) {
            for (keyToRemove in keysToRemove) {
                selectedItems.remove(keyToRemove)
            }
        }

        AppLog.verbose(section(), "size: ${filteredCandidates.size}")

        // With no row left, later groups are not filtered and no minimums are applied; the pick
        // itself stays in selectedItems.
        if (!filteredCandidates.isNotEmpty()) {
            return
        }


        val selectionMap = buildSelectionMap(filteredCandidates)


        // Only groups placed after the picked group in selection.groups are filtered down to the
        // ranges of the surviving rows.
        for ((key, value) in selectionMap.entries) {
            val selectionIndex = this.selection.groups.indexOfFirst { it == groupId }
            val groupIndex = this.selection.groups.indexOfFirst { it == key }
            if (groupIndex != -1 && (selectionIndex != -1 && selectionIndex < groupIndex)) {
                val groupView = groupViews.get(key)
                groupView?.filterByIndexes(value)
            }
        }

        applyMinimumSelections(filteredCandidates)

        AppLog.verbose(TAG, "SELECTED ITEMS 1 ${selectedItems}")
        // applyMinimumSelections may have changed this group's item, so the original pick is
        // restored and the view's resulting item is stored.
        groupViews.get(groupId)?.restoreSelection(selectedItem.index)
        selectedItems[groupId] = groupViews.get(groupId)!!.selectedItem
        AppLog.verbose(TAG, "SELECTED ITEMS $selectedItems")
        return
    }

    /**
     * Clears the pick and resets the view of every group whose index in groupIds is strictly
     * greater than position. An IndexOutOfBoundsException from reset is ignored.
     */
    private fun resetSelectionsFrom(position: Int) {


       AppLog.verbose(SelectionView::class.java.simpleName, "resetSelectedItemsFromPosition: ")

        for ((groupId, item) in groupViews.entries) {
            if (groupIds.indexOf(groupId) > position) {
                selectedItems.remove(groupId)
                try {
                    item.reset()
                } catch (_: IndexOutOfBoundsException) {

                }
            }
        }
    }

    /**
     * Builds one JSON object per picked group, in HashMap order, carrying passengerCount as
     * traveler along with the group id and the item index.
     */
    fun getUserSelections(): JsonArray {
        val userSelections = JsonArray()
        for ((groupId, item) in selectedItems.entries) {
            val userSelection = JsonObject()
            userSelection.addProperty("traveler", passengerCount)
            userSelection.addProperty("groupId", groupId)
            userSelection.addProperty("itemId", item.index)
            val value = item.value
            // The value's string form is parsed as JSON so numbers and structures keep their JSON
            // type; a null value is written as JSON null.
            userSelection.add("value", if (value != null) JsonParser.parseString(value.toString()) else null)
            userSelections.add(userSelection)
        }
        return userSelections
    }

    private fun section(): String {
        return "section"
    }

    /**
     * Keeps rows whose pair at index and index + 1 contains itemIdentifier inclusively. Example:
     * the pair (2, 4) admits 2, 3 and 4 but not 5.
     */
    private fun filterCandidates(
        index: Int,
        itemIdentifier: Int,
        candidates: List<List<Int>>
    ): List<List<Int>> {
        val filteredCandidates = ArrayList<List<Int>>()

        for (candidateGroup in candidates) {
            if (candidateGroup[index] == candidateGroup[index + 1] && candidateGroup[index] == itemIdentifier) {
                filteredCandidates.add(candidateGroup)
            } else if (itemIdentifier >= candidateGroup[index] && itemIdentifier <= candidateGroup[index + 1]) {
                filteredCandidates.add(candidateGroup)
            }
        }

        return filteredCandidates
    }

    /**
     * Entry i of the minimum list goes to the i-th id of groupIds. As with defaults, only values
     * above zero in groups of type Selection are recorded.
     */
    private fun applyMinimumSelections(filteredCandidates: List<List<Int>>) {
        // Find minimum values in each group
        val minimumSelection: List<Int> = computeMinimumValues(filteredCandidates)

        if (minimumSelection.isNotEmpty()) {
            AppLog.verbose(TAG, "MINIMUM: $minimumSelection")
            for (i in minimumSelection.indices) {
                val key = groupIds.elementAt(i)
                groupViews.get(key)?.restoreSelection(minimumSelection[i])
                // A -1 or 0 entry is still passed to the view but never recorded in selectedItems.
                if(minimumSelection[i]>0 && groupViews.get(key)?.group?.groupType== "Selection"){
                    try {
                        selectedItems[key] = groupViews.get(key)?.selectedItem!!
                        AppLog.verbose(TAG, " minimum selected: ${key}: ${groupViews.get(key)?.selectedItem}")
                    } catch (e: Exception) {
                    }
                }

            }
        }
    }


}
