package de.talnolor.app.config.tracking;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class parses the tracking-config.
 *
 * It creates the tree structure Tracking nodes and stores them by their hash with
 * {@link #parseDocument(XmlPullParser)} which gets called by {@link TrackingConfig#TrackingConfig
 * (XmlPullParser)}
 *
 */

public class TrackingConfig {

    /** the separator used within the identifier created at {@link #parseDocument(XmlPullParser)} */
    public final String SEPARATOR = "_";

    /** Map which stores all tracking-nodes parsed from {@link #parseDocument(XmlPullParser)} */
    public final Map<String, TrackingNode> nodes;

    /**
     * Constructor which parses the given {@link XmlPullParser} and stores all
     * {@link TrackingNode}s with their hash "nodeName_key" in a Map.
     * @param parser the parser of the tracking-config
     */
    public TrackingConfig(XmlPullParser parser) {
        // Any exception during parsing empties the map rather than keeping a partial tree, so
        // every lookup then returns null.
        this.nodes = new HashMap<>();
        try {
            parseDocument(parser);
        } catch (Exception e) {
            e.printStackTrace();
            nodes.clear();
        }
    }

    /**
     * checks all event-{@link TrackingNode}s, by looking for keys starting with event
     * @param part a part of the eventname given by the caller
     *
     * @return true if the event-name contains the given {@param part}. otherwise false
     */
    public final boolean hasEvent(String part) {
        // Keys have the form "name_key"; part may match anywhere in the key, e.g.
        // "event_internal-info-x" matches "internal-info".
        for (String key: nodes.keySet()) {
            if (key.startsWith("event") && key.contains(part))
                return true;
        }
        return false;
    }

    /**
     * Adds the correct parents to all tracking nodes
     *
     * nodes that are referenced by the parent-attribute are searched in the node-map
     * This is done by using the same identifier which is used in {@link #parseDocument(XmlPullParser)},
     * built from the node name and the value of the parent-attribute.
     *
     */
    public final void resolveParents() {
        for (TrackingNode node: nodes.values()) {
            String parentAttr = node.getAttribute("parent");
            if (parentAttr != null) {
                // The parent is looked up among nodes with the same element name, e.g. a screen
                // with parent="home" resolves to "screen_home". An unknown parent gives null.
                TrackingNode parent = getNode(node.getName(), parentAttr);
                node.setParent(parent);
            }
        }
    }

    /**
     * In this method, we parse the XML config. If one tag is invalid - for example if the
     * key attribute is missing - the node is skipped.
     *
     * Each valid node read by {@link #readNode(XmlPullParser)} is added to the map of {@link #nodes}
     *
     * @param parser an XmlPullParser that parses the tracking-config
     *
     * @throws IOException
     * @throws XmlPullParserException
     */
    public final void parseDocument(XmlPullParser parser) throws IOException, XmlPullParserException {
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            // The root "tracking" element is skipped. readNode consumes a node together with its
            // children, so only the direct children of the root are stored in the map.
            if ((event == XmlPullParser.START_TAG)
                    && !"tracking".equals(parser.getName())) {
                TrackingNode node = readNode(parser);
                if (node != null) {
                    // The same element name with the same key replaces the earlier node.
                    String combinedKey = node.getName() + SEPARATOR + node.getAttribute("key");
                    nodes.put(combinedKey, node);
                }
            }
            event = parser.next();
        }
        // Runs after all nodes are stored, so a parent may be declared after its child.
        resolveParents();
    }

    /** returns the tracking event node. */
    public TrackingNode getEvent(String name) {
        return getNode("event", name);
    }

    /** returns the external event node. */
    public TrackingNode getExternalEvent(String name) {
        return getNode("external-event", name);
    }

    /** returns the screen event node. */
    public TrackingNode getScreen(String name) {
        return getNode("screen", name);
    }

    /**
     * Returns the {@link TrackingNode} to the corresponding name and key by looking up
     * @param name the name of the node, for example event, external-event or screen
     * @param key the key of the node
     * @return the tracking-node, or null if none was found
     */
    public final TrackingNode getNode(String name, String key) {
        return nodes.get(name + SEPARATOR + key);
    }

    public boolean isInternal(String aEvent) {
        if (aEvent == null)
            return false;

        // The prefix picks the category; the result is true only when some event key contains that
        // category name, e.g. "internal-warn-x" needs an event key containing "internal-warn".
        if (aEvent.startsWith("internal-info"))
            return hasEvent("internal-info");
        else if (aEvent.startsWith("internal-warn"))
            return hasEvent("internal-warn");
        else if (aEvent.startsWith("internal-error"))
            return hasEvent("internal-error");
        else
            return false;
    }

    /**
     * reads all given attributes and stores them in the node along its name
     *
     * We expect a key to always be present within the attributes, so we validate it
     * At the end, this function returns true if a key was found or false if no key was found
     * (so the entire read of all attributes fails for that single node)
     *
     * @return true if a key was found, false if not
     */
    public final boolean readAttributes(XmlPullParser parser, TrackingNode node) {
        boolean hasKey = false;
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);

            // The key must be present and non-empty. An empty key is still stored as an attribute,
            // but the node is rejected.
            if ("key".equals(name) && !(TextUtils.isEmpty(value))) {
                hasKey = true;
            }
            node.putAttribute(name, value);
        }
        return hasKey;
    }

    /**
     * Advances the parser until we hit a {@link XmlPullParser#END_TAG}. If we hit a START tag, we
     * read it.
     *
     * If even one tag was invalid, we return false and decline the complete node
     * @return true if all children were valid, false if not
     */
    public final boolean readChildren(XmlPullParser parser, TrackingNode parent) throws IOException, XmlPullParserException {
        // Expects the parser on the parent's start tag. Nested end tags are consumed by the
        // recursive readNode, so the first END_TAG seen here is the parent's own. Text events are
        // ignored.
        int event = parser.next();
        boolean valid = true;
        while (event != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                TrackingNode child = readNode(parser);
                if (child == null) {
                    // One invalid child rejects this parent, and through the recursion every
                    // ancestor up to the node stored in the map.
                    valid = false;
                } else {
                    parent.addChild(child);
                }
            }
            event = parser.next();
        }
        return valid;
    }

    /**
     * Reads the key of the node and its attributes. Afterwards, we read its children.
     *
     * If any of the reading fails, we return null and decline the complete node
     * @return the node, or null if it was invalid
     */
    public final TrackingNode readNode(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        // Must be called while the parser is on a START_TAG.
        TrackingNode node = new TrackingNode(parser.getName());

        // Children are always read so the parser ends on this node's end tag.
        boolean hasKey = readAttributes(parser, node);
        boolean childrenValid = readChildren(parser, node);
        if (hasKey && childrenValid) {
            return node;
        } else {
            return null;
        }
    }
}
