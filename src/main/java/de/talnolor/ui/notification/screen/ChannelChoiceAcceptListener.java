package de.talnolor.ui.notification.screen;

import android.view.View;

/**
 * Accept button of PushChannelChoiceScreen: writes the checked channels into the screen's
 * subscription and returns to the screen that opened it.
 */
class ChannelChoiceAcceptListener implements View.OnClickListener {

    private final PushChannelChoiceScreen screen;

    ChannelChoiceAcceptListener(PushChannelChoiceScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        PushScreenUtils.saveChannelSelection(screen.getContext(), screen.pushAbo, screen.checkBoxes);
        screen.handleBackAction();
    }
}
