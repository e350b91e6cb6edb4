package de.talnolor.ui.screen;

import android.content.DialogInterface;

import de.talnolor.storage.StorageFactory;

/**
 * Stores the chosen main stack under "mainstack" in the "appstack" map, where the settings row
 * reads it back.
 */
class MainStackChoiceListener implements DialogInterface.OnClickListener {
    private final SettingsScreen.MainStackAdapter adapter;
    private final SettingsScreen.SettingsAdapter.EditDoneListener editDoneListener;

    MainStackChoiceListener(SettingsScreen.MainStackAdapter adapter, SettingsScreen.SettingsAdapter.EditDoneListener editDoneListener) {
        this.adapter = adapter;
        this.editDoneListener = editDoneListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        StorageFactory.getMap("appstack").put("mainstack", adapter.stackNames.get(which));
        editDoneListener.onEditDone();
    }
}
