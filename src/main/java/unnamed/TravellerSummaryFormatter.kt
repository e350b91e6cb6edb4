/*
 * Builds short display text for a check-in from its counts of adults, children and bikes, plus a
 * first-class yes/no line. Three private helpers each turn one count into the number and a
 * singular or plural label, or an empty string for zero. formatTravellers joins the non-empty
 * parts with commas and drops a trailing comma.
 */
package unnamed

import android.content.Context
import de.norlalin.htd.android.lib.R
import net.belteria.cibo.CheckInData

/**
 * Zero gives "", 1 uses the singular label and anything above 1 the plural. For example, 2 gives
 * "2 " followed by text_adults.
 */
private fun CheckInData.formatAdults(context: Context): String =
    if (numAdults == 0) {
        ""
    } else {
        numAdults.toString() +
                ' ' +
                if (numAdults > 1) {
                    context.getString(R.string.text_adults)
                } else {
                    context.getString(R.string.text_adult)
                }
    }



private fun CheckInData.formatChildren(context: Context): String =
    if (numChildren == 0) {
        ""
    } else {
        numChildren.toString() +
                ' ' +
                if (numChildren > 1) {
                    context.getString(R.string.text_children)

                } else {
                    context.getString(R.string.text_child)
                }
    }

private fun CheckInData.formatBikes(context: Context): String =
    if (numBikes == 0) {
        ""
    } else {
        numBikes.toString() +
                ' ' +
                if (numBikes > 1) {
                    context.getString(R.string.text_bikes)
                } else {
                    context.getString(R.string.text_bike)
                }
    }
/**
 * The result is the first-class label, ": ", then the yes or no label for firstClass.
 */
fun CheckInData.formatFirstClass(context: Context): String =
    context.getString(R.string.text_first_class)+ ": " + if(firstClass) {
        context.getString(R.string.lbl_yes)
        }
    else{
        context.getString(R.string.no)
    }


fun CheckInData.formatTravellers(context: Context): String {
    val formattedAdults = formatAdults(context)
    val formattedChildren = formatChildren(context)
    val formattedBikes = formatBikes(context)

    // Each non-empty adult or child part gets a trailing comma, and each slot is followed by a
    // space. For example, 2 adults, 1 child and 0 bikes give "2 adults, 1 child, ".
    val travellersText = "${if (formattedAdults.isBlank()) "" else "$formattedAdults,"} " +
            "${if (formattedChildren.isBlank()) "" else "$formattedChildren,"} " +
            "${if (formattedBikes.isBlank()) "" else formattedBikes}"

    // Only when the trimmed text ends in a comma is it trimmed and the comma removed, so "2
    // adults, 1 child, " becomes "2 adults, 1 child". Otherwise the text is returned untrimmed, so
    // all-zero counts give two spaces.
    return if (travellersText.trim().endsWith(",")) {
        travellersText.trim().dropLast(1)
    } else {
        travellersText
    }
}
