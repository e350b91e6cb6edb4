package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text for use in URLs.
 */
public final class UrlHelper {

    private UrlHelper() {
    }

    /** The text encoded as a URL query parameter value (UTF-8); null gives "". */
    public static String toUrlParam(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
