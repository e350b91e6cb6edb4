/*
 * Shows a location's phone content, read under the "TE" key, as text next to a phone icon, with
 * phone numbers turned into tappable links.
 */
package de.talnolor.ui.view

import android.content.Context
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.View
import de.talnolor.common.R
import de.talnolor.data.Location

class PhoneContentModuleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextIconContentModuleView(context, attrs, defStyleAttr) {

    init {
        setImage(R.drawable.haf_attr_msp_phone, R.string.haf_content_template_phone_descr)
        // Applies to text set afterwards, so the text from setTextAndVisibility in accept gets its
        // phone numbers linked.
        getTextView().autoLinkMask = Linkify.PHONE_NUMBERS
        getTextView().linksClickable = true
    }

    override fun accept(location: Location): Boolean {
        val contentStyle = LocationContentStyles.getContentStyleValue(location, "TE")
        setTextAndVisibility(contentStyle)
        // Set again on each accept, so the text view cannot take focus even though linksClickable
        // is set.
        getTextView().focusable = View.NOT_FOCUSABLE
        // Acceptance is read from the visibility that setTextAndVisibility leaves behind, not from its return
        // value.
        return visibility == View.VISIBLE
    }
}
