/*
 * Receives the yes/no answer of the push question and stores it as the user's agreement in
 * PushRegistrationStore. It then calls the edit-done listener, so the row can show the new state.
 */
package de.talnolor.ui.screen;

import android.content.Context;

import de.talnolor.main.ResultListener;
import de.talnolor.notification.registration.PushRegistrationStore;

/**
 * Stores the user's agreement to push messages.
 */
class PushEditListener implements ResultListener {
    private final Context context;
    private final SettingsScreen.PushAdapter adapter;
    private final SettingsScreen.SettingsAdapter.EditDoneListener editDoneListener;

    PushEditListener(Context context, SettingsScreen.PushAdapter adapter, SettingsScreen.SettingsAdapter.EditDoneListener editDoneListener) {
        this.context = context;
        this.adapter = adapter;
        this.editDoneListener = editDoneListener;
    }

    @Override
    public void onResult(boolean yes, int requestCode) {
        // Stored for either answer; the request code is not read.
        PushRegistrationStore.setUserHasAgreed(context, yes);
        editDoneListener.onEditDone();
    }
}
