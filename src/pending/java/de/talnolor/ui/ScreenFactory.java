package de.talnolor.ui;

import android.content.Context;

import androidx.activity.result.b;

/**
 * Builds an IconSelector for the given context and registry.
 */
public interface ScreenFactory {

    IconSelector create(Context context, b registry);

}
