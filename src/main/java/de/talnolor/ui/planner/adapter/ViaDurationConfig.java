/*
 * Reads the VIA_DURATION_ENABLED flag from AppConfig once, when the class is initialized, with
 * false as the default, and returns it unchanged.
 */
package de.talnolor.ui.planner.adapter;

import de.talnolor.app.AppConfig;

public final class ViaDurationConfig {

    public static final boolean viaDurationEnabled =
            AppConfig.getInstance().getBoolean("VIA_DURATION_ENABLED", false);

    public static final boolean getViaDurationEnabled() {
        return viaDurationEnabled;
    }

}
