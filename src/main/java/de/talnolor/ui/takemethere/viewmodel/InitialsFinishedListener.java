package de.talnolor.ui.takemethere.viewmodel;

import androidx.annotation.Nullable;

import de.talnolor.ui.takemethere.screen.TakeMeThereInitialsEditScreen;

/**
 * Takes the initials typed in the initials editor; empty initials leave the item as it is.
 */
class InitialsFinishedListener implements TakeMeThereInitialsEditScreen.InitialsListener {

    private final TakeMeThereItemEditActions actions;

    InitialsFinishedListener(TakeMeThereItemEditActions actions) {
        this.actions = actions;
    }

    @Override
    public void onInitialsChanged(@Nullable String initials) {
        if (initials != null) {
            actions.viewModel.setInitials(initials);
        }
    }
}
