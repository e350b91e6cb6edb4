package de.talnolor.ui.screen;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the shortcut editor's add button only while the name field holds text.
 */
class ShortcutNameTextWatcher implements TextWatcher {

    private final ShortcutEditorScreen screen;

    ShortcutNameTextWatcher(ShortcutEditorScreen screen) {
        this.screen = screen;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        screen.addButton.setEnabled(s.length() != 0);
    }
}
