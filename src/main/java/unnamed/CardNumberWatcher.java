/*
 * Reformats a card number while it is typed, keeping digits only and handling spaces after
 * positions 4 and 11. Each edit first clears the field error, then runs reformat, handles
 * backspace near a separator and filters the text. The result is stored in cardNumber for
 * comparison on the next change.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Eine Klasse, die die eingegebene Kartennummer im EditTextfeld auf gueltigkeit prueft und ggf. formateirt.
 */

public class CardNumberWatcher extends CardNumberFormatter implements TextWatcher {

    public CardNumberWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit clears an error shown by earlier validation.
        editText.setError(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Processing stops when reformat returns false.
        if (!reformat(s, this)) return;

        // A deletion is recognised when the stored text is longer than the new text and the change
        // was not made by this watcher.
        boolean isBackspaceDetected = !selfChanging && this.cardNumber.length() > s.length();

        if (isBackspaceDetected && !spaceInserted) {
            // A deleted character that leaves a trailing separator also removes that space, for
            // example "1234 " (length 5) becomes "1234".
            if ((s.length() == 5 || s.length() == 12) && ' ' == s.charAt(s.length() - 1)) {
                spaceInserted = true;
                s.delete(s.length() - 1, s.length());
            }

            String[] groups = TextUtils.split(s.toString(), String.valueOf(' '));
            for (int i = 0; i < groups.length; i++) {
                String element = groups[i];

                if (i == 0 && element.length() > 4) {
                    spaceInserted = true;
                    s.delete(3, 4);
                } else if (i == 1 && element.length() > 6) {
                    spaceInserted = true;
                    s.delete(10, 11);
                }
            }
        } else {
            spaceInserted = false;
        }

        // Index 4 and index 11 go to insertSpace; any other non-digit is removed.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);

            if (i == 4) {
                insertSpace(s, i, c);
            } else if (i == 11) {
                insertSpace(s, i, c);
            } else if (!Character.isDigit(c)) {
                spaceInserted = true;
                s.delete(i, i + 1);
            }
        }

        // This is stored so the next call can compare lengths.
        cardNumber = s.toString();
    }

}
