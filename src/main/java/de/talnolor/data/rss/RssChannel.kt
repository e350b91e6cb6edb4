package de.talnolor.data.rss

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

data class RssChannel @JvmOverloads constructor(
    var id: String = "",
    var name: String = "",
    var url: String = "",
    var link: String? = null,
    var subscribable: Boolean = false,
    var automaticDisplay: Boolean = false,
    var description: String? = null,
    var publishDate: Long = 0,
    var listPosition: Int = 1,
    var icon: RssImage? = null,
    var pushId: String = "",
    var hasSubscribed: Boolean = false
) {

    fun getIconDrawable(context: Context, defaultIconResId: Int): Drawable? {
        val icon = icon?.createDrawable()
        if (icon != null) {
            return icon
        } else {
            return ContextCompat.getDrawable(context, defaultIconResId)
        }
    }

    /**
     * Keeps id, name, link, description, publishDate and hasSubscribed. Blank values in other
     * never overwrite url or pushId.
     */
    fun merge(other: RssChannel) {
        if (this.url.isEmpty()) {
            this.url = other.url
        }
        this.subscribable = other.subscribable
        this.automaticDisplay = other.automaticDisplay
        this.listPosition = other.listPosition
        if (other.pushId.isNotEmpty()) {
            this.pushId = other.pushId
        }
        // Creates an icon if missing, then merges into it. A null icon on other leaves this one
        // untouched.
        other.icon?.let {
            if (icon == null) {
                icon = RssImage()
            }
            icon?.mergeFrom(it)
        }
    }

}
