/*
 * Text-and-icon module that shows a location's email content value as tappable email links, with
 * an email icon and description.
 */
package de.talnolor.ui.view

import android.content.Context
import android.text.util.Linkify
import android.util.AttributeSet
import androidx.core.view.isVisible
import de.talnolor.common.R
import de.talnolor.data.Location

class EmailContentModuleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextIconContentModuleView(context, attrs, defStyleAttr) {

    init {
        setImage(R.drawable.haf_attr_msp_email, R.string.haf_content_template_email_descr)
        getTextView().apply {
            autoLinkMask = Linkify.EMAIL_ADDRESSES
            linksClickable = true
        }
    }

    /**
     * Returns the visibility that setTextAndVisibility left, so it is true only when content was
     * shown.
     */
    override fun accept(location: Location): Boolean {
        val content = LocationContentStyles.getContentStyleValue(location, CONTENT_ID_EMAIL)
        setTextAndVisibility(content)

        // Set after the text, because linkifying during setText can make the text view focusable
        // again.
        getTextView().isFocusable = false
        return isVisible
    }
    companion object {
        private const val CONTENT_ID_EMAIL = "MA"
    }
}
