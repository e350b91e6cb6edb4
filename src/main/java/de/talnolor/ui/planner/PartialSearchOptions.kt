/*
 * Loads the partial-search values from resources and builds one formatted label per value, plus
 * the last valid index and a default index read from resources.
 */
package de.talnolor.ui.planner

import android.content.Context
import de.talnolor.android.R

class PartialSearchOptions(private val context: Context) {
    val values: IntArray = context.resources.getIntArray(R.array.haf_partialsearch_values)
    val labels: Array<String> = Array(values.size) { i: Int -> context.getString(R.string.haf_partialsearch_time_format, values[i]) }
    val maxIndex: Int
    val defaultIndex: Int

    init {
        maxIndex = values.size - 1
        defaultIndex = context.resources.getInteger(R.integer.haf_partial_search_default_index)
    }
}
