/*
 * Holds passenger counts and a first-class flag, and turns them into localized summary lines. Each
 * count helper gives an empty string for zero and picks the plural resource only for counts above
 * one. summaryText joins the non-empty parts with commas and strips a trailing comma.
 */
package unnamed

import android.content.Context

import de.norlalin.htd.android.lib.R

class PassengerCounts {
    var adults: Int = 0
    var children: Int = 0
    var bikes: Int = 0
    var firstClass: Boolean = false

    /**
     * A count of exactly 1 takes the singular resource. A negative count also falls to the
     * singular, since only counts above one use the plural.
     */
    private fun adultsText(context: Context): String {
        return if (adults == 0)
            ""
        else
            "$adults ${
                if (adults > 1) context.getString(R.string.text_adults)
                else context.getString(R.string.text_adult)
            }"
    }

    private fun bikesText(context: Context): String {
        return if (bikes == 0)
            ""
        else
            "$bikes ${
                if (bikes > 1) context.getString(R.string.text_bikes) else context.getString(
                    R.string.text_bike
                )
            }"
    }

    private fun childrenText(context: Context): String {
        return if (children == 0)
            ""
        else
            "$children ${
                if (children > 1) context.getString(R.string.text_children) else context.getString(
                    R.string.text_child
                )
            }"
    }

    fun summaryText(context: Context): String {
        // Example: with adults 2, children 0 and bikes 0, the raw text is "<label> 2 <adults>,  ".
        // Its trimmed form ends in a comma, so the result is "<label> 2 <adults>". With bikes 1
        // the text ends in the bike word and is returned untrimmed, keeping a double space where
        // children were empty.
        return "${context.getString(R.string.cibo_text_passengers)} ${
            adultsText(context).let {
                if (it.isBlank()) ""
                else "$it,"
            }
        } ${childrenText(context).let {
            if (it.isBlank()) ""
            else "$it,"
        }} ${bikesText(context).let {
            if (it.isBlank()) ""
            else it
        }}".let {
            if (it.trim().endsWith(","))
                it.trim().dropLast(1)
            else it
        }
    }

    /**
     * Appends the yes or no resource after the class label, depending on firstClass.
     */
    fun firstClassText(context: Context): String {
        return context.getString(R.string.cibo_text_class) + " " + if (firstClass) context.getString(
            R.string.lbl_yes
        ) else context.getString(R.string.no)
    }
}
