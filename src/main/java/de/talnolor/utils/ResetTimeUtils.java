/*
 * Chooses the search time after a reset from three config flags in order: now mode (default on)
 * keeps the given time; otherwise reset-always returns the current time, and reset-if-past does so
 * only for a past time.
 */
package de.talnolor.utils;

import de.talnolor.app.ConfigAccessor;
import de.talnolor.data.DateTimeValue;

public class ResetTimeUtils {

    public static DateTimeValue newResetTime(final DateTimeValue originalTime) {
        if (ConfigAccessor.getInstance().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            return originalTime;
        }

        if (ConfigAccessor.getInstance().getBoolean("ACTION_RESET_SEARCHTIME", false)) {
            return new DateTimeValue();
        }

        if (ConfigAccessor.getInstance().getBoolean("ACTION_RESET_SEARCHTIME_IF_PAST", false)) {
            if (originalTime.isBeforeNow()) {
                return new DateTimeValue();
            }
        }
        return originalTime;
    }
}
