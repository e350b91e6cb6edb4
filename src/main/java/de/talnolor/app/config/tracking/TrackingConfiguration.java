/*
 * Reads tracking definitions from an XML pull parser into a map keyed by element name plus key
 * attribute. It then links each entry to the parent named by its parent attribute. Each top-level
 * element under the tracking root is parsed recursively together with its children. It is kept
 * only if it and all its nested elements carry a non-empty key, and it is stored under a key such
 * as screen_home. Screen, event and external-event lookups build the same composite key, and a
 * parse error leaves the map empty.
 */
package de.talnolor.app.config.tracking;

import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TrackingConfiguration {

    private final String separator = "_";
    /**
     * Keys are type + separator + key attribute; a later element with the same type and key
     * replaces the earlier one.
     */
    private Map<String, TagConfiguration> tagsByKey;

    public TrackingConfiguration(XmlPullParser parser) {
        tagsByKey = new HashMap<>();

        try {
            parseTags(parser);
        } catch (Exception e) {
            e.printStackTrace();
            tagsByKey.clear();
        }
    }

    private void parseTags(XmlPullParser parser) throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG) {
                if (!"tracking".equals(parser.getName())) {
                    // parseTag consumes the whole element including its children, so nested
                    // elements never reach this loop and exist only as sub-tags.
                    TagConfiguration tagConfiguration = parseTag(parser);
                    if (tagConfiguration != null) {
                        String key = tagConfiguration.getType() + separator + tagConfiguration.getAttributeValue("key");
                        tagsByKey.put(key, tagConfiguration);
                    }
                }
            }
            eventType = parser.next();
        }

        // Runs after all elements are stored, so a parent defined later in the document is still
        // found.
        resolveParents();
    }

    private void resolveParents() {
        Iterator<TagConfiguration> iterator = tagsByKey.values().iterator();
        while (iterator.hasNext()){
            TagConfiguration current = iterator.next();

            String parentKey = current.getAttributeValue("parent");
            if (parentKey != null) {
                // The parent is looked up only among entries of the same type. An event with
                // parent="login" links to event_login, and a missing entry sets the parent to
                // null.
                TagConfiguration parent = findTag(current.getType(), parentKey);
                current.setParent(parent);
            }
        }
    }

    private TagConfiguration parseTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        TagConfiguration result = new TagConfiguration(parser.getName());

        boolean attributesValid = parseAttributes(parser, result);
        if (!attributesValid) {
            // Still reads the children, so the parser ends on this element's closing tag before
            // the element is discarded.
            parseSubTags(parser, result);
            return null;
        }

        boolean subTagsValid = parseSubTags(parser, result);
        if (!subTagsValid) {
            return null;
        }
        return result;
    }

    private boolean parseAttributes(XmlPullParser parser, TagConfiguration result) {
        boolean keyAttributeSet = false;
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String attributeName = parser.getAttributeName(i);
            String attributeValue = parser.getAttributeValue(i);

            if ("key".equals(attributeName) && !TextUtils.isEmpty(attributeValue)) {
                keyAttributeSet = true;
            }

            result.addAttribute(attributeName, attributeValue);
        }
        return keyAttributeSet;
    }

    private boolean parseSubTags(XmlPullParser parser, TagConfiguration result)
            throws IOException, XmlPullParserException {
        boolean valid = true;
        int subType = parser.next();
        // Ends at this element's own closing tag, because each nested opening tag goes to a
        // recursive parseTag that consumes its matching closing tag. One invalid child marks the
        // whole element invalid, but the remaining children are still read.
        while (subType != XmlPullParser.END_TAG) {
            if (subType == XmlPullParser.START_TAG) {
                TagConfiguration subTag = parseTag(parser);
                if (subTag == null) {
                    valid = false;
                } else {
                    result.addSubTag(subTag);
                }
            }
            subType = parser.next();
        }

        return valid;
    }

    private TagConfiguration findTag(String type, String key) {
        String lookupKey = type + separator + key;
        return tagsByKey.get(lookupKey);
    }

    public int size() {
        return tagsByKey.size();
    }

    @Nullable
    public TagConfiguration getScreenTag(String key) {
        TagConfiguration result = findTag("screen", key);
        return result;
    }

    @Nullable
    public TagConfiguration getEventTag(String key) {
        TagConfiguration result = findTag("event", key);
        return result;
    }

    public boolean isInternalTracePrefix(String prefix) {
        if (prefix == null) {
            return false;
        }

        if (prefix.startsWith("internal-info")) {
            return hasEventTagContaining("internal-info");
        } else if (prefix.startsWith("internal-warn")) {
            return hasEventTagContaining("internal-warn");
        } else if (prefix.startsWith("internal-error")) {
            return hasEventTagContaining("internal-error");
        }

        return false;
    }

    /**
     * Scans stored keys that start with event and contain the source; for example,
     * event_internal-warn-sync matches internal-warn. External-event keys do not start with event,
     * so they never count.
     */
    private boolean hasEventTagContaining(String source) {
        Iterator<String> iterator = tagsByKey.keySet().iterator();

        while (iterator.hasNext()) {
            String current = iterator.next();
            if (current.startsWith("event")) {
                if (current.contains(source)) {
                    return true;
                }
            }
        }
        return false;
    }

    public
    @Nullable
    TagConfiguration getExternalEventTag(String key) {
        TagConfiguration result = findTag("external-event", key);
        return result;
    }
}
