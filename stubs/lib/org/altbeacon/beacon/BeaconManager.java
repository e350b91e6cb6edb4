/*
 * Stand-in for org.altbeacon.beacon.BeaconManager (AltBeacon Android library, not served by the
 * registry). Only the members this project calls: getInstanceForApplication, checkAvailability,
 * getRangedRegions and setBackgroundMode, on top of Android's own Bluetooth LE API.
 */
package org.altbeacon.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One manager per application.
 */
public class BeaconManager {
    private static BeaconManager instance;

    private final Context context;
    private final Set<Region> rangedRegions = new LinkedHashSet<>();
    private boolean backgroundMode;

    private BeaconManager(Context context) {
        this.context = context;
    }

    public static synchronized BeaconManager getInstanceForApplication(Context context) {
        if (instance == null) {
            instance = new BeaconManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * True when the device supports Bluetooth LE and Bluetooth is switched on.
     */
    public boolean checkAvailability() {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * The regions being ranged at the moment (ranging is started through the library's
     * startRangingBeacons, which nothing in this project calls).
     */
    public Collection<Region> getRangedRegions() {
        return Collections.unmodifiableSet(rangedRegions);
    }

    /**
     * Switches between the foreground and the slower background scan periods.
     */
    public void setBackgroundMode(boolean backgroundMode) {
        this.backgroundMode = backgroundMode;
    }
}
