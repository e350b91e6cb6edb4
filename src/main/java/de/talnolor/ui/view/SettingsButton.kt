/*
 * Composite row that inflates a fixed layout holding an icon, title, description, status text and
 * bottom divider, and fills them from XML attributes or setters. Child views are looked up lazily
 * and may be absent from the layout, so each setter quietly does nothing when its target view is
 * missing. Inflation happens in init before any attribute is applied, which matters because each
 * lazy lookup caches its first result.
 */
package de.talnolor.ui.view

import de.talnolor.utils.setVisible
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import de.talnolor.android.R
/**
 * A Button with Icon, description and further content.
 */
open class SettingsButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Resolved on first access and cached, including a null result, so reading these before
     * inflation would keep null for good.
     */
    private val icon: ImageView? by lazy { findViewById<ImageView>(R.id.settings_button_icon) }
    private val title: TextView? by lazy { findViewById<TextView>(R.id.settings_button_title) }
    private val description: TextView? by lazy { findViewById<TextView>(R.id.settings_button_description) }
    private val status: TextView? by lazy { findViewById<TextView>(R.id.settings_button_status) }
    private val divider: View? by lazy { findViewById<View>(R.id.divider_bottom) }

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.haf_view_settings_button, this, true)

        if (attrs != null) {
            applyAttributes(attrs)
        }
    }

    fun applyAttributes(attrs: AttributeSet?) {
        // Reads only icon, title and description; status and divider are set only from code. The
        // typed array is recycled in finally even if a setter throws.
        val attributes = getContext().theme.obtainStyledAttributes(attrs, R.styleable.SettingsButton, 0, 0)
        try {
            setIcon(attributes.getDrawable(R.styleable.SettingsButton_icon))
            setTitle(attributes.getText(R.styleable.SettingsButton_title))
            setDescription(attributes.getText(R.styleable.SettingsButton_description))
        } finally {
            attributes.recycle()
        }
    }

    /**
     * @return nullable [ImageView] of the icon; may be removed from layout
     */
    fun getIconView(): ImageView? = icon

    /**
     * @return Nullable [TextView] for Title
     */
    fun getTitleView(): TextView? = title

    /**
     * @return Nullable [TextView] for Description. May be null
     */
    fun getDescriptionView(): TextView? = description

    /**
     * @return [TextView] to display the status of the action
     */
    fun getStatusView(): TextView? = status

    /**
     * @return Nullable [View] for divider line
     */
    fun getDividerView(): View? = divider

    fun setIcon(drawable: Drawable?) {
        val iconView = getIconView() ?: return

        iconView.setImageDrawable(drawable)
    }

    fun setTitle(text: CharSequence?) {
        val titleView = getTitleView() ?: return

        titleView.text = text
    }

    fun setDescription(description: CharSequence?) {
        val descriptionView = getDescriptionView() ?: return

        descriptionView.text = description
        // Null or empty text passes false to setVisible, so an absent description takes no visible
        // row.
        descriptionView.setVisible(!TextUtils.isEmpty(description))
    }

    fun setStatus(@StringRes status: Int, on: Boolean) {
        val statusView = getStatusView() ?: return

        // A resource id of 0 means no status: the text is cleared and the view hidden, though the
        // color is still applied.
        statusView.text = if (status == 0) null else statusView.context.getString(status)
        // The on flag picks the permission-on color, otherwise the permission-off color.
        statusView.setTextColor(ContextCompat.getColor(statusView.context, if (on) de.talnolor.common.R.color.haf_permission_on else de.talnolor.common.R.color.haf_permission_off))
        statusView.setVisible(status != 0)
    }

    fun setDividerVisible(visible: Boolean) {
        val div = getDividerView() ?: return

        div.setVisible(visible)
    }

}
