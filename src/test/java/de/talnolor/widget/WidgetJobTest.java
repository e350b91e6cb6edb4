package de.talnolor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import de.talnolor.android.R;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.RunningApp;
import de.talnolor.widget.services.ConnectionWidgetActivity;
import de.talnolor.widget.services.StationWidgetActivity;
import de.talnolor.widget.services.TalnolorConnectionWidgetProvider;
import de.talnolor.widget.services.TalnolorStationWidgetProvider;

/**
 * Widgets: a station-board widget and a connection widget placed on the home screen are configured through
 * their configure screens, which offer the user's earlier searches; after their update they show the chosen
 * stop's departures and the chosen trip's connections.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class WidgetJobTest {

    /**
     * The home screen places a widget of {@code provider} and opens its configure screen, where the user picks
     * the history entry that shows {@code entry}; the screen closes, accepting the widget. Returns its id.
     */
    private static int place(Class<? extends AppWidgetProvider> provider, int layout,
            Class<? extends TalnolorApp> configure, String entry) {
        ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()));
        int id = home.createWidget(provider, layout);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), configure)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        TalnolorApp screen = RunningApp.start(configure, intent);
        // one widget service on a device; Robolectric gives each context its own, so the screen's knows it too
        shadowOf(AppWidgetManager.getInstance(screen)).bindAppWidgetId(id, new android.content.ComponentName(screen, provider));
        RunningApp.tap(RunningApp.waitForText(screen, entry));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return id;
    }

    /** Idles until the widget shows {@code text}; the widget's view then. */
    private static TextView widgetText(int id, String text) {
        ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()));
        for (int i = 0; i < 300; i++) {
            RunningApp.idle();
            View widget = home.getViewFor(id);
            TextView found = widget == null ? null : find(widget, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A visible text view in the widget whose text holds {@code text} (a widget's views hang in no window). */
    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void configuredWidgetsShowDeparturesAndConnections() {
        TalnolorApp app = RunningApp.start();
        // the user looks up the departures at Nordpark and the connections from Westend to Flughafen
        RunningApp.open(app, "departure");
        RunningApp.tap(app.findViewById(R.id.input_station));
        ((EditText) app.findViewById(R.id.input_location_name)).setText("nord");
        RunningApp.tap(RunningApp.waitForText(app, "Nordpark"));
        RunningApp.tap(app.findViewById(R.id.button_search_default));
        assertNotNull(RunningApp.waitForText(app, "Universität"));
        RunningApp.enterTrip(app);
        RunningApp.tap(app.findViewById(R.id.button_search_default));
        assertNotNull(RunningApp.waitForText(app, "0 changes"));

        // the station-board widget shows the departures at Nordpark: the S 2 towards Hafen, the U 5 towards Universität
        int board = place(TalnolorStationWidgetProvider.class, R.layout.haf_widget_station_table, StationWidgetActivity.class, "Nordpark");
        assertNotNull(widgetText(board, "Hafen"));
        assertNotNull(widgetText(board, "Universität"));
        assertNotNull(widgetText(board, "Nordpark"));

        // the connection widget shows the connections from Westend to Flughafen with the RE 1
        int trip = place(TalnolorConnectionWidgetProvider.class, R.layout.haf_widget_connection, ConnectionWidgetActivity.class, "Flughafen");
        assertNotNull(widgetText(trip, "RE 1"));
        assertNotNull(widgetText(trip, "Westend"));
    }
}
