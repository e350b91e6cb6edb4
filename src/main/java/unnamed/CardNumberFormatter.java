package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * State and helpers shared by the watchers that group a card number in its field. While text is
 * pasted (setPasting), reformat first reduces the pasted text to its digits, so the watcher then
 * groups a clean number.
 */
public abstract class CardNumberFormatter {

    public EditText editText;
    /** True while this formatter itself changes the text. */
    public boolean selfChanging;
    public boolean isFormatting;
    public boolean spaceInserted;
    public boolean pasting;
    public String previousText = "";
    public String cardNumber = "";

    public void setPasting(boolean pasting) {
        this.pasting = pasting;
    }

    /**
     * Prepares the text for the watcher's grouping pass. Pasted text loses every character that is
     * no digit; the watcher is detached meanwhile so that it does not see the intermediate text.
     * True means the watcher goes on with its pass.
     */
    public boolean reformat(Editable s, TextWatcher watcher) {
        if (!pasting) {
            return true;
        }
        String digits = s.toString().replaceAll("[^0-9]", "");
        if (digits.contentEquals(s)) {
            return true;
        }
        editText.removeTextChangedListener(watcher);
        selfChanging = true;
        s.replace(0, s.length(), digits);
        selfChanging = false;
        editText.addTextChangedListener(watcher);
        return true;
    }

    /** Makes position i a separator: a digit there moves right behind a new space, another character becomes the space. */
    public void insertSpace(Editable s, int i, char c) {
        if (c == ' ') {
            return;
        }
        spaceInserted = true;
        if (Character.isDigit(c)) {
            s.insert(i, " ");
        } else {
            s.replace(i, i + 1, " ");
        }
    }
}
