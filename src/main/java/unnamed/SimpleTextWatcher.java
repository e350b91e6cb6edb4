package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher for input fields that react to one moment of a change only: a subclass overrides
 * that one method (onTextChanged or afterTextChanged); the others need no handling.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // a subclass overrides the moment it reacts to
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // a subclass overrides the moment it reacts to
    }

    @Override
    public void afterTextChanged(Editable s) {
        // a subclass overrides the moment it reacts to
    }
}
