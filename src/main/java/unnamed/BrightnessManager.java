/*
 * Keeps the device's system brightness as a fraction in app preferences and sets an activity's
 * window brightness. When resuming, the window is set to full brightness; otherwise it gets the
 * saved fraction.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

import java.util.Arrays;

public final class BrightnessManager {

    /**
     * On resume, the system value divided by 255 is stored and 1.0 is returned. Otherwise the
     * stored value is returned, defaulting to 0.5.
     */
    public static float getScreenBrightness(Context context, boolean onResume) {

        float currentBrightness = 0.5f;

        if (onResume) {
            try {
                // The system value is on a 0–255 scale, e.g. 128 is stored as about 0.502. If the
                // read throws, nothing is stored and 0.5 is returned.
                float currentBrightnessTemp = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);

                AppLog.info("BrightnessManager", "brightness: " + currentBrightnessTemp);
                currentBrightness =  (currentBrightnessTemp / 255f);
                AppPrefs.setLocalBrightness(currentBrightness);
                currentBrightness = 1.0f;
            } catch (Exception e) {
                AppLog.error("BrightnessManager",
                        "Error while loading brightness. " + Arrays.toString(e.getStackTrace()));
            }
        }else{
            currentBrightness = AppPrefs.getLocalBrightness(currentBrightness);
        }
        return currentBrightness;
    }

    public static void applyBrightness(Activity activity, boolean onResume) {

        if (activity != null) {
            // Changing the copy from getAttributes has no effect until it is passed back through
            // setAttributes. A null activity is skipped.
            WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
            layout.screenBrightness = getScreenBrightness(activity, onResume);
            activity.getWindow().setAttributes(layout);
        }
    }
    
}
