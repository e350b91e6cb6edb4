package de.talnolor.planner.details;

import androidx.annotation.NonNull;
import android.text.Spannable;

import de.talnolor.data.ConSection;
import de.talnolor.formatter.ConnectionViewModelFormatter;

/**
 * Always the departure side of the first section.
 */
public class StartTripViewModel extends StopViewModel {

    public StartTripViewModel(@NonNull ConSection section, boolean cancelled,
                              @NonNull ConnectionViewModelFormatter formatter) {
        // force start trip time to show as cancelled when the connection or journey is cancelled.
        super(section, true, cancelled, formatter);
    }

    public Spannable getHint() {
        // Cancelled when forced or when the section itself is cancelled, the same rule as time and
        // name.
        return formatter.getStartTripHint(forceCancelled || isSectionCancelled());
    }

    @Override
    public int getViewType() {
        return TYPE_START;
    }
}
