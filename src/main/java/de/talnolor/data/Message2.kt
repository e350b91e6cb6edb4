package de.talnolor.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A message with texts, links, tags and display hints.
 */
@Serializable
@SerialName("de.talnolor.data.Message")
@SuppressWarnings("VariableNaming")
public open class Message2 {
    public open var referenceName: String? = null

    /**
     * A heading to be used as datum (unique message identifier)
     */
    public open var head: String? = null

    /**
     * Optional headline for bold text
     * Can contain bold markup for parts of the text, which is surrounded and separated by two asterisks
     */
    public open var lead: String? = null

    /**
     * Regular text content
     * Can contain bold markup for parts of the text, which is surrounded and separated by two asterisks
     */
    public open var text: String? = null

    /**
     * Name of an icon to display alongside to the message
     */
    public open var iconName: String? = null

    /**
     * The ID of this message which is sent from server
     */
    @SerialName(value = "id")
    public open var messageId: String? = null

    /**
     * Numerical priority, could be used for restricting number of displayed messages
     */
    public open var priority: Int = -1

    /**
     * An optional background color to use for this message
     * In case only the RGB is set (thus being 0 in the topmost byte), the alpha value is assumed to be 0xFF
     */
    public open var color: Int = 0

    /**
     * Entries in urls and urlTexts pair up by index. withUrls keeps their sizes equal.
     */
    private var urls: List<String>? = null

    private var urlTexts: List<String>? = null

    public open var isGlobal: Boolean = false

    /**
     * Defines if this message is synthetic or native (i.e. the message was retrieved from an
     * actual TALNOLOR response)
     */
    public open var isVolatile: Boolean = false

    /**
     * If the message is related to a stop in the list, define the
     * index of where it starts and where it ends
     */
    public open var startStopIndex: Int = -1

    /**
     * Together with startStopIndex, it defaults to -1, and withStartStopIndex always sets both
     * values.
     */
    public open var endStopIndex: Int = -1

    /**
     * A set, so adding the same tag twice keeps one entry.
     */
    public open val tags: MutableSet<String> = HashSet()

    /**
     * An optional sort parameter
     */
    public open var sort: Int = 0

    /**
     * Optional messageStyleType
     */
    public open var messageStyleType: TalnolorDataTypes.MessageStyleType? = null

    /**
     * An external content object holds information how to display this message as an external content
     */
    public open var externalContent: ExternalContentObject? = null

    /**
     * If this message tells to render external content only
     */
    public var isExternalContentOnly: Boolean = false

    public var image: StyledProductIcon? = null

    /**
     * Only the id, icon name and the three text fields are compared. Color, priority, tags, urls
     * and the other fields are ignored.
     */
    override fun equals(other: Any?): Boolean =
        other is Message2 &&
            messageId == other.messageId &&
            iconName == other.iconName &&
            head == other.head &&
            lead == other.lead &&
            text == other.text

    /**
     * Uses the first non-null of messageId, head, lead, text and iconName, falling back to 0 when
     * all of them are null.
     */
    override fun hashCode(): Int = messageId?.hashCode() ?: head?.hashCode() ?: lead?.hashCode()
        ?: text?.hashCode() ?: iconName?.hashCode() ?: 0

    public class Builder() {
        private val message = Message2()

        private var built: Boolean = false

        public fun withHead(head: String?): Builder {
            checkBuilt()
            message.head = head
            return this
        }

        public fun withLead(lead: String?): Builder {
            checkBuilt()
            message.lead = lead
            return this
        }

        public fun withText(text: String?): Builder {
            checkBuilt()
            message.text = text
            return this
        }

        public fun withImage(image: StyledProductIcon?): Builder {
            checkBuilt()
            message.image = image
            return this
        }

        public fun withIconName(iconName: String?): Builder {
            checkBuilt()
            message.iconName = iconName
            return this
        }

        public fun withMessageId(messageId: String?): Builder {
            checkBuilt()
            message.messageId = messageId
            return this
        }

        public fun withReferenceName(refernenceName: String?): Builder {
            checkBuilt()
            message.referenceName = refernenceName
            return this
        }

        public fun withPriority(priority: Int): Builder {
            checkBuilt()
            message.priority = priority
            return this
        }

        public fun withColor(color: Int): Builder {
            checkBuilt()
            // set alpha to 255 if color only contains RGB values
            message.color = if (color == 0 || (color and 0x00FFFFFF.inv()) != 0) {
                color
            } else {
                color or 0xFF000000.toInt()
            }
            return this
        }

        public fun withUrls(urls: List<String>?, urlTexts: List<String>?): Builder {
            checkBuilt()
            // Either both lists are null or both have the same size; otherwise an
            // IllegalArgumentException is thrown. Two nulls are stored as two empty lists, not as
            // null.
            if ((urls != null && urlTexts == null) ||
                (urls == null && urlTexts != null) ||
                (urls != null && urlTexts != null && urls.size != urlTexts.size)
            ) {
                throw IllegalArgumentException("url arrays do not fit in size")
            }
            // Both lists are copied into new ArrayLists, so later changes to the caller's lists do
            // not reach the message.
            message.urls = urls?.let { ArrayList(it) } ?: ArrayList()
            message.urlTexts = urlTexts?.let { ArrayList(it) } ?: ArrayList()
            return this
        }

        public fun withGlobal(global: Boolean): Builder {
            checkBuilt()
            message.isGlobal = global
            return this
        }

        public fun withVolatile(isVolatile: Boolean): Builder {
            checkBuilt()
            message.isVolatile = isVolatile
            return this
        }

        public fun withStartStopIndex(start: Int, end: Int): Builder {
            checkBuilt()
            message.startStopIndex = start
            message.endStopIndex = end
            return this
        }

        @Suppress("UNUSED_PARAMETER")
        public fun withJourneyHandle(handle: JourneyHandle?): Builder {
            checkBuilt()
            // the handle is not stored in the message
            return this
        }

        public fun withSort(sort: Int): Builder {
            checkBuilt()
            message.sort = sort
            return this
        }

        public fun withMessageStyleType(messageStyleType: TalnolorDataTypes.MessageStyleType?): Builder {
            checkBuilt()
            message.messageStyleType = messageStyleType
            return this
        }

        public fun addTag(tag: String): Builder {
            checkBuilt()
            message.tags.add(tag)
            return this
        }

        public fun withExternalContent(externalContentObject: ExternalContentObject?): Builder {
            checkBuilt()
            message.externalContent = externalContentObject
            return this
        }

        public fun withExternalContentOnly(): Builder {
            checkBuilt()
            message.isExternalContentOnly = true
            return this
        }

        // The same instance is returned on every call. After the first call every with* or addTag
        // call throws IllegalStateException, so a built message cannot be changed through this
        // builder.
        public fun build(): Message2 {
            built = true
            return message
        }

        private fun checkBuilt() {
            if (built) throw IllegalStateException("instance already built")
        }
    }

    public companion object {
        /**
         * Performs a shallow copy.
         *
         * @param message the message to copy
         * @return a new message instance based on the given.
         */
        public fun copy(message: Message2): Message2 {
            // Color passes through withColor again, so a color assigned directly with RGB only
            // gains alpha 0xFF in the copy. Source urls that are null become empty lists.
            val builder = Builder()
                .withMessageId(message.messageId)
                .withHead(message.head)
                .withLead(message.lead)
                .withText(message.text)
                .withIconName(message.iconName)
                .withReferenceName(message.referenceName)
                .withPriority(message.priority)
                .withColor(message.color)
                .withGlobal(message.isGlobal)
                .withStartStopIndex(message.startStopIndex, message.endStopIndex)
                .withUrls(message.urls, message.urlTexts)
                .withSort(message.sort)
                .withMessageStyleType(message.messageStyleType)
                .withVolatile(message.isVolatile)
                .withExternalContent(message.externalContent)
                .withImage(message.image)

            if (message.isExternalContentOnly) {
                builder.withExternalContentOnly()
            }

            // The copy gets its own tag set, but the tag strings, externalContent and image are
            // the same objects as in the source.
            for (tag in message.tags) {
                builder.addTag(tag)
            }

            return builder.build()
        }
    }
}
