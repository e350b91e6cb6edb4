/*
 * Checks how connection search requests are built from a HsmRequestBuilder, and how the ticket
 * list adapter shows intermediate stop times. Before each test, setUp puts the Robolectric
 * application into AppContext and resets the SettingsCache values and the AuskunftResponseHandler
 * force flag, so each test starts from the same static values.
 */
package de.norlalin.htd.android.lib.hsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ausk.Teilstrecke;
import de.norlalin.htd.android.lib.dbobj.Point;
import de.norlalin.htd.android.lib.hsm.ausknft.AusknftProzessRequest;
import unnamed.AppContext;
import unnamed.ConnectionRow;
import unnamed.SettingsCache;
import unnamed.TicketListAdapter;
import unnamed.VbaConfig;

@RunWith(RobolectricTestRunner.class)
public class AuskunftRequestTest {

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        SettingsCache.setCachedValue(7);
        SettingsCache.setValue(0);
        AuskunftResponseHandler.setForceFlag(false);
    }

    /**
     * Builds a point of type 1 with city, stop text and id, the fields the tests compare against
     * the request.
     */
    private static Point stop(String city, String stop, String id) {
        Point p = new Point();
        p.setOrtText(city);
        p.setHaltestelleText(stop);
        p.setHaltestelleId(id);
        p.setTyp(1);
        return p;
    }

    /** A connection search for "now" sends both ends with their ids, and neither date nor time. */
    @Test
    public void searchForNowSendsBothEndsWithoutTime() {
        // No time is set on the builder, and the request is expected to carry neither date nor
        // time.
        AusknftProzessRequest request = AuskunftResponseHandler.buildRequest(new HsmRequestBuilder.Builder()
                .setRequestParams("vba").setStart(stop("Essen", "Hbf", "E1")).setZiel(stop("Bochum", "Hbf", "B1"))
                .setEditedEnd(3).setUsage(1).build());

        assertEquals("vba", request.getRqp());
        assertEquals("Essen", request.getOrtVonDecoded());
        assertEquals("Hbf", request.getHstVonDecoded());
        assertEquals("E1", request.getIdVon());
        assertEquals("Bochum", request.getOrtNachDecoded());
        assertEquals("B1", request.getIdNach());
        assertNull(request.getDatum());
        assertNull(request.getZeit());
    }

    /** A search at a chosen arrival time sends date, time and the arrival flag. */
    @Test
    public void chosenArrivalTimeIsSent() {
        // Calendar.set leaves the seconds and milliseconds from getInstance, which the
        // minute-level format ignores.
        Calendar time = Calendar.getInstance();
        time.set(2026, Calendar.MARCH, 5, 14, 30);
        // This builder uses setMode and setPoint instead of setRequestParams and setStart. The
        // checks below cover only date, time and the arrival flag.
        AusknftProzessRequest request = AuskunftResponseHandler.buildRequest(new HsmRequestBuilder.Builder()
                .setMode("vba").setPoint(stop("Essen", "Hbf", "E1")).setZiel(stop("Bochum", "Hbf", "B1"))
                .setEditedEnd(3).setTime(time).setArrival(true).build());

        // Date is formatted as day.month.year and time as hours:minutes, so 5 March 2026 at 14:30
        // gives 05.03.2026 and 14:30.
        assertEquals("05.03.2026", request.getDatum());
        assertEquals("14:30", request.getZeit());
        assertTrue(request.isArrival());
    }

    /** In a connection's detailed view with its stops shown, each intermediate stop shows its own time. */
    @Test
    public void eachIntermediateStopShowsItsOwnTime() {
        Teilstrecke leg = new Teilstrecke();
        leg.zwischenhalte = new ArrayList<>();
        // The leg shows its intermediate stops, which puts it in the detailed view the test is
        // about.
        leg.showZwischenhalte(true);
        List<ConnectionRow> rows = new ArrayList<>();
        // Both rows share the same leg, whose stop list gains one stop per loop pass, so row i and
        // stop i line up and row 1 belongs to 14:20.
        for (String time : new String[] {"14:10", "14:20"}) {
            Point stop = stop("Essen", "Markt", "E2");
            stop.setDatumZeitSoll("2026-03-05T" + time + ":00");
            leg.zwischenhalte.add(stop);
            ConnectionRow row = new ConnectionRow();
            row.teilstrecke = leg;
            row.targetName = stop.getPointText();
            row.rowType = 15;
            rows.add(row);
        }
        TicketListAdapter adapter = new TicketListAdapter(RuntimeEnvironment.getApplication(), rows,
                new VbaConfig(0, 0, "", "", "", "", ""));

        // Row 1 is built without a view to reuse, and its arrival time field must show the second
        // stop's 14:20, not the first stop's 14:10.
        View second = adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("14:20", ((TextView) second.findViewById(R.id.vbaverbindung_list_row_arrival_time)).getText().toString());
    }
}
