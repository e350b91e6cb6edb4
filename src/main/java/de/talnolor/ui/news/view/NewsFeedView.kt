/*
 * Renders one RSS channel as a list row. The view inflates its own layout into itself when it is
 * built, and setChannel then fills the title, description, unread badge, alarm toggle and icon
 * from an RssChannel and an unread count. Child views are looked up lazily on first access, which
 * comes after init has inflated them. Taps on the alarm view go to pushClickListener together with
 * whatever tracking key is stored at the moment of the tap.
 */
package de.talnolor.ui.news.view

import de.talnolor.utils.fromHtml
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import de.talnolor.android.R
import de.talnolor.data.rss.RssChannel
import de.talnolor.utils.setText
import de.talnolor.utils.setTextAndVisibility
import de.talnolor.utils.setVisible

/**
 * JvmOverloads generates the shorter constructors that XML inflation and code callers use, and
 * defStyleRes falls back to the widget style.
 */
class NewsFeedView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = R.style.HaCon_Widget_NewsFeedView
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Each lookup runs once on first access and is cached after that.
     */
    private val contentView by lazy { findViewById<View>(R.id.news_feed_view_content) }
    private val titleView by lazy { findViewById<TextView>(R.id.news_feed_view_title) }
    private val descriptionView by lazy { findViewById<TextView>(R.id.news_feed_view_description) }
    private val newMessagesBadge by lazy { findViewById<View>(R.id.new_channel_messages_badge) }
    private val alarmView by lazy { findViewById<View>(R.id.news_feed_view_alarm) }
    private val imageView by lazy { findViewById<ImageView>(R.id.news_feed_view_image) }

    /**
     * setChannel assigns this, and it can also be set directly from outside.
     */
    var channel: RssChannel? = null

    /**
     * The click listener reads this when a tap happens, not when the listener is set, so a later
     * setPushTrackingKey call still reaches listeners that are already attached.
     */
    private var pushTrackingKey: String? = null

    init {
        // Passing this as the root attaches the inflated children directly to this layout.
        LayoutInflater.from(context).inflate(R.layout.haf_view_news_feed, this)
    }

    /**
     * When this is null, a tap only toggles the enabled state and does nothing else.
     */
    var pushClickListener: ((RssChannel, String?) -> Unit)? = null

    fun setChannel(newChannel: RssChannel, newUnreadCount: Int) {
        channel = newChannel
        // The format string receives four values; the unread and subscribed parts become empty
        // strings when they don't apply, so a count of 0 and an empty pushId leave only the name
        // and description.
        contentView.contentDescription = context.getString(
                R.string.haf_descr_news_channel_description,
                newChannel.name,
                newChannel.description,
                if (newUnreadCount > 0) context.getString(R.string.haf_descr_push_new_messages_available) else "",
                if (newChannel.pushId.isNotEmpty()) context.getString(R.string.haf_descr_news_subscribed) else ""
        )

        titleView.setText(fromHtml(newChannel.name).toString())
        descriptionView.setTextAndVisibility(fromHtml(newChannel.description ?: "").toString())
        newMessagesBadge.setVisible(newUnreadCount > 0)

        alarmView.apply {
            setVisible(newChannel.subscribable)
            // The selected state comes only from pushId being non-empty.
            isSelected = newChannel.pushId.isNotEmpty()
            contentDescription = context.getString(
                    if (newChannel.hasSubscribed) {
                        R.string.haf_descr_news_channel_alarm_on
                    } else {
                        R.string.haf_descr_news_channel_alarm_off
                    }
            )
            // Each setChannel call replaces the listener, which captures this call's newChannel.
            setOnClickListener {
                // The view stays disabled only while the callback runs synchronously.
                isEnabled = false
                pushClickListener?.invoke(newChannel, pushTrackingKey)
                isEnabled = true
            }
        }

        val image = newChannel.icon
        // An icon that has data or a URL but no loaded data gets the "missing" background; a null
        // icon takes the else branch.
        if (image?.hasDataOrUrl() == true && image.data == null) {
            imageView.setBackgroundResource(R.color.online_image_background_missing)
            imageView.setImageDrawable(null)
        } else {
            imageView.setBackgroundResource(R.color.online_image_background)
        }
        // getIconDrawable receives the inactive RSS drawable as its fallback resource.
        imageView.setImageDrawable(newChannel.getIconDrawable(context, R.drawable.haf_menu_rss_inactive));
    }

    fun setPushTrackingKey(pushTrackingKey: String) {
        this.pushTrackingKey = pushTrackingKey
    }
}
