package de.talnolor.ui.takemethere.viewmodel;

import de.talnolor.ui.takemethere.screen.TakeMeThereIconSelectionScreen;

/**
 * Takes the icon chosen in the icon selection; no icon leaves the item as it is.
 */
class IconSelectedListener implements TakeMeThereIconSelectionScreen.IconSelectionListener {

    private final TakeMeThereItemEditActions actions;

    IconSelectedListener(TakeMeThereItemEditActions actions) {
        this.actions = actions;
    }

    @Override
    public void onIconSelected(String icon) {
        if (icon != null) {
            actions.viewModel.applyIconKey(icon);
        }
    }
}
