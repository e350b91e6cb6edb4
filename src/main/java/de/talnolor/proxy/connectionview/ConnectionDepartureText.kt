package de.talnolor.proxy.connectionview

import android.content.Context
import android.text.SpannableStringBuilder
import de.talnolor.android.R
import de.talnolor.data.ConSection
import de.talnolor.data.Connection
import de.talnolor.ui.adapter.StopLineInfo
import de.talnolor.utils.RealtimeFormatter

object ConnectionDepartureText {

    /**
     * Builds the text that shows the departure (line) of the section at the given [sectionIndex] of the given
     * [connection]. Returns an empty text if there is no such section.
     *
     * @param context the [Context]
     * @param connection the [Connection]
     * @param sectionIndex the index of the [ConSection] within the connection
     * @param showPrefix whether to prepend the row with "Departure"
     */
    @JvmStatic
    fun buildDepartureText(
        context: Context, connection: Connection, sectionIndex: Int, showPrefix: Boolean
    ): CharSequence {
        // A negative index never reaches getSection; that case and a null section both return the
        // empty text below.
        val cs: ConSection? = connection.takeIf { sectionIndex >= 0 }?.getSection(sectionIndex)
        return if (cs != null) {
            val stopLineInfo = cs.origin
            // Resulting row: optional "Departure" prefix, then "<section name>: <departure time>
            // <stop name>", with single spaces between the parts.
            SpannableStringBuilder().apply {
                if (showPrefix) {
                    append("${context.resources.getString(R.string.haf_departure)} ")
                }
                append("${cs.name}: ")
                append(
                    StopLineInfo(
                        context, stopLineInfo, RealtimeFormatter(context).apply {
                            // Sets the realtime icon used in the time text.
                            setRtIconResId(R.drawable.haf_rt_stboard)
                        }).getTimeText(true, false)
                )
                append(" ")
                append(stopLineInfo.location.name)
            }
        } else {
            ""
        }
    }
}
