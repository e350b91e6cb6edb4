/*
 * Onboarding runs only when the config flag (default off) is set and the stored done flag is not;
 * markOnboardingCompleted sets that flag.
 */
package de.talnolor.planner.kidsapp.onboarding;

import de.talnolor.app.AppConfig;
import de.talnolor.app.AppSettingsManager;

public class OnboardingUtils {

    public static boolean isOnboardingEnabled() {
        return AppConfig.getInstance().getBoolean("KIDSAPP_ENABLE_ONBOARDING", false)
                && !AppSettingsManager.getInstance().isKidsAppOnboardingDone();
    }

    public static void markOnboardingCompleted() {
        AppSettingsManager.getInstance().setKidsAppOnboardingDone();
    }

}
