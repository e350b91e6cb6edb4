package de.talnolor.ui.view;

import de.talnolor.data.ContentStyle;
import de.talnolor.data.Location;

import java.util.Map;

public final class LocationContentStyles {

    /**
     * Looks up a content style for the given location. If the style does not exist null is returned.
     *
     * @param loc     The location
     * @param styleID The style name.
     * @return Content styles; null if none exist.
     */
    public static final String getContentStyleValue(Location loc, String styleID) {
        // Delegates unchanged, so both methods always return the same value.
        return lookupContentStyleValue(loc, styleID);
    }

    /**
     * Looks up a content style for the given location. If the style does not exist null is returned.
     *
     * @param loc     The location
     * @param styleID The style name.
     * @return Content styles; null if none exist.
     */
    public static final String lookupContentStyleValue(Location loc, String styleID) {
        // Returns null when the location has no content style, no style map, or no entry for
        // styleID. loc must not be null.
        ContentStyle styles = loc.getContentStyle();
        Map<String, String> mapping = styles != null ? styles.getStyleMap() : null;

        return mapping != null ? mapping.get(styleID) : null;
    }
}
