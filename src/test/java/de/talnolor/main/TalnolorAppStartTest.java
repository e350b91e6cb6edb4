package de.talnolor.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorApplication;
import de.talnolor.testutil.FakeAndroidKeyStore;

/** The app starts: its Application and the launcher activity come up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TalnolorAppStartTest.App.class)
public class TalnolorAppStartTest {

    /**
     * The app's own Application on a machine whose keystore is {@link FakeAndroidKeyStore}; WorkManager is
     * set up first, as the manifest's startup provider does on a device. (A JVM of its own: app/pom.xml.)
     */
    public static class App extends TalnolorApplication {
        @Override
        public void attachBaseContext(Context base) {
            FakeAndroidKeyStore.install();
            super.attachBaseContext(base);
        }

        @Override
        public void onCreate() {
            WorkManager.initialize(this, new Configuration.Builder().build());
            super.onCreate();
        }
    }

    @Test
    public void launcherAsksForLocationAndShowsMainContent() throws InterruptedException {
        TalnolorApp activity = Robolectric.buildActivity(TalnolorApp.class).setup().get();
        ShadowActivity.PermissionsRequest request = null;
        // The startup tasks run in coroutines: the permission check asks for the location, and the
        // main content comes once every task is done.
        for (int i = 0; i < 200 && activity.findViewById(R.id.drawer_layout) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (request == null && (request = shadowOf(activity).getLastRequestedPermission()) != null) {
                assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[] {PackageManager.PERMISSION_GRANTED});
            }
            Thread.sleep(50);
        }
        assertNotNull(request);
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        assertFalse(activity.isFinishing());
    }
}
