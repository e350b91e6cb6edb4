/*
 * Creates a new formatter for each UI role of the connection planner, and each one is bound to the
 * stored context. Every call returns a fresh instance, so callers never share formatter state. The
 * return types are the formatter interfaces, so screens depend only on the role and not on the
 * concrete class chosen here.
 */
package de.talnolor.planner;

import android.content.Context;

import de.talnolor.formatter.DescriptionFormatter;
import de.talnolor.formatter.DetailFormatter;
import de.talnolor.formatter.ItemTextFormatter;
import de.talnolor.formatter.LabelFormatter;
import de.talnolor.formatter.RequestFormatter;
import de.talnolor.formatter.SpannableFormatter;
import de.talnolor.planner.navigate.StationFormatter;
import de.talnolor.planner.navigate.StopFormatter;
import de.talnolor.planner.navigate.WalkFormatter;
import de.talnolor.planner.navigate.WalkToStationFormatter;
import de.talnolor.planner.overview.KidsTextFormatter;
import de.talnolor.planner.request.ConnectionDateTimeFormatter;

public class FormatterFactory {

    public final Context context;

    public FormatterFactory(Context context) {
        this.context = context;
    }

    /**
     * The overview role uses the kids text formatter. DetailsConnectionSlicer uses it for header
     * and stop items.
     */
    public SpannableFormatter createOverviewFormatter() {
        return new KidsTextFormatter(context);
    }

    public LabelFormatter createNavigateFormatter() {
        return new WalkFormatter(context);
    }

    public ItemTextFormatter createNavigateDetailFormatter() {
        return new StationFormatter(context);
    }

    public DetailFormatter createNavigateStopFormatter() {
        return new StopFormatter(context);
    }

    public RequestFormatter createRequestFormatter() {
        return new ConnectionDateTimeFormatter(context);
    }

    /**
     * NavigateConnectionSlicer uses this for JourneyViewModel, which covers a section that is
     * followed by a change section.
     */
    public DescriptionFormatter createNavigateTimeFormatter() {
        return new WalkToStationFormatter(context);
    }
}
