/*
 * Shows one Group as a titled row, with a spinner of choices for "Selection" and "Number" groups,
 * a text field for "String" groups and only the title for "Label" groups. Spinner picks and
 * submitted text are passed to the GroupItemListener together with the group. Callers can narrow
 * the spinner to index ranges with filterByIndexes, move the selection with restoreSelection or
 * selectItem, and clear it with reset. All spinner paths share the items list, whose position 0
 * holds an empty placeholder, and the selectionIgnored flag, which decides whether the next
 * spinner callback reaches the listener.
 */
package de.norlalin.htd.android.lib.sachsen.ui

import android.content.Context
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import by.kirich1409.viewbindingdelegate.viewBinding
import de.norlalin.htd.android.lib.R
import de.norlalin.htd.android.lib.sachsen.model.Group
import de.norlalin.htd.android.lib.sachsen.model.Item
import unnamed.GroupInputBinding
import unnamed.GroupItemListener

class GroupView(context: Context, val group: Group, val userSelectionListener: GroupItemListener) : LinearLayout(context) {

    private val binding by viewBinding(GroupInputBinding::bind)
    private lateinit var spinnerAdapter: ItemAdapter
    /**
     * Holds every choice the group offers. After the first setSpinnerItems call it starts with the
     * placeholder, so item indexes and spinner positions are offset from each other.
     */
    private var items = ArrayList<Item>()

    // When false, the next spinner selection callback is swallowed instead of being reported
    private var selectionIgnored = true

    init {
        inflate(context, R.layout.view_group, this)
        binding.groupSelection.visibility = GONE
        binding.groupTitle.text = group.name
        when (group.groupType) {
            "Number" -> {
                items = ArrayList()
                for (inputItem in group.inputItems) {
                    if (inputItem.minInteger != null && inputItem.maxInteger != null) {
                        val name = if (inputItem.minInteger == inputItem.maxInteger) inputItem.minInteger.toString()
                        else "${inputItem.minInteger}-${inputItem.maxInteger}"
                        items.add(Item(inputItem.index, name, ""))
                    }
                }
                bindSpinner()
            }
            "Selection" -> {
                items = ArrayList()
                for (item in group.items) {
                    // This blanks the name on the group's own Item object, not on a copy.
                    if (item.name == "INVISIBLE") {
                        item.name = ""
                    }
                    items.add(item)
                }
                bindSpinner()
            }
            "String" -> {
                if (::spinnerAdapter.isInitialized && spinnerAdapter.count == 0) {
                    visibility = GONE
                }
                with(binding.groupInput) {
                    visibility = VISIBLE
                    // A text field reports its value in two cases: when it loses focus while
                    // holding text, and when the keyboard's Next or Done action is pressed.
                    // Returning false lets the keyboard carry on with its default handling.
                    inputType = InputType.TYPE_CLASS_TEXT
                    onFocusChangeListener =
                        OnFocusChangeListener { _, hasFocus: Boolean ->
                            if (hasFocus.not() && length() > 0) {
                                submitInput()
                            }
                        }
                    setOnEditorActionListener { _, actionId: Int, _ ->
                        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                            submitInput()
                        }
                        false
                    }
                }
            }
            "Label" -> {
                binding.groupDivider.visibility = GONE
            }
        }
    }

    /**
     * Each pair is an inclusive range of item indexes. The method does nothing unless the spinner
     * currently has a selection.
     */
    fun filterByIndexes(indexes: List<Pair<Int, Int>>) {
        if (group.groupType == "Selection" || group.groupType == "Number") {
            if (binding.groupSelection.selectedItem != null) {
                val selectedItem = selectedItem

                // Duplicate ranges collapse here, so a single distinct range keeps only the items
                // inside it.
                val condensedRanges = indexes.toSet()

                // As an example, the ranges [(2,4),(2,4)] collapse to one range, and only the
                // items with index 2 to 4 are kept, plus the placeholder.
                if (condensedRanges.size == 1) {
                    val (minIndex, maxIndex) = condensedRanges.first()
                    val condensedItems: ArrayList<Item> = items.filterTo(ArrayList()) { item ->
                        item.index >= minIndex && item.index <= maxIndex
                    }
                    setSpinnerItems(condensedItems)

                    // A size of 2 means the placeholder and one real item. If nothing real is
                    // selected yet, that single item is picked, and the callback is reported
                    // because the flag is set to true.
                    if (selectedItem.index == 0 && condensedItems.size == 2) {
                        selectionIgnored = true
                        binding.groupSelection.setSelection(1)
                    } else if (selectedItem.index != 0) {
                        // If the old selection is missing from the filtered list, indexOf returns
                        // -1 and the spinner falls back to the placeholder.
                        val position = condensedItems.indexOf(selectedItem)

                        selectionIgnored = true
                        binding.groupSelection.setSelection(if (position > 0) position else 0)
                    }
                } else {
                    // With several distinct ranges, an item stays if it falls inside any one of
                    // them.
                    visibility = VISIBLE
                    val filteredItems: ArrayList<Item> = items.filterTo(ArrayList()) { item ->
                        indexes.any { index ->
                            item.index >= index.first && item.index <= index.second
                        }
                    }
                    setSpinnerItems(filteredItems)
                }
            }
        } else if (group.groupType == "Label") {
            // A label stays visible only when at least one range starts at index 0.
            visibility = if (indexes.toSet().none { it.first == 0 }) GONE else VISIBLE
        }
    }

    val selectedItem: Item
        get() = binding.groupSelection.selectedItem as Item

    /**
     * The text travels as the third field of an Item with index 1 and an empty name.
     */
    private fun submitInput() {
        userSelectionListener.onGroupItemSelected(
            group,
            Item(1, "", binding.groupInput.text.toString())
        )
    }

    /**
     * This does not call super, so only the spinner's enabled state changes.
     */
    override fun setEnabled(enabled: Boolean) {
        binding.groupSelection.isEnabled = enabled
    }

    /**
     * The value passed in is an item index, not a spinner position. indexOfFirst turns it into a
     * position and returns -1 if no item matches. A negative index hides the view for every group
     * type.
     */
    fun restoreSelection(index: Int) {
        if (group.groupType == "Selection" || group.groupType == "Number") {
            if (index >= 0) {
                val adjustedIndex = items.indexOfFirst {
                    it.index == index
                }

                selectionIgnored = true
                binding.groupSelection.setSelection(adjustedIndex)
                visibility = VISIBLE
            } else {
                visibility = GONE
            }
        } else if (index < 0) {
            visibility = GONE
        }
    }

    /**
     * This works in the same way as restoreSelection: the item index is mapped to a spinner
     * position, and a negative index hides the view.
     */
    fun selectItem(index: Int) {
        if (group.groupType == "Selection" || group.groupType == "Number") {
            if (index >= 0) {
                val adjustedIndex = items.indexOfFirst {
                    it.index == index
                }

                selectionIgnored = true
                binding.groupSelection.setSelection(adjustedIndex)
                visibility = VISIBLE
            } else {
                visibility = GONE
            }
        } else if (index < 0) {
            visibility = GONE
        }
    }

    fun reset() {
        visibility = VISIBLE
        when (group.groupType) {
            "Selection", "Number" -> {
                binding.groupSelection.isEnabled = true
                // Rebinding clears selectionIgnored, so the callback from this reset is swallowed
                // and not reported.
                setSpinnerItems(items)
                binding.groupSelection.setSelection(0)
            }
            "String" -> {
                binding.groupInput.setText(null)
                binding.groupInput.clearFocus()
            }
        }
    }

    private fun bindSpinner() {
        setSpinnerItems(items)
        binding.groupSelection.visibility = VISIBLE
        binding.groupSelection.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, index: Int, l: Long) {
                // Placeholder picks at position 0 are never reported. A swallowed callback sets
                // the flag back to true, so only one callback is skipped.
                if (selectionIgnored) {
                    if (index != 0) {
                        try {
                            val selectedItem = adapterView?.adapter?.getItem(index)

                            userSelectionListener.onGroupItemSelected(group, selectedItem as Item)
                        } catch (e: IndexOutOfBoundsException) {
                        }
                    }
                } else {
                    selectionIgnored = true
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
    }

    /**
     * This changes the list it is given by inserting the placeholder at its front. Passing items
     * therefore changes the shared list as well.
     */
    private fun setSpinnerItems(items: MutableList<Item>) {
        // Position 0 is an empty placeholder entry
        val placeholder = Item(0, "", "")
        if (items.contains(placeholder).not()) {
            items.add(0, placeholder)
        }

        spinnerAdapter = ItemAdapter(context, R.layout.spinner_item, items)
        spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_item)


        // The current selection is kept where it still appears in the new list. Otherwise position
        // 0 is used.
        val position = binding.groupSelection.selectedItem?.let {
            if (items.contains(it)) {
                items.indexOf(it)
            } else {
                0
            }
        } ?: 0

        binding.groupSelection.adapter = spinnerAdapter
        // Clearing the flag here makes the callback caused by rebinding the adapter be swallowed,
        // not passed to the listener.
        selectionIgnored = false
        binding.groupSelection.setSelection(position)
    }


    class ItemAdapter(context: Context, resource: Int, private val items: List<Item>) : ArrayAdapter<Item>(context, resource, items) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var actualConvertView = convertView
            if (actualConvertView == null) {
                // A fresh view is inflated only when no recycled view is offered. An out-of-range
                // position leaves the view's text unchanged.
                actualConvertView = View.inflate(context, R.layout.spinner_item, null)
            }

            try {
                (actualConvertView.findViewById<View>(android.R.id.text1) as TextView).text = items[position].name
            } catch (e: IndexOutOfBoundsException) {
            }

            return actualConvertView
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            val textView: View
            // The placeholder row becomes a hidden TextView with zero height, so it never appears
            // in the drop-down list.
            if (position == 0) {
                textView = TextView(context)
                textView.maxHeight = 0
                textView.visibility = View.GONE
            } else {
                // A null convertView is passed so the hidden placeholder view is never reused for
                // a real row.
                textView = super.getDropDownView(position, null, parent)
                (textView.findViewById<View>(android.R.id.text1) as TextView).text = items[position].name
            }

            parent.isVerticalScrollBarEnabled = false

            return textView
        }

    }
}
