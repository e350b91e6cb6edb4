package de.talnolor.ui.planner.weather;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a URL query string. Every pair is prefixed with "&", so append("a", "b c") gives "&a=b+c"
 * and the result always starts with "&".
 */
public class QueryString {
    private StringBuilder builder = new StringBuilder();

    /**
     * Encodes the given key value pair and appends it to the string.
     */
    public void append(String key, String value) {
        try {
            builder.append("&")
                    .append(URLEncoder.encode(key, "UTF-8"))
                    .append("=")
                    .append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            // Every Java platform must support UTF-8, so this is not expected to be thrown.
            throw new RuntimeException("VM does not support UTF-8.");
        }
    }

    /**
     * Returns the query string.
     */
    public String getQuery() {
        return builder.toString();
    }

    @Override
    public String toString() {
        return this.getQuery();
    }
}
