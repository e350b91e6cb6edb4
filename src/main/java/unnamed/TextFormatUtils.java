/*
 * Static text helpers: decimal parsing that accepts a comma separator, a "text / count" label, and
 * the tail of a text cut to 100 characters.
 */
package unnamed;

import android.text.TextUtils;

public class TextFormatUtils {
    public static Double parseDecimal(String raw) {
        if (raw == null)
            return null;

        // "3,5" becomes 3.5; text that is not a number throws NumberFormatException.
        return Double.parseDouble(raw.replace(",", "."));
    }

    public static String formatCountLabel(String text, int itemCount) {
        return StringUtils2.format("%1$s / %2$d", text, itemCount);
    }

    public static String lastHundredChars(String longText) {
        if (!TextUtils.isEmpty(longText)) {
            int total = longText.length();

            // A 150-character text returns its last 100 characters, from index 50; null, empty or
            // shorter texts are returned unchanged.
            if (total > 100)
                return longText.substring(total - 100, total);
        }

        return longText;
    }
}
