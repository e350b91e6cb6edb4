/*
 * Prunes a message list in place. It first removes top-level messages whose plain text and
 * rendered text repeat another's. Then it strips children of each combined message that repeat
 * each other or any top-level message. Last, it drops combined messages left with no children. A
 * shared flag can switch the whole pass off.
 */
package de.talnolor.ui.adapter

import de.talnolor.ui.adapter.MessageCollector.MessageComparator
import de.talnolor.app.config.messages.MessageContainer
import de.talnolor.app.config.messages.MessageTag
import de.talnolor.data.Message2
import de.talnolor.data.generic.CombinedMessage
import de.talnolor.utils.MessagingUtils

class MessageFilter(private val config: MessageContainer) {

    private val comparator = MessageComparator(config)

    private fun Message2.textOrEmpty() = text ?: ""

    /**
     * Renders the text a message shows for its tag's format. LONG, SHORT and COMBINED join head
     * and body with a newline and skip null or empty parts. A missing tag or a null result gives
     * an empty string, so all untagged messages render alike.
     */
    private fun Message2.buildMessageText(): String =
        when (config.findTag(this)?.format) {
            MessageTag.TagFormat.ICON -> MessagingUtils.getMessageHeadForIconTag(this)
            MessageTag.TagFormat.TITLE -> MessagingUtils.getMessageHeadForTitleTag(this)
            MessageTag.TagFormat.LONG -> listOf(
                MessagingUtils.getMessageHeadForLongTag(this),
                MessagingUtils.getMessageLongForLongTag(this)
            ).filterNot { it.isNullOrEmpty() }.joinToString("\n")

            MessageTag.TagFormat.ATTRIBUTE,
            MessageTag.TagFormat.ATTRIBUTE_COMBINED -> MessagingUtils.getMessageLongForAttributeTag(this)

            MessageTag.TagFormat.SHORT,
            MessageTag.TagFormat.COMBINED -> listOf(
                MessagingUtils.getMessageHeadForShortTag(this),
                MessagingUtils.getMessageShortForShortTag(this)
            ).filterNot { it.isNullOrEmpty() }.joinToString("\n")

            else -> ""
        } ?: ""

    companion object {
        /**
         * Shared by every instance; when false, removeRedundantMessages leaves lists untouched.
         */
        var enabled = true
    }

    private fun Message2.hasDuplicateIn(listMessages: List<Message2>) =
        listMessages.any {
            this.isSameMessage(it)
        }

    // With ignoreCombinedMessages set, the comparator order check is skipped.
    private fun Message2.isSameMessage(other: Message2, ignoreCombinedMessages: Boolean = false): Boolean =
        this != other &&
                this !is CombinedMessage && other !is CombinedMessage &&
                (ignoreCombinedMessages || comparator.compare(this, other) >= 0) &&
                textOrEmpty() == other.textOrEmpty() &&
                buildMessageText() == other.buildMessageText()

    private fun MutableList<Message2>.removeDuplicates() {
        if (isEmpty()) return
        // Walks backwards so that removing through the iterator doesn't shift the elements still
        // to visit. Two equal-text messages that compare as 0 match each other: the later one is
        // removed first, after which the earlier one finds no match and stays.
        listIterator(size).apply {
            while (hasPrevious()) {
                val message = previous()
                if (message.hasDuplicateIn(this@removeDuplicates)) {
                    remove()
                }
            }
        }
    }

    fun removeRedundantMessages(listMessages: MutableList<Message2>) {
        if (!enabled) return
        listMessages.removeDuplicates()
        // Collected before the children are pruned, so the ones left empty can be taken out of the
        // top list afterwards.
        val combinedMessages = ArrayList<CombinedMessage>().let {
            listMessages.filterIsInstanceTo(it, CombinedMessage::class.java)
        }
        combinedMessages.forEach { combinedMessage ->
            combinedMessage.messages.run {
                removeDuplicates()
                val iterator = iterator()
                while (iterator.hasNext()) {
                    val messageToRemove = iterator.next()
                    // Order is ignored here, so a child that repeats any top-level message is
                    // dropped; top-level combined messages never match.
                    if (listMessages.any {
                                messageToRemove.isSameMessage(it, true)
                            }) {
                        iterator.remove()
                    }
                }
            }

        }
        combinedMessages
                .filter { it.messages.isEmpty() }
                .forEach { listMessages.remove(it) }
    }

}
