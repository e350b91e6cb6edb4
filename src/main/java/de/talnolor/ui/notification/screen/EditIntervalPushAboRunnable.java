/*
 * Keeps the parent's loading of the abo into the scoped edit view model and its navigation. It
 * only swaps the pushed screen for the interval settings screen.
 */
package de.talnolor.ui.notification.screen;

import de.talnolor.data.PushAbo;
import de.talnolor.framework.TalnolorView;
import de.talnolor.framework.TalnolorViewFragment;

/**
 * Opens the settings of an interval subscription for editing.
 */
class EditIntervalPushAboRunnable extends EditSinglePushAboRunnable {

    EditIntervalPushAboRunnable(TalnolorView screen, PushAbo pushAbo) {
        super(screen, pushAbo);
    }

    @Override
    TalnolorViewFragment createScreen(String scopeName) {
        return PushIntervalScreen.newInstance(scopeName, null);
    }
}
