package de.talnolor.navigation.dummy;

import androidx.annotation.Nullable;
import android.util.Log;

import de.talnolor.navigation.api.NavigationErrorListener;
import de.talnolor.navigation.api.NavigationListener;
import de.talnolor.navigation.api.NavigationStatus;

/**
 * Dummy listener for testing - all events will be logged to LogCat.
 */
public class LogcatNavigationListener implements NavigationErrorListener, NavigationListener {

    /**
     * Static flags, so changing one affects every instance. Position and turn events are off by
     * default; status, index and error events are logged.
     */
    private static boolean logPositions = false;
    private static boolean logStatus = true;
    private static boolean logConnectionIndex = true;
    private static boolean logErrors = true;

    @Override
    public void onNavigationPositionChanged(double latitude, double longitude, double z, int zoomlevel) {
        if(logPositions) Log.i("NavigationListener", "onNavigationPositionChanged: lat " + latitude + ", lon " + longitude + ", z " + z + ", zoom " + zoomlevel);
    }

    @Override
    public void onUserTurned(int newAngle) {
        if(logPositions) Log.i("NavigationListener", "onUserTurned: newAngle " + newAngle);
    }

    @Override
    public boolean onNavigationStatusChanged(NavigationStatus status) {
        if(logStatus)Log.i("NavigationListener", "onNavigationStatusChanged " + status);
        // Always returns true, whether or not the status was logged.
        return true;
    }

    @Override
    public void onConnectionIndexChanged(int sectionIndex, int stopIndex) {
        if(logConnectionIndex)Log.i("NavigationListener", "onConnectionIndexChanged: sectionIndex " + sectionIndex + ", stopIndex " + stopIndex);
    }

    @Override
    public void onNavigationError(ErrorType errorType, @Nullable String message) {
        // A null message is allowed; string concatenation prints it as "null".
        if(logErrors)Log.e("NavigationListener", "onNavigationError: errorType " + errorType + ", message " + message);
    }
}
