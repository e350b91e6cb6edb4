package unnamed;

import android.widget.EditText;

/**
 * Contains utility functions for dealing with
 * phone numbers
 *
 */
public class PhoneNumberUtils {

    /**
     * Pads the given number with zeros on the left
     *
     * @param source The source value
     * @param length The minimum desired length
     * @return The zero padded string
     */
    public static String padLeft(final int source, final int length) {
        // For example, padLeft(7, 3) gives "007". Values already at least length characters long
        // come back unchanged.
        String retValue = source + "";
        while (retValue.length() < length) {
            retValue = '0' + retValue;
        }
        return retValue;
    }

    /**
     * Strips all non word characters from the given input string
     *
     * @param input The input to strip non word chars from
     * @return The stripped string
     */
    public static String stripNonWordChars(final String input) {
        // \W removes everything except letters, digits and underscore, so "030 / 12-3" becomes
        // "03012 3" without spaces, which is "030123".
        return StringUtils2.sanitize(input).replaceAll("\\W", "");
    }

    /**
     * Convenience method for normalizing user phone number input.
     *
     * @param input The input field to normalize
     */
    public static void normalizeInputField(final EditText input) {
        final String source = input.getText().toString();
        final String normalized = normalizePhoneNumber(source);
        if (!source.equals(normalized)) {
            AppLog.info("NumberUtil", "Login/number " + source + "has been unified to: " + normalized);
        }
        input.setText(normalized);
    }

    /**
     * Turns german phone numbers from 0049 into 0 and strips
     * all non word characters
     *
     * @param phone - the input phone number
     * @return the modified version
     */
    public static String normalizePhoneNumber(final String phone) {
        String telNumber = StringUtils2.sanitize(phone);
        // replace converts every "+", not just the leading one.
        if (telNumber.startsWith("+")) {
            telNumber = telNumber.replace("+", "00");
        }
        // This runs after the "+" conversion, so "+4930123" also becomes "030123".
        if (telNumber.startsWith("0049")) {
            telNumber = "0" + telNumber.substring(4, telNumber.length());
        }
        // Stripping comes after the prefix checks, so "(+49)30" is not recognized and becomes
        // "4930".
        telNumber = stripNonWordChars(telNumber);

        return telNumber;
    }

}
