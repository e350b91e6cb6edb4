/*
 * Builds a navigation row for a single line section, setting its texts from the detail formatter.
 * It keeps the section and the line style provider so it can build a stop list adapter on demand.
 */
package de.talnolor.planner.navigate.viewmodels;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.data.JourneyConSection;
import de.talnolor.formatter.DetailFormatter;
import de.talnolor.utils.StyledLineResourceProvider;

public class LineViewModel extends NavigationViewModel {

    public final StyledLineResourceProvider lineProvider;
    public final JourneyConSection line;

    public LineViewModel(final JourneyConSection line, final StyledLineResourceProvider styledLineResourceProvider, DetailFormatter formatter) {
        this.lineProvider = styledLineResourceProvider;
        this.line = line;
        departureTime = formatter.getEmptyText();
        originName = line.getOrigin().getLocation().getName();
        destinationName = formatter.formatArrival(line);
        icon = styledLineResourceProvider.getDrawable();
        journey = line.getJourney().getProduct();
        // setValue is a LiveData main-thread call, so this constructor must run on the main
        // thread.
        delayText.setValue(formatter.formatDeparture(line));
        realtimeInfo = formatter.formatDelay(line);
        title = formatter.formatPrice(line.getDestination());
    }

    @Override
    public RecyclerView.Adapter<?> createAdapter(Context context, LifecycleOwner viewLifecycleOwner) {
        // Created once; later calls return the same adapter and ignore the new context and owner.
        if (adapter == null) {
            adapter = new StopListAdapter(context, line, lineProvider, viewLifecycleOwner);
        }
        return adapter;
    }
}
