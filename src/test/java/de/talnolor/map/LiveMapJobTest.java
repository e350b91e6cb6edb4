package de.talnolor.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.MatchingJourney;
import de.talnolor.haconmap.api.overlays.LiveMarkerOverlay;
import de.talnolor.haconmap.api.overlays.Overlay;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.main.TalnolorApp;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.testutil.DrawerEntries;
import de.talnolor.testutil.RunningApp;
import de.talnolor.utils.DateTimeUtils;
import stubserver.hci.Hci;

/**
 * The live map: Drawer → Live map shows the vehicles that the timetable backend reports in the map's area, with their
 * line names; a tap on a vehicle opens its flyout; after the fetcher's pause the next answer moves them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class LiveMapJobTest {

    @Test
    public void liveMapShowsTheVehiclesOfTheArea() {
        TalnolorApp app = RunningApp.start();
        // a phone at the Hauptbahnhof stop, where the map opens; the phone's and the server's clocks show 12:08, when
        // an S 2 and two buses are on their way near it
        RunningApp.locate(app, 52.5250, 13.3690);
        Instant time = LocalDate.now().atTime(12, 8).atZone(ZoneId.systemDefault()).toInstant();
        setClocks(time);

        MapScreen screen = (MapScreen) DrawerEntries.open(app, "livemap");
        MapViewModel viewModel = screen.getViewModel();
        MapView map = (MapView) screen.mapComponent.getMapFragment().requireView();
        // the answer's vehicles in the map's area are on the map, a marker each with its line's name
        Map<LiveMarkerOverlay, GeoPoint> vehicles = new HashMap<>();
        for (int i = 0; i < 200 && (vehicles.isEmpty() || vehicles.size() != viewModel.getJourneys().getValue().size()); i++) {
            RunningApp.idle();
            vehicles = vehicles(map);
        }
        List<String> answered = new ArrayList<>();
        for (MatchingJourney journey : viewModel.getJourneys().getValue().values()) {
            answered.add(journey.getJourney().getProduct().getName());
        }
        answered.sort(null);
        assertEquals(List.of("Bus 100", "Bus 100", "S 2"), answered);
        List<String> names = new ArrayList<>();
        GeoRect area = viewModel.getGeoRectZoomData().getValue();
        LiveMarkerOverlay train = null;
        for (Map.Entry<LiveMarkerOverlay, GeoPoint> vehicle : vehicles.entrySet()) {
            names.add(vehicle.getKey().getLabel());
            assertTrue(vehicle.getValue() + " in " + area, area.contains(vehicle.getValue()));
            train = "S 2".equals(vehicle.getKey().getLabel()) ? vehicle.getKey() : train;
        }
        names.sort(null);
        assertEquals(answered, names);

        // a tap on the train opens its flyout: the train and its direction
        tap(map, screen.mapComponent.toPixels(train.getPosition(), new Point()));
        assertNotNull(viewModel.getSelectedJourneyId().getValue());
        assertNotNull(RunningApp.findText(app.getWindow().getDecorView(), "S 2"));
        assertNotNull(RunningApp.findText(app.getWindow().getDecorView(), "Hafen"));

        // a minute later, the answer after the fetcher's pause moves the train on
        GeoPoint before = train.getPosition();
        setClocks(time.plusSeconds(60));
        for (int i = 0; i < 400 && before.equals(train.getPosition()); i++) {
            RunningApp.idle();
        }
        assertTrue(before + " → " + train.getPosition(), vehicles(map).containsKey(train) && !before.equals(train.getPosition()));
    }

    /** The phone's clock (the app's) and the timetable server's clock show {@code time}. */
    private static void setClocks(Instant time) {
        Clock clock = Clock.fixed(time, ZoneId.systemDefault());
        DateTimeUtils.setClock(clock);
        Hci.clock = clock;
    }

    /** The vehicle markers on the map, with their positions. */
    private static Map<LiveMarkerOverlay, GeoPoint> vehicles(MapView map) {
        Map<LiveMarkerOverlay, GeoPoint> found = new HashMap<>();
        for (Overlay overlay : map.getOverlayManager()) {
            if (overlay instanceof LiveMarkerOverlay) {
                found.put((LiveMarkerOverlay) overlay, ((LiveMarkerOverlay) overlay).getPosition());
            }
        }
        return found;
    }

    /** A finger's tap at {@code point} of the map; it counts as a tap once no second tap follows. */
    private static void tap(MapView map, Point point) {
        long down = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        RunningApp.idle();
    }
}
