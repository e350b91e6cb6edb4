/*
 * Builds the detail-screen items for a connection. A journey section becomes a departure stop,
 * journey details and an arrival stop, followed by a change marker when the next section has
 * change info. Any other section becomes a line item, preceded by a header when it is first and
 * followed by an arrival stop when it is last. Each new item is linked to the item before it.
 */
package de.talnolor.planner.connectionslicer;

import android.content.Context;

import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.JourneyConSection;
import de.talnolor.formatter.SpannableFormatter;
import de.talnolor.planner.FormatterFactory;
import de.talnolor.planner.details.BaseDetailsItem;
import de.talnolor.planner.details.ConnectionStopItem;
import de.talnolor.planner.details.JourneyDetails;
import de.talnolor.planner.details.StartTripHintSection;
import de.talnolor.planner.details.TrafficLinePerlItem;
import de.talnolor.utils.StyledLineResourceProvider;

public class DetailsConnectionSlicer extends ConnectionSlicer<BaseDetailsItem> {

    public final Context context;
    public final boolean isCancelled;
    public final SpannableFormatter formatter;

    public DetailsConnectionSlicer(Context context, Connection connection) {
        super(context, connection);
        this.context = context;

        // Cancellation marks only the departure stop of the first section and the arrival stop of
        // the last section. It is taken from the connection once, when the slicer is created.
        isCancelled = connection.getProblemState() == ProblemState.CANCEL;
        formatter = new FormatterFactory(context).createOverviewFormatter();
    }

    @Override
    public void addItem(int sectionNum) {
        ConSection section = getSection(sectionNum);
        if (section instanceof JourneyConSection) {
            // addSectionItems casts to JourneyConSection, so it is reached only through this
            // instanceof check.
            addSectionItems(sectionNum);
        } else {
            addPlainSectionItem(sectionNum);
        }
    }

    public void addChangeItem() {
        StyledLineResourceProvider styledResProvider = StyledLineResourceProvider.forChange(context);
        addDetailsItem(new TrafficLinePerlItem(false, styledResProvider));
    }

    public void addSectionItems(int sectionNum) {
        ConSection section = getSection(sectionNum);
        if (section != null) {
            StyledLineResourceProvider styledResProvider = StyledLineResourceProvider.forDetails(context, section);
            // Example with three sections walk, train, walk: header, walk line, train departure,
            // train details, train arrival, a change marker if the last walk has change info, walk
            // line, walk arrival.
            addStopItem(section, true, sectionNum == 0 && isCancelled);
            addDetailsItem(new JourneyDetails(((JourneyConSection) section).getJourney(), styledResProvider));
            addStopItem(section, false, sectionNum == getSectionCount() - 1 && isCancelled);

            ConSection nextSection = getSection(sectionNum + 1);
            if (nextSection != null && nextSection.hasChangeInfo()) {
                addChangeItem();
            }
        } else {
            throw new IllegalStateException("section must not be null");
        }
    }

    public void addHeaderItem(ConSection firstNavSection) {
        addDetailsItem(new StartTripHintSection(firstNavSection, isCancelled, formatter));
    }

    public void addStopItem(ConSection section, boolean departure, boolean isLast) {
        addDetailsItem(new ConnectionStopItem.ConnectionSectionStop(section, departure, isLast, formatter));
    }

    /**
     * The previous item is set before appending, so the first item of a build gets none.
     */
    public void addDetailsItem(BaseDetailsItem item) {
        if (items.size() > 0) {
            item.setPreviousModel(items.get(items.size() - 1));
        }
        items.add(item);
    }

    public void addPlainSectionItem(int sectionNum) {
        ConSection section = getSection(sectionNum);
        StyledLineResourceProvider styledLineProvider = StyledLineResourceProvider.forDetails(context, section);

        if (sectionNum == 0) {
            addHeaderItem(section);
        }

        addDetailsItem(new TrafficLinePerlItem(true, styledLineProvider));

        // Both conditions are true here, so the stop is flagged exactly when the connection is
        // cancelled.
        if (sectionNum == getSectionCount() - 1) {
            addStopItem(section, false, sectionNum == getSectionCount() - 1 && isCancelled);
        }
    }
}
