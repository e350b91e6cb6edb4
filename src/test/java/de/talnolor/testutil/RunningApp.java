package de.talnolor.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorApplication;
import de.talnolor.main.TalnolorApp;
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
            startStubServers();
            WorkManager.initialize(this, new Configuration.Builder().build());
            super.onCreate();
        }
    }

    /**
     * The stand-in servers listen on one port of this machine, which test runs in other JVMs may hold for a
     * while: the start waits for it up to three minutes.
     */
    private static void startStubServers() {
        for (int attempt = 0; ; attempt++) {
            try {
                StubServers.start();
                return;
            } catch (BindException e) {
                if (attempt == 180) {
                    throw new UncheckedIOException(e);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw new UncheckedIOException(e);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * Starts the launcher and lets the startup run, granting the location permission that it asks for,
     * until the main content with its drawer is there.
     */
    public static TalnolorApp start() {
        return start(TalnolorApp.class, null);
    }

    /** Starts the given activity of the app with the intent that another app or the launcher sends. */
    public static <T extends TalnolorApp> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        locationRequest = null;
        // The startup tasks run in coroutines: the permission check asks for the location, and the
        // main content comes once every task is done.
        for (int i = 0; i < 200 && activity.findViewById(R.id.drawer_layout) == null; i++) {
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

    /** Runs what the main looper holds, and gives background work a moment. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
