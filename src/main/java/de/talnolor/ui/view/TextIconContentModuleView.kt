package de.talnolor.ui.view

import de.talnolor.utils.setVisible
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.talnolor.common.R
abstract class TextIconContentModuleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defaultStyle: Int = 0) :
        LinearLayout(context, attrs, defaultStyle), LocationFilter {

    /**
     * Assigned at the end of init, after the layout is inflated. Nothing may read it earlier.
     */
    private val textView: TextView


    fun getTextView(): TextView = textView

    /**
     * Sets up this icon/text module with text and content description.
     * If [text] is `null` or empty, this view will be hidden
     *
     * @param text to be displayed in this text/icon module. If `null` or empty, the module will be hidden
     * @param contentDescriptionText for accessibility purposes
     *
     * @return `true` when this module will be visible, `false` otherwise
     */
    fun setTextAndVisibility(text: CharSequence?, contentDescriptionText: CharSequence? = null): Boolean {
        textView.text = text
        textView.contentDescription = contentDescriptionText
        setVisibility(if (text.isNullOrEmpty()) View.GONE else View.VISIBLE)
        // True exactly when text is non-null and non-empty.
        return visibility == View.VISIBLE
    }

    /**
     * Sets the icon of this module.
     *
     * @param icon res id to be used inside the [R.id.icon_content_module] for this module
     * @param iconContentDescriptionStringRes for accessibility purposes. *Should* be set. If `0`, the content description of the iconview is left unchanged
     *
     */
    fun setImage(@DrawableRes icon: Int, @StringRes iconContentDescriptionStringRes: Int = 0) {
        // Looked up on every call rather than cached. Throws if the layout has no such view.
        val iconView: ImageView = findViewById(R.id.icon_content_module)
        iconView.setImageResource(icon)
        // With 0 the existing content description and accessibility importance stay as they are.
        if (iconContentDescriptionStringRes != 0) {
            iconView.contentDescription = iconView.resources.getString(iconContentDescriptionStringRes)
            iconView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_content_module_text_icon, this, true)
        orientation = VERTICAL

        // hasDivider defaults to false, so the divider shows only when the attribute is set to
        // true.
        context.obtainStyledAttributes(attrs, R.styleable.TextIconContentModuleView, 0, 0).run {
            findViewById<View>(R.id.divider_module).setVisible(getBoolean(R.styleable.TextIconContentModuleView_hasDivider, false))
            recycle()
        }
        textView = findViewById(R.id.text_content_module)
    }
}
