package de.talnolor.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsService;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorApplication;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.main.TalnolorApp;
import de.talnolor.navigation.NavigationService;
import stubserver.StubServers;

/**
 * The whole app as its user starts it: the app's own Application and the launcher activity, against the
 * stand-in servers of stubs/server. A test class that uses it runs in a JVM of its own (app/pom.xml's
 * app-start execution: TalnolorAppStartTest and every *JobTest), since the start sets the app's singletons.
 */
public final class RunningApp {

    /** The permission request that the last start answered. */
    public static ShadowActivity.PermissionsRequest locationRequest;

    private RunningApp() {
    }

    /**
     * The app's Application on a machine whose keystore is {@link FakeAndroidKeyStore}; WorkManager is set up
     * first, as the manifest's startup provider does on a device, and the stand-in servers are running.
     */
    public static class App extends TalnolorApplication {
        @Override
        public void attachBaseContext(Context base) {
            FakeAndroidKeyStore.install();
            super.attachBaseContext(base);
        }

        @Override
        public void onCreate() {
            try {
                StubServers.start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // As on a device, the app's process carries its name, so WorkManager runs work in it.
            getApplicationInfo().processName = getPackageName();
            if (!WorkManager.isInitialized()) {
                WorkManager.initialize(this, new Configuration.Builder().build());
            }
            super.onCreate();
        }
    }

    /**
     * Starts the launcher and lets the startup run, granting the location permission that it asks for,
     * until the main content with its drawer and the first screen is there.
     */
    public static TalnolorApp start() {
        return start(TalnolorApp.class, null);
    }

    /** Starts the given activity of the app with the intent that another app or the launcher sends. */
    public static <T extends TalnolorApp> T start(Class<T> type, Intent intent) {
        // As on a phone without a custom-tabs browser: web pages take the app's own fallback.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        // Robolectric starts no bound service by itself: the navigation service binds as on a device
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, NavigationService.class),
                Robolectric.buildService(NavigationService.class).create().get().onBind(null));
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        locationRequest = null;
        // The startup tasks run in coroutines: the permission check asks for the location, and the
        // main content comes once every task is done, and then the first screen.
        for (int i = 0; i < 200 && (activity.findViewById(R.id.drawer_layout) == null
                || activity.screenNavigation.getScreenAt(ViewNavigation.ContainerId.MAIN) == null); i++) {
            idle();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (locationRequest == null && request != null) {
                locationRequest = request;
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[] {PackageManager.PERMISSION_GRANTED});
            }
        }
        return activity;
    }

    /** The texts that the activity's visible views show, in the order of the view tree. */
    public static List<String> shownTexts(Activity activity) {
        return shownTexts(activity.getWindow().getDecorView());
    }

    /** The texts that the view and its visible children show. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Lays a setting over the app's settings table, as a deployment's table lays its keys over haf_config_merge;
     * set before the start, which reads it.
     */
    public static void deploy(String key, String value) {
        ((de.talnolor.app.config.ResourceConfig) de.talnolor.app.AppConfig.getInstance2().config).properties.setProperty(key, value);
    }

    /** A phone that may locate itself, with location on, whose last position is the given point. */
    public static void locate(TalnolorApp app, double latitude, double longitude) {
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setAccuracy(20);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) app.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Runs what the main looper holds and the next frame (layout, lists), and gives background work a moment. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Opens a stack of the main navigation as its menu entry does: the action's intent reaches the running launcher. */
    public static void open(TalnolorApp activity, String tag) {
        NavigationActionProvider.INSTANCE.getActionByTag(tag).execute(activity);
        // a resumed launcher takes its own intent in place (TalnolorApp.startActivity) and starts nothing
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            activity.onNewIntent(started);
        }
        idle();
    }

    /** Idles until a shown view in the activity has {@code text} in its text; null when none comes. */
    public static TextView waitForText(Activity activity, String text) {
        for (int i = 0; i < 200; i++) {
            idle();
            TextView found = findText(activity.getWindow().getDecorView(), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A shown text view under {@code root} whose text holds {@code text}. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The part of a request field that takes the finger: the overlay above its input. */
    public static View overlay(Activity activity, int field) {
        return overlay((ViewGroup) activity.findViewById(field));
    }

    /** The overlay of a request field that is found by its view rather than by its id. */
    public static View overlay(ViewGroup input) {
        for (int i = 0; i < input.getChildCount(); i++) {
            if (input.getChildAt(i).isClickable()) {
                return input.getChildAt(i);
            }
        }
        return input;
    }

    /** The user opens the trip planner and picks Westend as start and Flughafen as target. */
    public static void enterTrip(TalnolorApp app) {
        open(app, "connection");
        tap(overlay(app, R.id.input_start));
        ((android.widget.EditText) app.findViewById(R.id.input_location_name)).setText("west");
        tap(waitForText(app, "Westend"));
        tap(overlay(app, R.id.input_target));
        ((android.widget.EditText) app.findViewById(R.id.input_location_name)).setText("flug");
        tap(waitForText(app, "Flughafen"));
    }

    /** The user plans Westend → Flughafen and opens the first connection; its details show its train. */
    public static void openTripDetails(TalnolorApp app) {
        enterTrip(app);
        tap(app.findViewById(R.id.button_search_default));
        tap(waitForText(app, "0 changes"));
        if (waitForText(app, "1 towards") == null) {
            throw new AssertionError("the connection's details do not show");
        }
    }

    /**
     * The user plans Westend → Flughafen, saves the first connection from its details and opens it again from
     * the saved connections entry; its details show.
     */
    public static void openSavedConnection(TalnolorApp app) {
        openTripDetails(app);
        tap(app.findViewById(R.id.button_action_favorite));
        open(app, "saved_connections");
        tap(waitForText(app, "Flughafen"));
        if (waitForText(app, "1 towards") == null) {
            throw new AssertionError("the saved connection's details do not show");
        }
    }

    /** Taps {@code view} as a finger does: on the nearest clickable view that holds it. */
    public static void tap(View view) {
        View v = view;
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }
}
