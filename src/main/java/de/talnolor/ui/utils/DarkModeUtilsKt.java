/*
 * Reads the DARK_MODE flag from ConfigAccessor, with false as the default. It sets the app-wide
 * default night mode to follow the system when the flag is set, and to light mode otherwise.
 */
package de.talnolor.ui.utils;

import androidx.appcompat.app.AppCompatDelegate;

import de.talnolor.app.ConfigAccessor;

public final class DarkModeUtilsKt {
    public static final void setDarkmodeIfAvailable() {
        boolean darkModeEnabled = ConfigAccessor.getInstance().getBoolean("DARK_MODE", false);
        int mode;
        if (darkModeEnabled) {
            mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        } else {
            mode = AppCompatDelegate.MODE_NIGHT_NO;
        }
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
