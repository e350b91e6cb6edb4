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

import kotlin.collections.u;

/**
 * Shared static sample objects built once at class load. Every getter returns the same instance on
 * each call.
 */
public final class DummyData {

    public static final DummyData instance = new DummyData();

    /**
     * Must stay declared before the fields that use it. Static initializers run in textual order,
     * and a later position would hand them null.
     */
    public static final Stop2 dummySection = new Stop2(new Location("-", 0, null, 0, 0, null, 0, null, false, null, null, 0,
            false, null, null, null, null, null, null, null, false, null, null, null, null, null, null, false, false,
            null, null, null, null, -2, 1, null), 0, 5, 2, 2, null, null, false, false, false, false, false, false,
            false, 0, 0, false, false, null, 524256, null);

    /**
     * Uses dummySection as both stops of its stop sequence.
     */
    public static final ConSection dummyConnection = new DefaultConSection(
            "-",
            TalnolorDataTypes.ConSectionType.UNKNOWN,
            StyledProductIcon.Companion.create("", "", ""),
            new StyledLine(0, 0, 0, 0, null, null, null, false, 255, null),
            new StyledLine(0, 0, 0, 0, null, null, null, false, 255, null),
            new StopSequence(null, u.r(new Stop2[]{dummySection, dummySection}), null, null, null, 0, 0, false, null,
                    509, null),
            10,
            10,
            null, 5, null, null, false, null, null, null, false, false, null, 523520, null);

    /**
     * Built on an empty journey, with the same two-stop sequence as dummyConnection.
     */
    public static final JourneyConSection dummyJourney = new JourneyConSection(Journey2.Companion.createEmpty(), TalnolorDataTypes.ConSectionType.JOURNEY, new StopSequence(null, u.r(new Stop2[]{dummySection, dummySection}), null, null, null, 0, 0, false, null, 509, null), 10, 10, null, 5, null, null, false, null, null, null, false, false, null, 65440, null);

    /**
     * Must come after dummyConnection and dummyJourney, which it lists as its sections in that
     * order.
     */
    public static final Connection dummyTrip = new Connection(
            new DateTimeValue(null, 1, null),
            u.r(new ConSection[]{dummyConnection, dummyJourney}),
            555,
            0,
            1123,
            0,
            null,
            new EcoInformation(3, 123.45),
            null,
            null,
            null,
            0,
            null,
            null,
            null,
            null,
            null,
            DefaultConnectionFactory.createTariffData(),
            false,
            null,
            null,
            null,
            null,
            false,
            null,
            false,
            false,
            null,
            null,
            536739648,
            null
    );

    public static final StopEntry dummyDetails = new DummyConnectionDetails();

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
