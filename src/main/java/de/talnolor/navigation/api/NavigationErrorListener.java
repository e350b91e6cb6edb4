/*
 * Callback for reporting navigation lifecycle failures by failed transition, with an optional
 * message.
 */
package de.talnolor.navigation.api;

import androidx.annotation.Nullable;

public interface NavigationErrorListener {
    enum ErrorType {
        NOT_STARTED, NOT_PAUSED, NOT_RESUMED
    }
    void onNavigationError(ErrorType type, @Nullable String message);
}
