/*
 * Loads the calendar entries into the collector view after a permission check. This happens only
 * when every requested permission was granted and the view still has a context.
 */
package de.talnolor.ui.screen;

import de.talnolor.app.permission.PermissionCheckCallback;
import de.talnolor.app.permission.PermissionCheckResultMap;

/**
 * Loads the calendar entries once the calendar permission is granted.
 */
class CalendarPermissionListener implements PermissionCheckCallback {

    private final CalendarEntriesCollectorView screen;

    CalendarPermissionListener(CalendarEntriesCollectorView screen) {
        this.screen = screen;
    }

    @Override
    public void onCheckResult(PermissionCheckResultMap result) {
        // A denied permission, or a view that has lost its context, leaves the entries as they
        // were.
        if (result.allGranted() && screen.getContext() != null) {
            screen.loadEvents(screen.getContext());
        }
    }
}
