package de.talnolor.ui.adapter

import android.content.Context

import de.talnolor.app.config.messages.MessageContainer
import de.talnolor.data.Message2
import de.talnolor.data.MessageHolder
import de.talnolor.utils.ImageUtils
import de.talnolor.utils.MessagingUtils
import de.talnolor.utils.StringUtils

/**
 * Class which represents the top message of a messageHolder.
 */
class MessageItem<T : MessageHolder>(context: Context, messageContainer: MessageContainer?, c: T?) :
    BaseMessageAdapter<T>(context, messageContainer, c) {

    private val icons = mutableListOf<Int>()
    val iconDescription: CharSequence
    private val contentDescription: CharSequence
    private val message: Message2?

    override fun getIconIds(): MutableList<Int> = icons

    override fun getDescription() = contentDescription

    init {
        // Throws if messages is null. The list is sorted in place, so the base adapter sees the
        // new order. An empty list leaves message null.
        message = messages!!.apply message@{
            // sortWith is stable, so messages with equal sort values keep their given order.
            if (this@message.size > 1) sortWith(PriorityComparator())
        }.firstOrNull()
        // Called even when message is null.
        val imageId = ImageUtils.getMessageIconResIdByType(context, message)
        if (message != null) {
            // icon description: write out the good description
            iconDescription = StringUtils.getTextFromImage(
                context, imageId
            )
            icons.add(imageId)
            // message description: text of message and message urgency
            contentDescription = MessagingUtils.getMessageContentDescription(
                context, message.messageStyleType,
                MessagingUtils.getMessageLongText(message), false
            )
        } else {
            // With no message there is no icon and both descriptions are empty.
            iconDescription = ""
            contentDescription = ""
        }
    }

    /**
     * Message comparator, to decide which is highest priority, e.g. which should be at the top in the Gui.
     */
    private class PriorityComparator : Comparator<Message2?> {
        override fun compare(o1: Message2?, o2: Message2?): Int {
            // Ascending, so the lowest sort value comes first. A null message counts as 0, e.g. 5,
            // null, 2 sorts to null, 2, 5.
            return compareValues(o1?.sort ?: 0, o2?.sort ?: 0)
        }
    }
}
