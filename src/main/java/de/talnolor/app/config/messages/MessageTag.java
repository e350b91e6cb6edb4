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

    /**
     * The layout of a message shown under this tag, as the older message configuration reads it
     * from the format element.
     */
    public enum Layout {
        ICON, COMBINED, TITLE, SHORT, LONG, ATTRIBUTE, ATTRIBUTE_COMBINED, TEXT_ICON
    }

    /** The key of this tag. Matched against the tags of a message */
    public String key;
    /** The format in which this Message should be displayed */
    public TagFormat format;
    /** The layout in which this Message should be displayed (older message configuration) */
    private Layout layout;

    /**
     * Constructor which sets the format to null
     *
     * @param key the key of this tag
     */
    public MessageTag(String key) {
        // format stays null until setFormat is called; tags without a format element in the XML
        // keep it null.
        this(key, (TagFormat) null);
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

    /**
     * Constructor which sets the values for key and layout
     *
     * @param key the key of this tag
     * @param layout the layout of this tag
     */
    public MessageTag(String key, Layout layout) {
        this.key = key;
        this.layout = layout;
    }

    public TagFormat getFormat() {
        return format;
    }

    public String getKey() {
        return key;
    }

    /** The key of this tag, under its older name. */
    public String getName() {
        return key;
    }

    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    /**
     * Sets the {@link TagFormat} of this tag
     * @param format the display format
     */
    public void setFormat(TagFormat format) {
        this.format = format;
    }
}
