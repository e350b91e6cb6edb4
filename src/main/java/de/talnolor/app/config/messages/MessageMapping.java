package de.talnolor.app.config.messages;

import android.content.Context;
import android.content.res.XmlResourceParser;

import de.talnolor.common.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Singleton which parses the messages_mapping.xml. Use {@link #getContainer(String)} to get an
 * {@link MessageContainer}
 */
public class MessageMapping {

    /** a Map which maps all container-identifier of the config file to container objects */
    public Map<String, MessageContainer> containers;

    /** singleton instance */
    public static MessageMapping instance;

    /** The state for the parser state machine used in {@link #parseXml(XmlResourceParser)} */
    public enum ParseState { NONE, CONTAINER, TAG, FORMAT;
        /**
         * Returns a new array on each call, in declaration order.
         */
        public static ParseState[] all() {
            return new ParseState[] { NONE, CONTAINER, TAG, FORMAT};
        }
    }

    /**
     * Created on the first call; later calls return the same instance whatever context they pass.
     */
    public static MessageMapping getInstance(Context context) {
        if (instance == null) {
            instance = new MessageMapping(context);
        }
        return instance;
    }

    public MessageMapping(Context context) {
        this.containers = new HashMap<>();
        XmlResourceParser parser = null;
        try {
            // Any failure while parsing empties the map, so a partly read file never leaves some
            // containers; getContainer then returns null for every name.
            parser = context.getResources().getXml(R.xml.messages_mapping);
            parseXml(parser);
        } catch (Exception e) {
            // will catch an IllegalState for example
            e.printStackTrace();
            containers.clear();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    /**
     * Parses the given XmlResourceParser and maps the XML-data to multiple {@link MessageContainer}
     * and {@link MessageTag}
     *
     * parser states:
     * 1. {@link ParseState#NONE}       looking for a container to store into {@link #containers}
     * 2. {@link ParseState#CONTAINER}  looking for available tags for the given container
     * 3. {@link ParseState#TAG}        looking for additional specifications for a tag.
     *                                  Here, the format is the only specification.
     *                                  (can be expanded by adding more states to {@link ParseState}
     */
    public final void parseXml(XmlResourceParser parser) throws IOException, XmlPullParserException {
        ParseState state = ParseState.NONE;
        int event = parser.getEventType();

        MessageContainer.MessageContainerBuilder containerBuilder = null;
        MessageTag masterTag = null;
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // A container only starts from NONE; a container opened inside another one is
                // ignored.
                if ("container".equals(name) && state == ParseState.NONE) {
                    state = ParseState.CONTAINER;
                    String key = parser.getAttributeValue(null, "key");
                    // A container without a key attribute makes the builder throw, which aborts
                    // parsing and leaves the mapping empty.
                    containerBuilder = new MessageContainer.MessageContainerBuilder(key);
                }
                // A tag is only recognised directly inside a container; tags elsewhere are
                // skipped.
                if ("tag".equals(name) && state == ParseState.CONTAINER) {
                    state = ParseState.TAG;
                    String tagKey = parser.getAttributeValue(null, "key");
                    masterTag = new MessageTag(tagKey);
                }
                if ("format".equals(name) && state == ParseState.TAG) {
                    state = ParseState.FORMAT;
                }
            } else if (event == XmlPullParser.END_TAG) {
                String name = parser.getName();
                // Closing elements are handled whatever the state. A closing container or tag
                // without its opening element leaves the builder or tag null; the exception that
                // follows ends parsing, and the constructor empties the map.
                if ("container".equals(name)) {
                    MessageContainer container = containerBuilder.build();
                    // A second container with the same key replaces the first.
                    containers.put(container.getName(), container);
                    state = ParseState.NONE;
                    containerBuilder = null;
                }
                if ("tag".equals(name)) {
                    state = ParseState.CONTAINER;
                    // The tag is added at its closing element, so a format read inside it is
                    // already set.
                    containerBuilder.addTag(masterTag);
                    masterTag = null;
                }
                if ("format".equals(name)) {
                    state = ParseState.TAG;
                }
            } else if (event == XmlPullParser.TEXT) {
                // Text is only read inside a format element; text anywhere else is ignored.
                if (state == ParseState.FORMAT) {
                    masterTag.setFormat(parseFormat(parser.getText()));
                }
            }
            event = parser.next();
        }
    }

    /**
     * Returns the corresponding {@link MessageContainer} to the given name
     *
     * @param name the name of the Container
     *
     * @return the corresponding container or null if container was not declared in xml-file
     */
    public MessageContainer getContainer(String name) {
        return containers.get(name);
    }

    /**
     * Parsing the string for the corresponding {@link MessageTag.TagFormat} value
     *
     * @return a {@link MessageTag.TagFormat} object
     */
    public final MessageTag.TagFormat parseFormat(String format) {
        switch (format) {
            case "attribute":
                return MessageTag.TagFormat.ATTRIBUTE;
            case "combined":
                return MessageTag.TagFormat.COMBINED;
            case "icon":
                return MessageTag.TagFormat.ICON;
            case "title":
                return MessageTag.TagFormat.TITLE;
            case "short":
                return MessageTag.TagFormat.SHORT;
            case "long":
                return MessageTag.TagFormat.LONG;
            case "attribute_combined":
                return MessageTag.TagFormat.ATTRIBUTE_COMBINED;
            // Unknown values, including text with surrounding whitespace such as " icon ", become
            // LONG. A tag without a format element keeps a null format.
            default:
                return MessageTag.TagFormat.LONG;
        }
    }

}
