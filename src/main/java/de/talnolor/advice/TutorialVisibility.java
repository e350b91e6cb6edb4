/*
 * Decides whether the tutorial should appear, once per configured tutorial id, and records the
 * shown id in the "firststart" store as a side effect.
 */
package de.talnolor.advice;

import de.talnolor.app.AppConfig;
import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.StorageFacade;

public class TutorialVisibility {

    public static boolean shouldShowTutorial(boolean isAppUpdate) {
        KeyValueStore firstStart = StorageFacade.openStore("firststart");

        boolean showTutorial = AppConfig.getInstance2().getBoolean("TUTORIAL_ENABLED", false);

        // With TUTORIAL_IGNORE_APP_UPDATE set, a call that is not an app update never shows the
        // tutorial.
        if (!isAppUpdate && AppConfig.getInstance2().getBoolean("TUTORIAL_IGNORE_APP_UPDATE", false)) {
            showTutorial = false;
        }

        // show once per tutorial id
        if (showTutorial && !(firstStart.contains("tutorialShown") && firstStart.get("tutorialShown").equals(AppConfig.getInstance2().getString("TUTORIAL_ID", "1")))) {
            // The id is stored before returning true, so any later call with the same TUTORIAL_ID
            // returns false; a new id shows the tutorial again.
            firstStart.put("tutorialShown", AppConfig.getInstance2().getString("TUTORIAL_ID", "1"));
            return true;
        }

        return false;
    }
}
