/*
 * Each tap opens the system permission settings for this app, using the context taken from the
 * actions' talnolorContext; nothing else is read or changed.
 */
package de.talnolor.ui.takemethere.viewmodel;

import android.view.View;

import de.talnolor.utils.AppUtils;

/**
 * The permission snackbar's action: opens the app's permission settings.
 */
class PermissionActionListener implements View.OnClickListener {

    private final TakeMeThereItemEditActions actions;

    PermissionActionListener(TakeMeThereItemEditActions actions) {
        this.actions = actions;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openSystemPermissionSettingsForApp(actions.talnolorContext.getContext());
    }
}
