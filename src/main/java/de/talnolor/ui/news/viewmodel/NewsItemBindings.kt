/*
 * Extension functions bind an RssItem to a row view. Each child is found by id, and the ?. calls
 * skip any child that is missing, so one binder works for layouts that contain only some of these
 * views. bindItem is bindItemWithImage without a placeholder.
 */
package de.talnolor.ui.news.viewmodel

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.data.rss.RssItem
import de.talnolor.data.rss.RssRepository
import de.talnolor.utils.fromHtml

fun View.bindItem(item: RssItem) {
    bindItemWithImage(item)
}

fun View.bindItemWithImage(item: RssItem, drawable: Drawable? = null) {
    findViewById<ImageView>(R.id.news_item_image)?.run {
        val image = item.image
        // An image that has data or a URL but no loaded data gets the "missing" background;
        // otherwise the normal background is used.
        if (image?.hasDataOrUrl() == true && image.data == null) {
            setBackgroundResource(R.color.online_image_background_missing)
            setImageDrawable(null)
        } else {
            setBackgroundResource(R.color.online_image_background)
        }

        // The item's own drawable is shown when it can be created; otherwise a fetch is started
        // and the placeholder is shown, and bindItem passes null, which clears the image.
        val itemDrawable = item.image?.createDrawable()
        setImageDrawable(when {
            item.image != null && itemDrawable != null -> itemDrawable
            else -> {
                RssRepository.instance.fetchRssItemImage(this.context, item)
                drawable
            }
        })
    }

    findViewById<TextView>(R.id.new_messages_badge)?.run {
        // The badge appears only for items not yet visited; its background, text and description
        // are set only in that case, and the view is GONE otherwise.
        val show = !item.isVisited()
        if (show) {
            setBackgroundResource(R.drawable.haf_ic_push_badge_unread)
            setText(R.string.haf_push_badge_text)
            contentDescription = context.getString(R.string.haf_descr_push_new_messages_available)
        }
        visibility = if (show) View.VISIBLE else View.GONE
    }

    // Calling toString on the HTML result drops any span styling and keeps the plain text.
    findViewById<TextView>(R.id.text_title_lines)?.text = fromHtml(item.title).toString()
    findViewById<TextView>(R.id.news_item_published)?.run { text = item.formatPublishDate(context) }
    findViewById<TextView>(R.id.news_item_description)?.text = fromHtml(item.description).toString()
}
