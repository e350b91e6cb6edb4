package de.talnolor.ui.notification.screen;

import de.talnolor.app.dataflow.ViewModelExtensions;
import de.talnolor.data.PushAbo;
import de.talnolor.framework.TalnolorView;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.ui.notification.viewmodel.PushEditViewModel;

/**
 * Opens the subscription's settings for editing: the abo is loaded into the edit view model of the
 * screen's scope, which the settings screen works on.
 */
class EditSinglePushAboRunnable implements Runnable {
    private final TalnolorView screen;
    private final PushAbo pushAbo;

    EditSinglePushAboRunnable(TalnolorView screen, PushAbo pushAbo) {
        this.screen = screen;
        this.pushAbo = pushAbo;
    }

    @Override
    public void run() {
        String scopeName = ViewModelExtensions.identityHash(screen);
        ViewModelExtensions.scopedViewModelProvider(screen.requireActivity(), screen, scopeName)
                .get(PushEditViewModel.class).loadAbo(pushAbo);
        ViewNavigationKt.getViewNavigation(screen).pushScreen(createScreen(scopeName), 7);
    }

    /**
     * The settings screen of a connection or journey subscription.
     */
    TalnolorViewFragment createScreen(String scopeName) {
        return PushSubscribeScreen.newInstance(scopeName, null);
    }
}
