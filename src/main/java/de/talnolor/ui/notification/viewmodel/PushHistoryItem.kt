/*
 * Holds one entry of a push history list: a summary line, the message, a payload of any type, the
 * time it arrived, an unread flag and an optional icon. Items sort unread first and then newest
 * first. The copy constructor lets a caller change only the unread flag.
 */
package de.talnolor.ui.notification.viewmodel

import android.content.Context
import android.graphics.drawable.Drawable
import de.talnolor.data.DateTimeValue
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType

class PushHistoryItem<T> : Comparable<PushHistoryItem<*>> {
    val summary: String
    val message: CharSequence
    val payload: T
    val received: DateTimeValue
    val isNew: Boolean
    val icon: Drawable?

    /**
     * Construct a new PushHistoryItem, the summary can be null in which
     * case the summary is replaced with a human readable date.
     */
    constructor(
        context: Context,
        payload: T,
        summary: String?,
        message: CharSequence,
        received: DateTimeValue,
        isNew: Boolean,
        icon: Drawable?
    ) {
        this.summary = summary ?: (StringUtils.getNiceDate(context, received, true, DateFormatType.NORMAL) + ", " + StringUtils.getNiceTime(
            context, received
        ))
        this.message = message
        this.payload = payload
        this.received = received
        this.isNew = isNew
        this.icon = icon
    }

    override fun compareTo(other: PushHistoryItem<*>): Int {
        // The date comparison swaps its arguments so later times sort first. For example, read
        // items from 10:00 and 11:00 order 11:00 first, and any new item comes before any read
        // one.
        return if (!this.isNew && other.isNew) 1 else if (this.isNew && !other.isNew) -1 else other.received.compareTo(
            this.received
        )
    }

    constructor(
        item: PushHistoryItem<T>,
        isNew: Boolean?
    ) {
        this.summary = item.summary
        this.message = item.message
        this.received = item.received
        // A null flag keeps the source item's value.
        this.isNew = isNew ?: item.isNew
        this.icon = item.icon
        this.payload = item.payload
    }
}
