package de.talnolor.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.talnolor.common.R
import de.talnolor.data.DateTimeValue
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType

internal class DateAdapter(
    val context: Context,
    /**
     * Mutable so that it can be replaced via [setReferenceDate].
     */
    private var referenceDate: DateTimeValue,
    /**
     * Not replaced by [setReferenceDate]; used as the base date for calculations when an offset is set.
     */
    private val initialDate: DateTimeValue,
    private val onDateClickListener: View.OnClickListener?,
    private val referenceOffset: Int,
    private val secondaryOffset: Int
) : RecyclerView.Adapter<DateAdapter.DateHolder>() {

    /**
     * -1 means no offset was given; 730 days are then shown on that side. With both at -1 the
     * count is 730 + 1 + 730 = 1461, and index 730 is the base date.
     */
    private val minOffset = if (referenceOffset > -1) -referenceOffset else 730
    private val maxOffset = if (secondaryOffset > -1) secondaryOffset else 730

    /**
     * Generate the date for a specific item index
     */
    fun dateAt(index: Int): DateTimeValue {
        // referenceDate is the base only when both offsets are -1. Otherwise setReferenceDate does
        // not change the dates shown.
        val date = if (referenceOffset == -1 && secondaryOffset == -1) referenceDate else initialDate
        return DateTimeValue(date).plusDays2(indexToOffset(index))
    }

    /**
     * Map an index (e.g. the index of the date item in the adapter) to the offset from the base date.
     */
    private fun indexToOffset(index: Int): Int {
        // Index minOffset maps to offset 0, the base date; with the defaults, index 0 maps to -730
        // days.
        return index - minOffset
    }

    /**
     * Add the number of days since the base date in order to get the correct ViewPager index given the reference date.
     * Assumes that each day at each index represents exactly one day.
     */
    fun dateToIndex(date: DateTimeValue): Int {
        val date2 = if (referenceOffset == -1 && secondaryOffset == -1) referenceDate else initialDate
        // Inverse of dateAt: the base date itself maps to minOffset, the next day to minOffset +
        // 1.
        return date.daysSinceBase() - date2.daysSinceBase() + minOffset
    }

    internal class DateHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateHolder {
        return (LayoutInflater.from(context)
            .inflate(R.layout.haf_date_viewpager_item, parent, false) as TextView)
            .apply {
                // Make sure we make the titles big enough to fill the whole parent.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            .let { DateHolder(it) }
    }

    override fun onBindViewHolder(holder: DateHolder, position: Int) {
        val date = dateAt(position)
        (holder.itemView as TextView).run {
            text = StringUtils.getNiceDate(context, date)
            contentDescription = "${context.getString(R.string.haf_descr_date_prefix)} ${StringUtils.getNiceDate(context, date, false, DateFormatType.DESCRIPTION)}"
            // Stored on the view so the shared click listener can tell which date was tapped.
            setTag(R.id.tag_date, date)
            setOnClickListener(onDateClickListener)
        }
    }

    override fun getItemCount(): Int = minOffset + 1 + maxOffset

    fun setReferenceDate(referenceDate: DateTimeValue) {
        this.referenceDate = DateTimeValue(referenceDate)
        // A new base date shifts the date at every position, so all pages are rebound.
        notifyDataSetChanged()
    }
}
