package de.talnolor.ui.notification.viewmodel;

import android.widget.CompoundButton;

/**
 * The global pause switch of the subscription list: a change by the user asks the server for the
 * other pause state. Setting the switch to the stored state, as the binding does, asks nothing.
 */
class PauseSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final SubscriptionList model;

    PauseSwitchListener(SubscriptionList model) {
        this.model = model;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked != model.isAlarmPaused()) {
            model.togglePause();
        }
    }
}
