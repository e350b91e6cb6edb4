/*
 * Formats text typed into an EditText as two leading digits, a slash and further digits. It pads a
 * single leading digit above 1 with a zero and inserts the slash automatically. beforeTextChanged
 * records the old length so afterTextChanged can tell deleting from typing. Once seven characters
 * are typed, the soft keyboard is hidden.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class DateTextWatcher implements TextWatcher {

    public EditText editText;
    public int previousLength;

    public DateTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public final void hideKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Calling setText here runs the watcher again; each rewritten text matches none of the
        // rewriting branches, so the second pass changes nothing.
        boolean deleting = editText.getText().length() < previousLength;
        if (deleting && editable.toString().startsWith("/")) {
            return;
        }
        // Examples: a non-digit gives "01/", "5" gives "05/", "1/" gives "01/", "12" gives "12/"
        // while typing, and "123" gives "12/3".
        if(editable.length() == 1 && !containsDigit(String.valueOf(editable.charAt(0)))) {
            editText.setText("01/");
        } else if(editable.length() == 1 && !isMonthDigitValid(editable.charAt(0))) {
            editText.setText("0" +  String.valueOf(editable.charAt(0)) + "/");
        }else if (editable.length() == 2 && String.valueOf(editable.charAt(editable.length()-1)).equals("/")) {
            editText.setText("0" + editable);
        } else if (!deleting && editable.length() == 2 && (!String.valueOf(editable.charAt(editable.length()-1)).equals("/"))) {
            editText.setText(editText.getText().toString() + "/");
        } else if (editable.length() == 3 && !String.valueOf(editable.charAt(editable.length()-1)).equals("/") && (!deleting)) {
            editable.insert(2, "/");
            editText.setText(String.valueOf(editable));
        }else if (editable.length() > 3 && !isMonthDigitValid(editable.charAt(0))){
            editText.setText("0" + editable);
        }
        // The cursor is moved to the end only while typing, so deletions keep their position.
        if(!deleting) {
            editText.setSelection(editText.getText().toString().length());
            // Seven characters means two digits, a slash and four more digits.
            if(editText.getText().length() == 7) {
                hideKeyboard(editText);
            }
        }
    }

    public final boolean isMonthDigitValid(char c) {
        // A non-digit counts as 0 and is therefore accepted.
        int i = 0;
        if (Character.isDigit(c)) i = Integer.parseInt(String.valueOf(c));
        return i <= 1;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        previousLength = editText.getText().length();
    }

    public final boolean containsDigit(String query) {
        return  query.matches(".*\\d.*");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit clears an error shown on the field.
        editText.setError(null);
    }
}
