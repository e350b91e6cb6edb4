/*
 * Reads the handler's context and j only when run, so it uses whatever the handler holds at that
 * moment, not what it held when this runnable was built.
 */
package de.talnolor.planner;

import de.talnolor.app.menu.navigationactions.MyTrain;
import de.talnolor.app.screennavigation.ScreenStateProvider;
import de.talnolor.ui.screen.MyTrainScreen2;

/**
 * Shows the handler's journey, its stops loaded, as the user's train.
 */
class OnTrainUiRunnable implements Runnable {

    private final OnTrainHandler handler;

    OnTrainUiRunnable(OnTrainHandler handler) {
        this.handler = handler;
    }

    /**
     * The activity must implement ScreenStateProvider, or the cast throws.
     */
    @Override
    public void run() {
        ((ScreenStateProvider) handler.context.getAppCompatActivity()).getScreenState()
                .navigateTo(MyTrainScreen2.newInstance(handler.j), MyTrain.INSTANCE, 12);
    }
}
