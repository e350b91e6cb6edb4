/*
 * Row for a single station table entry that also supplies column widths: a fixed signet width and
 * a time width that follows countdown mode. The time width is derived from the countdown LiveData,
 * so switching countdown on the base model switches between the two measured widths.
 */
package de.talnolor.location.stationtable.entries;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.annotation.NonNull;

import de.talnolor.data.StationTableEntry;
import de.talnolor.proguard.KeepViewModel;

@KeepViewModel
public class UngroupedEntryViewModel extends EntryViewModel {
    /**
     * The mapping reads the width fields each time a value is mapped, not when this initializer
     * runs, which is before the constructor body assigns them.
     */
    private final LiveData<Integer> timeMinWidthLiveData = Transformations.map(isCountdown(), new CountdownWidthFunction());
    private final int signetMinWidth;
    private final int normalTimeMinWidth;
    private final int countdownTimeMinWidth;

    public UngroupedEntryViewModel(@NonNull EntryFormatter formatter, @NonNull StationTableEntry entry, boolean isDeparture,
            boolean isCountdown, boolean showStationName, int signetMinWidth, int normalTimeMinWidth, int countdownTimeMinWidth) {
        super(formatter, entry, isDeparture, isCountdown, showStationName);

        this.signetMinWidth = signetMinWidth;
        this.normalTimeMinWidth = normalTimeMinWidth;
        this.countdownTimeMinWidth = countdownTimeMinWidth;
    }

    @Override
    public void updateByTime() {
        // A time tick resets the stop only while countdown is shown; otherwise it does nothing.
        if (isCountdownCurrently()) {
            resetStop();
        }
    }

    public int getSignetMinWidth() {
        return signetMinWidth;
    }

    public LiveData<Integer> getTimeMinWidth() {
        return timeMinWidthLiveData;
    }

    class CountdownWidthFunction implements Function<Boolean, Integer> {
        private CountdownWidthFunction() {}

        @Override
        public Integer apply(Boolean countdown) {
            return selectTimeMinWidth(countdown);
        }

        public Integer selectTimeMinWidth(Boolean isCountdown) {
            // A null value counts as not countdown: null or false gives the normal width, and true
            // gives the countdown width.
            return isCountdown != null && isCountdown ? countdownTimeMinWidth : normalTimeMinWidth;
        }
    }

}
