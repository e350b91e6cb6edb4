package de.talnolor.ui.notification.viewmodel;

import android.widget.CompoundButton;

import androidx.databinding.BaseObservable;

/**
 * One row of the regional push settings: a push channel by name, whether this device supports it
 * and whether the user has switched it on (a checkbox calls {@link #onEnabledChanged}).
 */
public class RegionPushSettings extends BaseObservable {

    private final String channelName;
    private final boolean supported;
    private boolean enabled;

    public RegionPushSettings(String channelName, boolean supported, boolean enabled) {
        this.channelName = channelName;
        this.supported = supported;
        this.enabled = enabled;
    }

    public String getChannelName() {
        return channelName;
    }

    public boolean isSupported() {
        return supported;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Keeps the checkbox's state; an unsupported channel stays off. */
    public void onEnabledChanged(CompoundButton button, boolean checked) {
        enabled = checked && supported;
    }
}
