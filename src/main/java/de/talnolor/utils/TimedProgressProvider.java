/*
 * Turns the current time into a progress value over the inherited list of sections, and update
 * stores the result for now in the inherited progress field. computeProgress starts at the first
 * section that has a real time value and walks forward section by section. It keeps the last
 * real-time section as the point reached, and when the current section is real time it
 * interpolates linearly toward the next timed section. Times come from getTimeInSeconds, which
 * combines a section's minute value with the inherited endTime.
 */
package de.talnolor.utils;

import de.talnolor.data.ConnectionUtils;
import de.talnolor.data.DateTimeValue;

public class TimedProgressProvider extends ProgressProvider {

    public TimedProgressProvider(boolean useRealtime) {
        super(useRealtime);
    }

    @Override
    public void update() {
        progress = computeProgress(new DateTimeValue());
    }

    public synchronized int computeProgress(DateTimeValue now) {
        // With fewer than two sections there is no span to measure, so -1 is returned.
        if (items.size() < 2)
            return -1;

        // set index to the first section with real time info
        int index;
        for (index = 0; index < items.size() && ConnectionUtils.pickTime(items.get(index), true) < 0; index++) {
            // increment until index shows on section with real time info
        }
        // No section has a real time value, so progress stays at the first section.
        if (index >= items.size())
            return toProgress(0);

        int timeSeconds = getTimeInSeconds(index, false);
        int nowInSeconds = (int) (now.toEpochMillis() / 1000L);
        int lastRealtimeIndex = 0;
        int nextIndex;

        for (; index < items.size(); index = nextIndex) {
            // remember the last section with real time info
            if (isSectionRealtime(index)) {
                lastRealtimeIndex = index;
            }

            int currentProgressRtScaled = toProgress(lastRealtimeIndex);
            int currentTimeSecondsRt = getTimeInSeconds(index, true);

            // not reached current time yet
            if (nowInSeconds <= currentTimeSecondsRt || nowInSeconds <= timeSeconds)
                return currentProgressRtScaled;

            // look for next section with timing info
            for (nextIndex = index + 1; nextIndex < items.size() && ConnectionUtils.pickTime(items.get(nextIndex), false) < 0; nextIndex++) {
                // skip sections without timing info
            }
            if (nextIndex >= items.size())
                break;

            timeSeconds = getTimeInSeconds(nextIndex, false);

            if (timeSeconds > currentTimeSecondsRt && nowInSeconds < timeSeconds) {
                if (isSectionRealtime(index)) {
                    int nextProgressScaled = toProgress(nextIndex);
                    // Linear interpolation, e.g. scaled progress 20 and 40, times 1000 and 1600
                    // seconds, now 1300: 20 + 20 * 300 / 600 = 30.
                    return currentProgressRtScaled
                            + (nextProgressScaled - currentProgressRtScaled)
                            * (nowInSeconds - currentTimeSecondsRt) / (timeSeconds - currentTimeSecondsRt);
                } else {
                    return currentProgressRtScaled;
                }
            }
        }

        // Now lies past the last timed section, so progress is that of the final section.
        return toProgress(items.size() - 1);
    }

    public final int getTimeInSeconds(int index, boolean realTime) {
        int minutes = ConnectionUtils.pickTime(items.get(index), realTime);
        // A negative minute value marks a missing time and is passed on as -1.
        if (minutes < 0) return -1;
        return (int) (new DateTimeValue(endTime, minutes).toEpochMillis() / 1000L);
    }
}
