/*
 * Keeps the parent's loading of the abo into the scoped edit view model and its navigation. It
 * only swaps the pushed screen for the region settings screen.
 */
package de.talnolor.ui.notification.screen;

import de.talnolor.data.PushAbo;
import de.talnolor.framework.TalnolorView;
import de.talnolor.framework.TalnolorViewFragment;

/**
 * Opens the settings of a region subscription for editing.
 */
class EditRegionPushAboRunnable extends EditSinglePushAboRunnable {

    EditRegionPushAboRunnable(TalnolorView screen, PushAbo pushAbo) {
        super(screen, pushAbo);
    }

    @Override
    TalnolorViewFragment createScreen(String scopeName) {
        return RegionPushSettingsScreen.newInstance(scopeName);
    }
}
