/*
 * Builds a fixed set of placeholder travel objects once, as static constants, and exposes them
 * through static getters. A single dummy stop appears twice in each of two stop sequences. Those
 * sequences back one generic section and one journey section, and the two sections together form
 * the single dummy connection. The dummy stop list and details entry call back into this class
 * only when their methods run.
 */
package de.talnolor.data.dummy;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ConSectionType;
import de.talnolor.data.Location;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.data.DefaultConnectionFactory;
import de.talnolor.data.Connection;
import de.talnolor.data.ConSection;
import de.talnolor.data.Journey2;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.StopList;
import de.talnolor.data.StopEntry;
import de.talnolor.data.Stop2;
import de.talnolor.data.EcoInformation;
import de.talnolor.data.StopSequence;
import de.talnolor.data.StyledLine;
import de.talnolor.data.DefaultConSection;
import de.talnolor.data.GisData;
import de.talnolor.data.PartialSearchContext;

import java.util.Arrays;
import java.util.Collections;

public final class DummyData {

    public static final DummyData instance = new DummyData();

    /**
     * Must stay declared before the sections below. Static fields initialise in text order, so
     * moving it down would leave those sections holding null stops.
     */
    public static final Stop2 dummySection = new Stop2(new Location("-"), 0, 5, 2, 2, null, null, false, false, false, false, false,
            false, false, 0, 0, false, false, Collections.emptyList());

    /**
     * Generic section whose stop sequence starts and ends at the same dummy stop.
     */
    public static final ConSection dummyConnection = new DefaultConSection(
            "-",
            TalnolorDataTypes.ConSectionType.UNKNOWN,
            StyledProductIcon.Companion.create(null, "", "", null, null, null, null, "", null, null),
            new StyledLine(),
            new StyledLine(),
            new StopSequence(null, Arrays.asList(dummySection, dummySection), Collections.emptyList(),
                    Collections.emptyList(), Collections.emptyList(), -1, -1, false, Collections.emptyList()),
            10,
            10,
            TalnolorDataTypes.ChangeRating.NO_INFO, 5, Collections.emptyList(), new GisData(), false, null, null,
            new PartialSearchContext(), false, false, null);

    /**
     * Journey section with an empty journey and the same two-stop sequence as the generic section.
     */
    public static final JourneyConSection dummyJourney = new JourneyConSection(Journey2.Companion.empty(), TalnolorDataTypes.ConSectionType.JOURNEY, new StopSequence(null, Arrays.asList(dummySection, dummySection), Collections.emptyList(),
            Collections.emptyList(), Collections.emptyList(), -1, -1, false, Collections.emptyList()), 10, 10,
            TalnolorDataTypes.ChangeRating.NO_INFO, 5, Collections.emptyList(), new GisData(), false, null, null,
            new PartialSearchContext(), false, false, null);

    /**
     * Depends on both sections above already being initialised, and lists them in order: the
     * generic section first, then the journey section.
     */
    public static final Connection dummyTrip = new Connection(
            new DateTimeValue(),
            Arrays.asList(dummyConnection, dummyJourney),
            555,
            0,
            1123,
            0,
            null,
            new EcoInformation(3, 123.45),
            null,
            null,
            null,
            -1,
            null,
            null,
            TalnolorDataTypes.ChangeRating.NO_INFO,
            TalnolorDataTypes.SubscriptionState.NO,
            TalnolorDataTypes.SubscriptionState.NO,
            DefaultConnectionFactory.create(),
            false,
            null,
            TalnolorDataTypes.ReservationState.UNKNOWN,
            null,
            null,
            false,
            TalnolorDataTypes.ConnectionErrorType.OK,
            true,
            false,
            Collections.emptyList(),
            Collections.emptyList()
    );

    public static final StopEntry dummyDetails = new DummyConnectionDetails();

    /**
     * Its entries come from getDummyDetails, so every index yields the same dummyDetails object.
     */
    public static final StopList dummyResults = new DummyConnectionList();
    public static final int maxItems = 8;

    public static Connection getDummyTrip() {
        return dummyTrip;
    }

    public static StopList getDummyResults() {
        return dummyResults;
    }

    public static StopEntry getDummyDetails() {
        return dummyDetails;
    }

    public static Stop2 getDummySection() {
        return dummySection;
    }
}
