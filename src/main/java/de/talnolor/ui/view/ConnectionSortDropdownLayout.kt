/*
 * Shows a spinner of the view model's sort modes and keeps it in sync in both directions. The
 * observed sort type moves the selection and toggles the whole layout's visibility, while a user's
 * choice writes the type back to the view model and sends a tracking event. setViewModel must be
 * called before the spinner has an adapter or a listener. The adapter renders each mode's name
 * through fromHtml in both the closed and the dropdown views.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.data.request.connection.groups.ConnectionSortMode
import de.talnolor.planner.overview.ConnectionOverviewViewModel
import de.talnolor.tracking.Webbug
import java.util.Locale
import de.talnolor.utils.setVisible
import de.talnolor.utils.fromHtml

/**
 * A linear layout to display a dropdown to select different sorting modes
 */
class ConnectionSortDropdownLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val sortSpinner: Spinner
    /**
     * Last sort type observed from the view model. While it is null, selection events are ignored,
     * including any the spinner fires before a type arrives.
     */
    private var selectedSortType: ConnectionSortType? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_dropdown_sort, this, true).apply {
            sortSpinner = findViewById(R.id.spinner_selected_sort_variant)
        }
    }

    fun setViewModel(viewModel: ConnectionOverviewViewModel, lifecycleOwner: LifecycleOwner) {
        sortSpinner.adapter = ConnectionSortAdapter(context, viewModel).apply {
            setDropDownViewResource(
                R.layout.haf_spinner_dropdown_item
            )
        }

        // An unknown type leaves the selection as it is. The layout is visible only when a type is
        // set and there is more than one mode to choose from.
        viewModel.getSortTypeLive().observe(lifecycleOwner) { type ->
            selectedSortType = type
            val index = viewModel.sortModes.indexOfFirst { it.type == type }
            if (index >= 0) sortSpinner.setSelection(index)
            this@ConnectionSortDropdownLayout.setVisible(type != null && viewModel.sortModes.size > 1)
        }

        sortSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (selectedSortType == null) return

                // The position indexes sortModes directly, matching the adapter, which reads the
                // same list.
                val sortType = viewModel.sortModes[position]

                viewModel.setSortType(sortType.type)

                // Lowercased in the root locale, then underscores become hyphens, e.g. a name A_B is
                // tracked as "a-b".
                val sortTypeName = sortType.type.name.lowercase(Locale.ROOT)
                val normalizedSortTypeName = sortTypeName.replace("_".toRegex(), "-")
                Webbug.trackEvent(
                    "tripplanner-overview-sortmode-used",
                    Webbug.Param("type", normalizedSortTypeName)
                )
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Every override reads viewModel.sortModes directly, so count and names follow that list
     * rather than a copy.
     */
    private class ConnectionSortAdapter(
        context: Context,
        val viewModel: ConnectionOverviewViewModel
    ) :
        ArrayAdapter<ConnectionSortMode>(
            context,
            R.layout.haf_spinner_item,
            viewModel.sortModes
        ) {

        override fun getCount(): Int {
            return viewModel.sortModes.size
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled view is reused only if it is a CheckedTextView. Otherwise the dropdown
            // item layout is inflated, and its root must be a CheckedTextView or the cast throws.
            val view =
                convertView as? CheckedTextView ?: LayoutInflater.from(context)
                    .inflate(R.layout.haf_spinner_dropdown_item, parent, false)
                    .let {
                        it as CheckedTextView
                    }
            view.text = fromHtml(viewModel.sortModes[position].name)
            return view
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Same reuse rule for the closed view: the inflated spinner item layout must have a
            // TextView root.
            val view = convertView as? TextView
                ?: LayoutInflater.from(context)
                    .inflate(R.layout.haf_spinner_item, parent, false) as TextView
            view.text = fromHtml(viewModel.sortModes[position].name)
            return view
        }
    }
}
