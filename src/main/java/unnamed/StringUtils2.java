/*
 * Collects static string helpers for XML and umlaut escaping, splitting, blank and value checks
 * and default-locale formatting. It also returns an operator name looked up from the cached
 * organisation number. split, splitVersion, isNullOrEmpty, isPresent, hasText and the two
 * format-value methods each forward to another helper and add no behaviour of their own.
 */
package unnamed;

import java.util.Locale;
import java.util.Vector;

public class StringUtils2 {

    public static String getOperatorName() {
        String name = "";
        int activeKvp = SettingsCache.getCachedValue();
        // Only three numbers map to a name; any other number returns the empty string.
        switch (activeKvp) {
            case 44: name = "CityRail"; break;
            case 57: name = "PortLine"; break;
            case 54: name = "ValleyTram"; break;
        }
        return name;
    }

    public static String escapeXml(String str) {
        // & must be replaced first. Otherwise the &lt; produced below would become &amp;lt;.
        str = str.replaceAll("&", "&amp;");
        str = str.replaceAll("<", "&lt;");
        str = str.replaceAll(">", "&gt;");
        str = str.replaceAll("\"", "&quot;");
        str = str.replaceAll("'", "&apos;");
        return str;
    }

    public static String format(String fmt, Object ...args) {
        // Uses the device's default locale, so number formatting follows the user's settings.
        return String.format(Locale.getDefault(), fmt, args);
    }

    public static Vector<String> splitToVector(String text, String delimeter) {
        Vector<String> result = new Vector<String>();

        // Empty text gives an empty vector, not a vector with one empty element.
        if (text.length() > 0) {
            // Splitting happens only when the delimiter occurs after the first character. For
            // example, "a,b" with "," gives a and b, while ",a" stays one element. The delimiter
            // is treated as a regular expression by String.split, and trailing empty pieces are
            // dropped.
            if (delimeter != null && delimeter.length() > 0 && text.indexOf(delimeter) > 0) {
                String[] split = text.split(delimeter);
                for (int i = 0; i < split.length; i++) {
                    result.add(split[i]);
                }
            } else {
                result.add(text);
            }
        }
        return result;
    }

    public static String[] splitDotted(String text) {
        // Dots become # before splitting, so any existing # also splits the text: "1.2#3" gives 1,
        // 2 and 3.
        return text.replace(".", "#").trim().split("#");
    }

    public static boolean isBlank(String value) {
        return (value == null || value.trim().equals(""));
    }

    /**
     * Unlike isBlank, this also rejects the exact text "null".
     */
    public static boolean hasValue(String value) {
        boolean result = true;
        if (value == null ||
                "".equals(value.trim()) ||
                value.equals("null")) {
            result = false;
        }
        return result;
    }

    /**
     * Replaces the lower- and upper-case umlauts and the sharp s with their HTML entity names; all
     * other characters pass through.
     */
    public static String escapeUmlauts(String str) {
        str = str.replaceAll("\u00fc", "&uuml;");
        str = str.replaceAll("\u00e4", "&auml;");
        str = str.replaceAll("\u00f6", "&ouml;");
        str = str.replaceAll("\u00df", "&szlig;");
        str = str.replaceAll("\u00dc", "&Uuml;");
        str = str.replaceAll("\u00d6", "&Ouml;");
        str = str.replaceAll("\u00c4", "&Auml;");
        return str;
    }

    // removes all whitespace characters from string
    public static String removeWhitespace(String text) {
        // \s matches every whitespace character, including inner ones, so "a b\t c" becomes "abc".
        text = text.replaceAll("\\s", "");
        return text.trim();
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static boolean isNullOrEmpty(String value) {
        return isEmpty(value);
    }

    /** True when the text holds more than whitespace. */
    public static boolean hasText(String value) {
        return !isBlank(value);
    }

    public static boolean isPresent(String value) {
        return hasValue(value);
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /** The text without surrounding whitespace; null gives "". */
    public static String normalize(String value) {
        return value == null ? "" : value.trim();
    }

    /** The text without whitespace; null gives "". */
    public static String sanitize(String value) {
        return value == null ? "" : removeWhitespace(value);
    }

    /** A flag sent as an element is set when it is present, even with empty text. */
    public static boolean check(String flag) {
        return flag != null;
    }

    /** A URL that a web view can load: http or https. */
    public static boolean g(String url) {
        // Relies on hasValue, so null, blank text and "null" fail before the prefix test. The
        // prefix test is case-sensitive.
        return hasValue(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static String[] splitVersion(String version) {
        return splitDotted(version);
    }

    public static Vector<String> split(String text, String delimiter) {
        return splitToVector(text, delimiter);
    }

    /** The operator name that messages insert for their format argument. */
    public static String getFormatArgument() {
        return getOperatorName();
    }

    public static String getFormatValue() {
        return getOperatorName();
    }
}
