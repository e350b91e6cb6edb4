package de.talnolor.app;

import android.app.Activity;
import android.content.Context;

/**
 * Gives views access to the activity that hosts them (for UI-thread work and layout inflation).
 */
public interface AppActivityHolder {

    Activity getActivity();

    Context getContext();
}
