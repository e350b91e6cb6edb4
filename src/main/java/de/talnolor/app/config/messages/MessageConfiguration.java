/*
 * Loads, once per process, a map from container name to ContainerConfiguration out of the
 * messages_mapping XML resource, and serves lookups by name. The constructor drives parseXml,
 * which walks pull-parser events with a small state machine. A container element starts a builder,
 * a nested tag element starts a MessageTag, and text inside a format element sets that tag's
 * layout. Closing elements unwind the state, add the finished tag to its container and store the
 * built container. A parse failure leaves the map empty rather than partly filled.
 */
package de.talnolor.app.config.messages;

import android.content.Context;
import android.content.res.XmlResourceParser;

import de.talnolor.common.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class MessageConfiguration {

    /**
     * Created lazily on the first getInstance call; later calls ignore their Context and return
     * this instance.
     */
    private static MessageConfiguration instance;
    private Map<String, ContainerConfiguration> configurations;

    public static MessageConfiguration getInstance(Context context) {
        if (instance == null) {
            instance = new MessageConfiguration(context);
        }
        return instance;
    }

    private MessageConfiguration(Context context) {
        configurations = new HashMap<>();

        try {
            XmlResourceParser parser = context.getResources().getXml(R.xml.messages_mapping);
            try {
                parseXml(parser);
            } finally {
                // Closes the parser whether parsing succeeds or throws, before the outer catch
                // runs.
                parser.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Drops containers stored before the failure. For example, a container missing its key
            // attribute makes the Builder throw, so getConfiguration then returns null for every
            // name.
            configurations.clear();
        }
    }

    public ContainerConfiguration getConfiguration(String containerName) {
        // Returns null for a name that is not configured.
        return configurations.get(containerName);
    }

    private void parseXml(XmlResourceParser parser) throws IOException, XmlPullParserException {
        ParseState state = ParseState.NONE;
        int eventType = parser.getEventType();
        ContainerConfiguration.Builder containerBuilder = null;
        MessageTag messageTag = null;

        while (eventType != XmlResourceParser.END_DOCUMENT) {
            if (eventType == XmlResourceParser.START_TAG) {
                String tagName = parser.getName();

                // An opening element is honoured only in the expected parent state, so a tag
                // element outside a container, or a format outside a tag, is ignored on opening.
                if ("container".equals(tagName) && state == ParseState.NONE) {
                    state = ParseState.CONTAINER;
                    String name = parser.getAttributeValue(null, "key");
                    containerBuilder = new ContainerConfiguration.Builder(name);
                }

                if ("tag".equals(tagName) && state == ParseState.CONTAINER) {
                    state = ParseState.TAG;
                    String name = parser.getAttributeValue(null, "key");
                    messageTag = new MessageTag(name);
                }

                if ("format".equals(tagName) && state == ParseState.TAG) {
                    state = ParseState.FORMAT;
                }

            } else if (eventType == XmlResourceParser.END_TAG) {
                String tagName = parser.getName();

                if ("container".equals(tagName)) {
                    ContainerConfiguration containerConfiguration = containerBuilder.build();
                    configurations.put(containerConfiguration.getContainerName(), containerConfiguration);
                    state = ParseState.NONE;
                    containerBuilder = null;
                }

                if ("tag".equals(tagName)) {
                    state = ParseState.CONTAINER;
                    containerBuilder.addValidTag(messageTag);
                    messageTag = null;
                }

                if ("format".equals(tagName)) {
                    state = ParseState.TAG;
                }

            } else if (eventType == XmlResourceParser.TEXT) {
                if (state == ParseState.FORMAT) {
                    String text = parser.getText();
                    // Only text seen inside a format element is used, and it sets the layout of
                    // the tag currently being built.
                    messageTag.setLayout(toLayout(text));
                }
            }

            eventType = parser.next();
        }
    }

    private MessageTag.Layout toLayout(String text) {
        // Matches the whole text exactly, so any other value, including one with surrounding
        // whitespace, falls through to LONG.
        switch (text) {
            case "icon":
                return MessageTag.Layout.ICON;
            case "combined":
                return MessageTag.Layout.COMBINED;
            case "title":
                return MessageTag.Layout.TITLE;
            case "short":
                return MessageTag.Layout.SHORT;
            case "long":
                return MessageTag.Layout.LONG;
            case "attribute":
                return MessageTag.Layout.ATTRIBUTE;
            case "attribute_combined":
                return MessageTag.Layout.ATTRIBUTE_COMBINED;
            case "text_icon":
                return MessageTag.Layout.TEXT_ICON;
            default:
                return MessageTag.Layout.LONG;
        }
    }

    enum ParseState {
        NONE,
        CONTAINER,
        TAG,
        FORMAT
    }

}
