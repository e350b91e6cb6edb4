/*
 * Shows a Notice in an inflated layout hosted by a FrameLayout. The constructor inflates that
 * layout into this view, so the lazily looked-up children exist before any method can reach them.
 * setNotice then copies the notice's text, icon, listeners and visibility flags onto them and sets
 * the margins. A resource ID of 0 leaves the matching view untouched, so a reused view keeps what
 * it showed before.
 */
package de.talnolor.app.notice

import de.talnolor.utils.fromHtml
import de.talnolor.utils.setVisible
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import de.talnolor.android.R
class NoticeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var notice: Notice? = null

    /**
     * Each child is found once, on first access, and cached; applyMargins changes this container's
     * margins.
     */
    private val container: ConstraintLayout by lazy {
        findViewById(R.id.view_notice_list_item)
    }
    private val icon: ImageView by lazy {
        findViewById(R.id.icon_notice)
    }
    private val noticeText: TextView by lazy {
        findViewById(R.id.text_notice)
    }
    private val divider: View by lazy {
        findViewById(R.id.divider_notice)
    }
    private val actionText: TextView by lazy {
        findViewById(R.id.text_clickable_action)
    }
    private val closeButton: ImageButton by lazy {
        findViewById(R.id.button_close_notice)
    }

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_notice, this)
        // The view fills its parent's width and is only as tall as its content.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackgroundColor(context.getColor(R.color.haf_bg_main))
    }

    /**
     * With a haf_large of 16 px, a first entry gets margins (16, 16, 16, 16) and every later one
     * gets (16, 0, 16, 16).
     */
    private fun applyMargins(withTopMargin: Boolean) {
        val defaultMargin = context.resources.getDimension(
            R.dimen.haf_large
        ).toInt()
        val params = container.layoutParams as MarginLayoutParams
        params.setMargins(
            defaultMargin,
            if (withTopMargin) defaultMargin else 0,
            defaultMargin,
            defaultMargin
        )
        // Assigning the params back makes the view lay itself out again, so the new margins take
        // effect.
        container.layoutParams = params
    }

    /*
    Set notice to the view
     */
    fun setNotice(notice: Notice?) {
        this.notice = notice
        // A null notice is stored, but the views keep their previous content.
        notice?.let {
            if (it.iconRes != 0) {
                icon.setImageResource(it.iconRes)
            }
            if (it.noticeRes != 0) {
                val noticeTextToDisplay = context.getString(it.noticeRes)
                noticeText.text = fromHtml(noticeTextToDisplay)
            }
            if (it.actionButtonTextRes != 0) {
                actionText.text = context.getString(it.actionButtonTextRes)
            }
            // Divider and action text both follow showActionButton; the divider is given
            // View.INVISIBLE as its hidden state.
            divider.setVisible(it.showActionButton, View.INVISIBLE)
            actionText.setVisible(it.showActionButton)
            // A null listener replaces any listener left over from an earlier notice.
            actionText.setOnClickListener(it.onActionButtonClickListener)
            closeButton.setOnClickListener(it.onCloseButtonClickListener)
            // GONE removes the close button from the layout, so it takes up no space.
            closeButton.visibility = if (it.showCloseButton) View.VISIBLE else View.GONE
            applyMargins(it.isFirstEntry)
        }
    }
}
