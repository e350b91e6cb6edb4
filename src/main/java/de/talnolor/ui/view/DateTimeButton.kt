/*
 * Compound button that inflates a start icon, an expand icon and a text field. AppConfig flags set
 * the initial icon visibility, and XML attributes applied afterward can change the icon image, the
 * tint, the text style and the start icon's visibility. The reported baseline follows the text, so
 * baseline-aligned siblings line up with it.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.utils.setVisible

class DateTimeButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val dateTimeText: TextView?

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_datetime_button, this, true)
        // Both icons default to hidden when their config key is missing.
        findViewById<ImageView>(R.id.datetime_icon).setVisible(AppConfig.getInstance().getBoolean("REQUEST_DATETIME_ICON_SHOW", false))
        findViewById<ImageView>(R.id.expand_icon).setVisible(AppConfig.getInstance().getBoolean("DATETIME_EXPAND_ICON_SHOW", false))
        dateTimeText = findViewById(R.id.datetime_text)
        // Attributes exist only when the view comes from XML; a view built in code keeps the
        // config defaults.
        if (attrs != null) {
            applyAttributes(attrs)
        }
    }

    fun applyAttributes(attrs: AttributeSet) {
        val icon = findViewById<ImageView>(R.id.datetime_icon)
        val expandIcon = findViewById<ImageView>(R.id.expand_icon)
        // No default style is used. The typed array must be recycled, which is why the finally
        // block is there.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.DateTimeButton, 0, 0)
        try {
            typedArray.getDrawable(R.styleable.DateTimeButton_startImage)?.let {
                if (icon != null) {
                    icon.setImageDrawable(it)
                }
            }
            val textAppearanceRes = typedArray.getResourceId(R.styleable.DateTimeButton_buttonTextStyle, 0)
            // 0 is the default returned when the attribute is unset, so no text appearance is
            // applied.
            if (textAppearanceRes > 0) {
                dateTimeText?.setTextAppearance(textAppearanceRes)
            }
            // One tint list is applied to both icons.
            typedArray.getColorStateList(R.styleable.DateTimeButton_imageTintColor)?.let {
                icon?.imageTintList = it
                expandIcon?.imageTintList = it
            }
            // The attribute overrides the config flag. When the attribute is absent, the same flag
            // from init is used, so visibility stays the same.
            icon.setVisible(typedArray.getBoolean(R.styleable.DateTimeButton_startImageVisible, AppConfig.getInstance().getBoolean("REQUEST_DATETIME_ICON_SHOW", false)))
        } finally {
            typedArray.recycle()
        }
    }

    override fun getBaseline(): Int {
        // Adds the text's own baseline to its top offset in this layout. For example, top 12 plus
        // baseline 20 gives 32. Without a text view, the default baseline is used.
        return this.dateTimeText?.let { it.baseline + it.top } ?: super.getBaseline()
    }

    fun setText(text: CharSequence) {
        this.dateTimeText?.text = text
    }
}
