package de.talnolor.advice;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;

/**
 * Utility class to show a tutorial, which can be updated via the config.
 */
public class Tutorial {
    /**
     * The name of the map with data concerning the tutorial.
     */
    public static final String RMSMAP_TUTORIAL_NAME = "firststart";
    /**
     * The key in the map with data concerning the tutorial.
     */
    public static final String RMSMAP_TUTORIAL_SHOWN_ID = "tutorialShown";

    /**
     * Returns true if a tutorial dialog must be shown. If this returns <code>true</code>
     * it also updates the persistent storage for the shown id, so that this will not
     * return <code>true</code> when called again.
     * <p/>
     * Even if the config parameter TUTORIAL_ENABLED is true
     * this returns false, if the param TUTORIAL_IGNORE_APP_UPDATE is true
     * and the app was not calling after reinstallation.
     *
     * @param isCallingAfterInstall true if you call this after installation
     * @return true if the tutorial must be shown
     */
    public static boolean mustShowTutorialDialog(boolean isCallingAfterInstall) {

        // This check writes to storage, so calling it consumes the tutorial for the current id.
        MapStorage map = StorageFactory.getMap(RMSMAP_TUTORIAL_NAME);
        // True when this is not a call after installation and the config says app updates must not
        // bring up the tutorial.
        boolean isCallingAfterInstallAndShallBeDeaktivated = !isCallingAfterInstall && TalnolorConfig.getInstance().getBool("TUTORIAL_IGNORE_APP_UPDATE", false);
        // tutorial must not be shown if it is not activated or the parameter usage concerning app update is activated and it is not a activation after reinstallation
        boolean tutorialMustBeShown = !isCallingAfterInstallAndShallBeDeaktivated && TalnolorConfig.getInstance().getBool("TUTORIAL_ENABLED", false);

        // determine, if tutorial was already shown
        boolean tutorialWasShown = map.containsKey(RMSMAP_TUTORIAL_SHOWN_ID) && map.get(RMSMAP_TUTORIAL_SHOWN_ID).equals(TalnolorConfig.getInstance().getString("TUTORIAL_ID", "1"));

        // now combine all conditions
        boolean mustWelcome = tutorialMustBeShown && !tutorialWasShown;
        // The current TUTORIAL_ID (default "1") is stored, so changing the id in the config shows
        // the tutorial once more.
        if (mustWelcome) {
            // mark tutorial as shown
            map.put(RMSMAP_TUTORIAL_SHOWN_ID, TalnolorConfig.getInstance().getString("TUTORIAL_ID", "1"));
        }
        return mustWelcome;
    }
}
