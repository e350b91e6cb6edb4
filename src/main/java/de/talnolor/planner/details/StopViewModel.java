/*
 * Shows one stop of a section as a departure or arrival row, with time, real-time text and name
 * formatted by the given formatter. It owns no colours: each line half copies the adjacent half of
 * the previous or next row in the linked list, and its big marker takes the colour of the half
 * belonging to its own section.
 */
package de.talnolor.planner.details;

import androidx.annotation.NonNull;
import android.text.Spannable;

import de.talnolor.data.ConSection;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.Stop2;
import de.talnolor.formatter.ConnectionViewModelFormatter;
import de.talnolor.ui.view.perl.PerlView;

/**
 * A viewModel for a single stop that can be either a departure stop or an arrival stop based
 * on the parameters passed to the constructor.
 */
public class StopViewModel extends PerlHoldingViewModel {

    @NonNull
    private final ConSection section;
    private final boolean departure;
    @NonNull
    protected final ConnectionViewModelFormatter formatter;
    /**
     * Marks the stop as cancelled even when its section's journey is not.
     */
    final boolean forceCancelled;


    public StopViewModel(@NonNull ConSection section, boolean departure, boolean cancelled, @NonNull ConnectionViewModelFormatter formatter) {
        this.section = section;
        this.departure = departure;
        this.forceCancelled = cancelled;
        this.formatter = formatter;
    }

    @Override
    public int getViewType() {
        return departure ? TYPE_DEPARTURE : TYPE_ARRIVAL;
    }

    public boolean isDeparture() {
        return departure;
    }

    boolean isSectionCancelled() {
        // Only journey sections can be cancelled; every other section type reports false.
        return section instanceof JourneyConSection &&
                ((JourneyConSection) section).getJourney().getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;
    }

    public Spannable getTime() {
        return formatter.getStopTime(getStop(), departure, forceCancelled || isSectionCancelled());
    }

    private Stop2 getStop() {
        return departure ? section.getOrigin() : section.getDestination();
    }

    public Spannable getRtText() {
        // Unlike time and name, the real-time text ignores forceCancelled and reflects only the
        // section's own journey.
        return formatter.getRtText(getStop(), departure, isSectionCancelled(), true);
    }

    public Spannable getName() {
        return formatter.getStopName(getStop(), forceCancelled || isSectionCancelled());
    }

    @Override
    public int getMarkerColor() {
        // A departure belongs to the section below it and an arrival to the section above. For
        // example, a departure followed by a journey row coloured blue gets a blue marker.
        return departure ? getLowerPerlColor() : getUpperPerlColor();
    }

    @Override
    public int getUpperPerlColor() {
        // Without a neighbour the colour is 0 and the style NONE, so the first and last stops draw
        // no line beyond themselves.
        return previous != null ? previous.getLowerPerlColor() : 0;
    }

    @Override
    public int getLowerPerlColor() {
        return next != null ? next.getUpperPerlColor() : 0;
    }

    @Override
    public PerlView.MarkerStyle getMarkerStyle() {
        return PerlView.MarkerStyle.BIG;
    }

    @Override
    public TalnolorDataTypes.LineStyle getUpperPerlStyle() {
        return previous != null ? previous.getLowerPerlStyle() : TalnolorDataTypes.LineStyle.NONE;
    }

    @Override
    public TalnolorDataTypes.LineStyle getLowerPerlStyle() {
        return next != null ? next.getUpperPerlStyle() : TalnolorDataTypes.LineStyle.NONE;
    }
}
