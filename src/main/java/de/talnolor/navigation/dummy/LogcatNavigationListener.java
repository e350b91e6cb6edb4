/*
 * Logs navigation callbacks to Logcat under the tag "NavigationListener", so navigation events can
 * be inspected without any UI. Each callback first checks one of four static switches. Errors are
 * logged at error level and everything else at info level.
 */
package de.talnolor.navigation.dummy;

import androidx.annotation.Nullable;
import android.util.Log;

import de.talnolor.navigation.api.NavigationErrorListener;
import de.talnolor.navigation.api.NavigationEvent;
import de.talnolor.navigation.api.NavigationListener;

/**
 * Dummy listener for testing - all events will be logged to LogCat.
 */
public class LogcatNavigationListener implements NavigationErrorListener, NavigationListener {

    /**
     * The switches are static, so they apply to every instance at once. Position and turn logging
     * start off, and the other three start on.
     */
    private static boolean logPositions = false;
    private static boolean logStatus = true;
    private static boolean logConnectionIndex = true;
    private static boolean logErrors = true;

    public void onNavigationPositionChanged(double latitude, double longitude, double z, int zoomlevel) {
        if(logPositions) Log.i("NavigationListener", "onNavigationPositionChanged: lat " + latitude + ", lon " + longitude + ", z " + z + ", zoom " + zoomlevel);
    }

    public void onUserTurned(int newAngle) {
        if(logPositions) Log.i("NavigationListener", "onUserTurned: newAngle " + newAngle);
    }

    @Override
    public boolean onEvent(NavigationEvent status) {
        if(logStatus)Log.i("NavigationListener", "onEvent " + status);
        // Returns true whether or not the event was logged.
        return true;
    }

    @Override
    public void onProgress(int sectionIndex, int percentageFinish) {
        if(logConnectionIndex)Log.i("NavigationListener", "onProgress: sectionIndex " + sectionIndex + ", percentageFinish " + percentageFinish);
    }

    @Override
    public void onNavigationError(ErrorType errorType, @Nullable String message) {
        // A null message is printed as the text "null" by string concatenation.
        if(logErrors)Log.e("NavigationListener", "onNavigationError: errorType " + errorType + ", message " + message);
    }
}
