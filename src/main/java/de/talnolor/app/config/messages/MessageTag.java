package de.talnolor.app.config.messages;

/**
 * Represents a Message-Tag with its key and its display format, as loaded from the XML-file.
 */

public class MessageTag {

    public enum TagFormat {
        ICON, COMBINED, TITLE, SHORT, LONG, ATTRIBUTE, ATTRIBUTE_COMBINED;
        /**
         * Returns a new array on each call, in declaration order.
         */
        public static TagFormat[] all() {
            return new TagFormat[] { ICON, COMBINED, TITLE, SHORT, LONG, ATTRIBUTE,
                    ATTRIBUTE_COMBINED };
        }
    }

    /** The key of this tag. Matched against the tags of a message */
    public String key;
    /** The format in which this Message should be displayed */
    public TagFormat format;

    /**
     * Constructor which sets the format to null
     *
     * @param key the key of this tag
     */
    public MessageTag(String key) {
        // format stays null until setFormat is called; tags without a format element in the XML
        // keep it null.
        this(key, null);
    }

    /**
     * Constructor which sets the values for key and format
     *
     * @param key the key of this tag
     * @param format the format of this tag
     */
    public MessageTag(String key, TagFormat format) {
        this.key = key;
        this.format = format;
    }

    public TagFormat getFormat() {
        return format;
    }

    public String getKey() {
        return key;
    }

    /**
     * Sets the {@link TagFormat} of this tag
     * @param format the display format
     */
    public void setFormat(TagFormat format) {
        this.format = format;
    }
}
