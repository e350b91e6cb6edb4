/*
 * Saves app settings across restarts in two key-value stores that StorageFacade opens:
 * "rmsonoffmode" for the offline switch and "AppSettings" for everything else. Booleans are stored
 * as the strings "1" and "0". The selected connection group id is kept in memory and is written to
 * storage only when the config enables persistence. The constructor reads MainConfig, so a
 * MainConfig instance must exist before the first getInstance call.
 */
package de.talnolor.app;

import de.talnolor.data.kernel.KernelManager;
import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.StorageFacade;

/**
 * Used to store and restore settings with persistent storage for app restarts
 */
public class AppSettingsManager {

    /**
     * Created on the first getInstance call and then reused.
     */
    public static AppSettingsManager instance;
    public final KeyValueStore rmsOnOffStorage;
    public final KeyValueStore appSettingsStorage;
    /**
     * Read once at construction, default false, so later config changes are not picked up.
     */
    public final boolean persistSelectedGroup;
    /**
     * Null until restoreSelectedGroup or setSelectedGroupId assigns it.
     */
    public String selectedGroupId;

    public AppSettingsManager() {
        rmsOnOffStorage = StorageFacade.openStore("rmsonoffmode");
        appSettingsStorage = StorageFacade.openStore("AppSettings");
        persistSelectedGroup = MainConfig.getInstance().getBoolean("CONNECTION_GROUPS_PERSIST_SELECTED_GROUP", false);
    }

    public static AppSettingsManager getInstance() {
        if (null == instance) {
            instance = new AppSettingsManager();
        }
        return instance;
    }

    /**
     * Get the identifier of the stored selected connection group (if any)
     *
     * @return the selected group id
     */
    public String getSelectedGroupId() {
        return selectedGroupId;
    }

    /**
     * Restore the selected group if is has been selected and is stored
     */
    public void restoreSelectedGroup() {
        if (persistSelectedGroup) {
            // May still be null if no id was ever saved.
            selectedGroupId = appSettingsStorage.get("selectedGroupId");
        } else {
            // Without persistence, a selection never survives a restart.
            selectedGroupId = null;
        }
    }

    public boolean isOffline() {
        // An explicit OFFLINE or ONLINE search method decides at once. Any other method falls
        // through to the stored switch.
        if (MainConfig.getInstance().getSearchMethod() == MainConfig.SearchMethod.OFFLINE) {
            return true;
        }

        if (MainConfig.getInstance().getSearchMethod() == MainConfig.SearchMethod.ONLINE) {
            return false;
        }

        /*
         * check usage of RMS
         */
        boolean offline = true;
        String rmsOn = rmsOnOffStorage.get("rmsonoffmode");
        // Only the exact string "1" counts as on. A missing value or "0" means online.
        if ((rmsOn == null) || (!rmsOn.equals("1"))) {
            //RMS nicht benutzen
            offline = false;
        } else {
            // In offline or hybrid search the kernel must also be ready. For example, a stored "1"
            // with the kernel not ready gives false.
            if (MainConfig.getInstance().isOfflineOrHybridSearch()) {
                /*
                 * check availability of KERNEL
                 */
                if (!KernelManager.isKernelReady()) {
                    offline = false;
                }
            }
        }
        return offline;
    }

    public boolean isKidsAppOnboardingDone() {
        return "1".equals(appSettingsStorage.get("kidsAppOnboarding"));
    }

    public Boolean getSubGroupVisible(String subGroupId) {
        String value = appSettingsStorage.get("subGroupVisible_" + subGroupId);
        // Returns null when nothing is stored, so the caller can apply its own default.
        return value == null ? null : value.equals("1");
    }

    public boolean isTrackingEnabled() {
        String enabled = appSettingsStorage.get("tracking");
        if (enabled == null) {
            // Until the user chooses, the config default applies, and that default is true if the
            // key is missing.
            return MainConfig.getInstance().getBoolean("TRACKING_ENABLED_DEFAULT", true);
        }
        return "1".equals(enabled);
    }

    public void setRmsOnOffMode(boolean on) {
        // The switch is stored only in HYBRID mode. Calls in any other mode change nothing.
        if (MainConfig.getInstance().getSearchMethod() != MainConfig.SearchMethod.HYBRID) {
            return;
        }

        rmsOnOffStorage.put("rmsonoffmode", on ? "1" : "0");
    }

    public void setKidsAppOnboardingDone() {
        appSettingsStorage.put("kidsAppOnboarding", "1");
    }

    public void setSelectedGroupId(String selectedGroupId2) {
        selectedGroupId = selectedGroupId2;
        if (persistSelectedGroup) {
            // The in-memory id is always updated, but storage is written only when persistence is
            // on.
            appSettingsStorage.put("selectedGroupId", selectedGroupId2);
        }
    }

    public void setSubGroupVisible(String subGroupId, boolean visible) {
        // Builds the same key as getSubGroupVisible, so the two stay in step.
        appSettingsStorage.put("subGroupVisible_" + subGroupId, visible ? "1" : "0");
    }

    public void setTrackingEnabled(boolean enabled) {
        appSettingsStorage.put("tracking", enabled ? "1" : "0");
    }

}
