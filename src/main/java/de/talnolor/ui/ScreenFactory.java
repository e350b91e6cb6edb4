/*
 * Declares a factory that builds an IconSelector from a context and an activity result caller.
 */
package de.talnolor.ui;

import android.content.Context;

import androidx.activity.result.ActivityResultCaller;

public interface ScreenFactory {

    IconSelector create(Context context, ActivityResultCaller registry);

}
