/*
 * Shows a location's website as a clickable web link next to a website icon. accept reads the "WW"
 * content style value and sets the text and visibility from it. It returns whether the view ended
 * up visible.
 */
package de.talnolor.ui.view

import android.content.Context
import android.text.util.Linkify
import android.util.AttributeSet
import de.talnolor.common.R
import de.talnolor.data.Location

/**
 * Shows a website as web link
 */
class WebsiteContentModuleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextIconContentModuleView(context, attrs, defStyleAttr) {

    init {
        setImage(R.drawable.haf_attr_msp_website, R.string.haf_content_template_website_descr)
        getTextView().apply {
            autoLinkMask = Linkify.WEB_URLS
            linksClickable = true
        }
    }

    override fun accept(location: Location): Boolean {
        val webAddress =
            LocationContentStyles.getContentStyleValue(location, "WW")
        setTextAndVisibility(webAddress)
        getTextView().isFocusable = false
        return visibility == VISIBLE
    }
}
