/*
 * Inflates a notice layout into a full-width frame and binds a Notice into it. Setting notice
 * copies its non-zero icon, text and button-label resources into the child views, shows or hides
 * the action button with its divider, wires both click listeners and adjusts the inner content
 * margins. The child views are looked up lazily, so each lookup runs on first use, after init has
 * inflated the layout.
 */
package de.talnolor.locationsearch.notice

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import de.talnolor.utils.setVisible

import de.talnolor.app.notice.Notice

class LocationSearchNoticeView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    val content: ConstraintLayout by lazy { findViewById(de.talnolor.common.R.id.view_notice_list_item) }
    val iconView: ImageView by lazy { findViewById(de.talnolor.common.R.id.icon_notice) }
    val noticeView: TextView by lazy { findViewById(de.talnolor.common.R.id.text_notice) }
    val divider: View by lazy { findViewById(de.talnolor.common.R.id.divider_notice) }
    val actionButton: TextView by lazy { findViewById(de.talnolor.common.R.id.text_clickable_action) }
    val closeButton: ImageButton by lazy { findViewById(de.talnolor.common.R.id.button_close_notice) }

    init {
        // Inflating with this as root attaches the layout as children, which the lazy findViewById
        // lookups above depend on.
        LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_view_locationsearch_notice, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        setBackgroundColor(context.getColor(de.talnolor.common.R.color.haf_bg_main))

    }

    /**
     * A null assignment is stored but leaves the views showing the previous notice's content.
     */
    var notice: Notice? = null
        set(value) {
            field = value
            value?.let {
                // A zero resource id means not set, and the view then keeps whatever it showed
                // before.
                if (it.iconRes != 0)
                    iconView.setImageResource(it.iconRes)

                if (it.noticeRes != 0)
                    // The string resource is parsed as HTML, so markup such as bold tags is
                    // rendered.
                    noticeView.text =
                        Html.fromHtml(context.getString(it.noticeRes))

                if (it.actionButtonTextRes != 0)
                    actionButton.text =
                        context.getString(it.actionButtonTextRes)

                divider.setVisible(it.showActionButton, View.INVISIBLE)
                actionButton.setVisible(it.showActionButton)

                // Both listeners are replaced on every assignment.
                actionButton.setOnClickListener(it.onActionButtonClickListener)
                closeButton.setOnClickListener(it.onCloseButtonClickListener)
                applyContentMargins(it.isFirstEntry)
            }
        }

    /**
     * The haf_large dimension is applied left, right and bottom, and on top only for the first
     * entry. For example, 16 px gives margins (16, 16, 16, 16) for the first entry and (16, 0, 16,
     * 16) otherwise.
     */
    private fun applyContentMargins(addTopMargin: Boolean) {
        val margin = context.resources.getDimension(de.talnolor.common.R.dimen.haf_large).toInt()
        val params: MarginLayoutParams =
            content.layoutParams as MarginLayoutParams
        params.setMargins(
            margin,
            if (addTopMargin) margin else 0,
            margin,
            margin
        )
        // Reassigning layoutParams requests a new layout, so the changed margins take effect.
        content.layoutParams = params

    }
}
