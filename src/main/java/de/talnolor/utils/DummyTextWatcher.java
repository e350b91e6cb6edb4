package de.talnolor.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that ignores every event; subclasses override only the events they need.
 */
public abstract class DummyTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // not needed by default
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // not needed by default
    }

    @Override
    public void afterTextChanged(Editable s) {
        // not needed by default
    }
}
