/*
 * Builds the formatters the planner screens use to turn data into view-model text. Each method
 * returns a new formatter bound to the context given at construction. This covers one formatter
 * each for connections, requests, walk-to-station items, destination items, enter-product items
 * and journey connection sections. Nothing is cached, so repeated calls yield separate instances.
 */
package de.talnolor.planner;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.formatter.ConnectionViewModelFormatter;
import de.talnolor.formatter.DestinationItemViewModelFormatter;
import de.talnolor.formatter.EnterProductItemViewModelFormatter;
import de.talnolor.formatter.JourneyConSectionItemViewModelFormatter;
import de.talnolor.formatter.RequestViewModelFormatter;
import de.talnolor.formatter.WalkToStationItemViewModelFormatter;
import de.talnolor.planner.navigate.DefaultDestinationItemFormatter;
import de.talnolor.planner.navigate.DefaultEnterProductItemFormatter;
import de.talnolor.planner.navigate.DefaultJourneyConSectionItemFormatter;
import de.talnolor.planner.navigate.DefaultWalkToStationItemFormatter;
import de.talnolor.planner.overview.SimpleConnectionViewModelFormatter;
import de.talnolor.planner.request.SimpleRequestViewModelFormatter;

public class PlannerFormatterFactory {

    /**
     * The single context shared by every formatter this factory creates.
     */
    private final Context context;

    public PlannerFormatterFactory(@NonNull Context context) {
        this.context = context;
    }

    public ConnectionViewModelFormatter createConnectionViewModelFormatter() {
        return new SimpleConnectionViewModelFormatter(context);
    }

    public RequestViewModelFormatter createRequestViewModelFormatter() {
        // Builds the same SimpleRequestViewModelFormatter type that PlannerViewModelHolder creates
        // for the request view model.
        return new SimpleRequestViewModelFormatter(context);
    }

    /**
     * The four navigate item formatters come from the planner's navigate package. The connection
     * formatter comes from the overview package.
     */
    public WalkToStationItemViewModelFormatter createWalkToStationItemFormatter() {
        return new DefaultWalkToStationItemFormatter(context);
    }

    public DestinationItemViewModelFormatter createDestinationItemFormatter() {
        return new DefaultDestinationItemFormatter(context);
    }

    public EnterProductItemViewModelFormatter createEnterProductItemFormatter() {
        return new DefaultEnterProductItemFormatter(context);
    }

    public JourneyConSectionItemViewModelFormatter createJourneyConSectionItemFormatter() {
        return new DefaultJourneyConSectionItemFormatter(context);
    }
}
