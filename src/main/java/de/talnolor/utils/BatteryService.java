package de.talnolor.utils;

import android.content.Context;
import android.os.BatteryManager;

/**
 * Reads the device's battery charge.
 */
public class BatteryService {

    private final Context context;

    public BatteryService(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The remaining battery charge in percent (0 to 100); a device that reports no battery gives
     * a value outside that range.
     */
    public int getCurrentPercentage() {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (batteryManager == null) {
            return -1;
        }
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }
}
