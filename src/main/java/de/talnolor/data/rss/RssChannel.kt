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


    // The older, mutable form of a channel, as the channel-list sync service (RssSyncService) and
    // RssStore keep it: its items, unread state and automatic subscription.
    private var messages: MutableList<RssItem> = ArrayList()
    private var unreadMessages = false
    private var messagesReadBefore = 0L
    private var autoSubscribed = false

    fun getID(): String = id

    fun setID(id: String) {
        this.id = id
    }

    fun isSubscribable(): Boolean = subscribable

    fun isAutomaticDisplay(): Boolean = automaticDisplay

    fun getPubDate(): Long = publishDate

    fun setPubDate(pubDate: Long) {
        publishDate = pubDate
    }

    fun getPosition(): Int = listPosition

    fun setPosition(position: Int) {
        listPosition = position
    }

    fun hasBeenSubscribed(): Boolean = hasSubscribed

    fun setHasBeenSubscribed(subscribed: Boolean) {
        hasSubscribed = subscribed
    }

    fun isAutoSubscribed(): Boolean = autoSubscribed

    fun setAutoSubscribed(autoSubscribed: Boolean) {
        this.autoSubscribed = autoSubscribed
    }

    fun hasUnreadMessages(): Boolean = unreadMessages

    fun setUnreadMessages(unread: Boolean) {
        unreadMessages = unread
    }

    /** Items published before this time (millis) don't count as unread. */
    fun setMessagesReadBefore(millis: Long) {
        messagesReadBefore = millis
    }

    /** The channel's icon; an empty one is made when it has none. */
    fun getImage(): RssImage = icon ?: RssImage().also { icon = it }

    fun setImage(image: RssImage?) {
        icon = image
    }

    fun addMessage(message: RssItem) {
        messages.add(message)
    }

    fun getMessageCount(): Int = messages.size

    fun getMessage(index: Int): RssItem = messages[index]

    fun deleteMessages() {
        messages.clear()
    }

    fun getUnreadMessageCount(): Int = messages.count { !it.isVisited() && it.publishDate >= messagesReadBefore }

    /** Reads the channel's RSS document: its name, description, link and date, and its items. */
    fun parseXml(data: ByteArray) {
        val result = RssChannelWithItems.fromBytes(this, data, null)
        messages = ArrayList()
        result.items.forEach { item ->
            item.channel = this
            messages.add(item)
        }
    }

    /**
     * Subscribes a channel that the list marks for automatic subscription, once: a channel that
     * was subscribed before is left as the user set it.
     */
    fun autoSubscribe(context: Context) {
        if (autoSubscribed && subscribable && !hasSubscribed && pushId.isEmpty()) {
            if (RssPushSubscription.subscribe(this, context, false) == null) {
                hasSubscribed = true
            }
        }
    }
}
