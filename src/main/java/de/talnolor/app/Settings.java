/*
 * Keeps user-level app settings in named MapStorage maps and combines them with MainConfig values
 * to decide how the app behaves. A lazily created singleton holds the storage handles plus two
 * in-memory values, the connection sort mode and the selected connection group. Those two values
 * are written to storage only when the matching config switch is on. Both stay null until their
 * init method or setter runs, so callers must call initConnectionSortMode and
 * initSelectedConnectionGroupId first. The home location is stored only by name and is resolved
 * back through the location history.
 */
package de.talnolor.app;

import androidx.annotation.NonNull;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.jni.HLibTalnolorKernel;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;
import de.talnolor.wear.WearDataItemSynchronizer;
import de.talnolor.wear.WearUtils;

public class Settings {
    /**
     * Created on the first getInstance call; the constructor is private, so getInstance is the
     * only way to obtain it.
     */
    private static Settings instance = null;

    private final MapStorage homeInfoStorage = StorageFactory.getMap("HomeInfo");
    private final MapStorage securityStorage = StorageFactory.getMap("Security");
    private final MapStorage localeStorage = StorageFactory.getMap("locale");
    private final MapStorage onOffModeStorage = StorageFactory.getMap("rmsonoffmode");
    private final MapStorage appSettingsStorage = StorageFactory.getMap("AppSettings");

    /**
     * Both flags are read once, when the singleton is built. They decide whether the sort mode and
     * the selected group go to appSettingsStorage or stay in memory only.
     */
    private boolean persistSortMode = MainConfig.getInstance().getBool("OVERVIEW_PERSIST_SORT_MODE", false);
    private boolean persistSelectedGroup = MainConfig.getInstance().getBool("CONNECTION_GROUPS_PERSIST_SELECTED_GROUP", false);

    private TalnolorDataTypes.ConnectionSortMode connectionSortMode;
    private String selectedConnectionGroupId;

    private Settings() {
    }

    public static Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    /**
     * Adds the location to the history before storing it, because getHomeLocation can only find
     * the home again as a history entry. Null removes the stored name, and in both cases a
     * connected wear device is told about the change.
     */
    public void setHomeLocation(Location location) {
        History.add(location);

        if (location == null) {
            homeInfoStorage.remove("home");
            if (WearUtils.hasWearDevice) {
                WearDataItemSynchronizer.getInstance().removeHomeLocationOnWear(null);
            }
        } else {
            // Only the name is stored, not the whole location.
            homeInfoStorage.put("home", location.getName());
            if (WearUtils.hasWearDevice) {
                WearDataItemSynchronizer.getInstance().sendHomeLocationToWear(location, null);
            }
        }
    }

    /**
     * Builds a lookup key from the stored name and searches the location history with it; returns
     * null when no matching entry exists.
     */
    public Location getHomeLocation() {
        HistoryItem<SmartLocation> item = History.getLocationHistory().getItem(new SmartLocation(new Location(this.homeInfoStorage.get("home"))));
        return item != null ? item.getData().getLocation() : null;
    }

    public void setContactsAccessAllowed(boolean allowed) {
        this.securityStorage.put("AddressAccess", allowed ? "1" : "0");
    }

    public boolean isContactsAccessAllowed() {
        // Access counts as allowed when the config does not ask for a contacts warning at all;
        // otherwise only a stored "1" from setContactsAccessAllowed(true) allows it.
        return !MainConfig.getInstance().showWarnAccessContacts() || "1".equals(this.securityStorage.get("AddressAccess"));
    }

    public void setTrackingAllowed(boolean allowed) {
        this.appSettingsStorage.put("tracking", allowed ? "1" : "0");
    }

    public boolean isTrackingAllowed() {
        String allowed = this.appSettingsStorage.get("tracking");
        // Nothing stored yet means the user never chose, so the config default applies, which is
        // true if the key is missing.
        if (allowed == null) {
            return MainConfig.getInstance().getBool("TRACKING_ENABLED_DEFAULT", true);
        }
        return "1".equals(allowed);
    }

    public void setOffLineMode(boolean value) {
        // Only the hybrid search method lets the user switch modes; for the other methods the call
        // is ignored and isInOfflineMode decides from the method alone.
        if (MainConfig.getInstance().getSearchMethod() != MainConfig.SearchMethod.HYBRID) {
            return;
        }

        this.onOffModeStorage.put("rmsonoffmode", value ? "1" : "0");
    }

    public boolean isInOfflineMode() {
        if (MainConfig.getInstance().getSearchMethod() == MainConfig.SearchMethod.OFFLINE) {
            return true;
        }

        if (MainConfig.getInstance().getSearchMethod() == MainConfig.SearchMethod.ONLINE) {
            return false;
        }

        // Hybrid case: offline only when the user stored "1"; null or any other value means
        // online.
        String offlineModeValue = this.onOffModeStorage.get("rmsonoffmode");

        if (offlineModeValue == null || !offlineModeValue.equals("1")) {//if "offline mode" wasn't enabled by the user
            return false;
        }

        // Even when offline mode is chosen, report online while the offline kernel is in use but
        // not yet initialized.
        if (TalnolorConfig.getInstance().useOfflineKernel() && !HLibTalnolorKernel.isInitialized()) {//offline kernel is not ready
            return false;
        }

        return true;
    }

    public void setConnectionSortMode(TalnolorDataTypes.ConnectionSortMode connectionSortMode) {
        this.connectionSortMode = connectionSortMode;

        if (persistSortMode) {
            // The enum name is stored so that loadConnectionSortMode can restore it with valueOf.
            this.appSettingsStorage.put("connectionSortMode", connectionSortMode.name());
        }
    }

    public TalnolorDataTypes.ConnectionSortMode getConnectionSortMode() {
        return connectionSortMode;
    }

    /**
     * Must run before getConnectionSortMode is relied on; without persistence every start begins
     * with TIME.
     */
    public void initConnectionSortMode() {
        if (persistSortMode) {
            this.connectionSortMode = loadConnectionSortMode();
        } else {
            this.connectionSortMode = TalnolorDataTypes.ConnectionSortMode.TIME;
        }
    }

    @NonNull
    private TalnolorDataTypes.ConnectionSortMode loadConnectionSortMode() {
        TalnolorDataTypes.ConnectionSortMode mode;
        try {
            // valueOf throws for a missing value (null) or for a name not in the enum; the catch
            // below turns both into TIME.
            mode = TalnolorDataTypes.ConnectionSortMode.valueOf(this.appSettingsStorage.get("connectionSortMode"));
            // A stored mode that the config no longer offers falls back to TIME and is written
            // back, so the stored value is valid next time.
            if (!isSortModeAvailable(mode)) {
                mode = TalnolorDataTypes.ConnectionSortMode.TIME;
                if (persistSortMode) {
                    this.appSettingsStorage.put("connectionSortMode", mode.name());
                }
            }
        } catch (Exception e) {
            mode = TalnolorDataTypes.ConnectionSortMode.TIME;
        }
        return mode;
    }

    /**
     * Linear search through the configured modes; an empty list makes every mode unavailable.
     */
    private boolean isSortModeAvailable(TalnolorDataTypes.ConnectionSortMode mode) {
        for (TalnolorDataTypes.ConnectionSortMode availableSortMode : MainConfig.getInstance().getAvailableConnectionSortModes()) {
            if (availableSortMode == mode) {
                return true;
            }
        }
        return false;
    }

    public void setSelectedConnectionGroupId(String connectionGroupId) {
        this.selectedConnectionGroupId = connectionGroupId;

        if (persistSelectedGroup) {
            appSettingsStorage.put("selectedGroupId", connectionGroupId);
        }
    }

    public String getSelectedConnectionGroupId() {
        return this.selectedConnectionGroupId;
    }

    /**
     * Without persistence this resets the id to null, so calling it again clears any group chosen
     * earlier.
     */
    public void initSelectedConnectionGroupId() {
        if (persistSelectedGroup) {
            this.selectedConnectionGroupId = appSettingsStorage.get("selectedGroupId");
        } else {
            this.selectedConnectionGroupId = null;
        }
    }

    public boolean isOnboardingCompleted() {
        // Onboarding is only ever set here, never reset; any stored value other than "1" counts as
        // not completed.
        return "1".equals(appSettingsStorage.get("kidsAppOnboarding"));
    }

    public void setOnboardingCompleted() {
        appSettingsStorage.put("kidsAppOnboarding", "1");
    }

    public void setCrashlyticsEnabled(boolean enabled) {
        // Stored as the text "true" or "false", unlike the "1"/"0" flags above, so
        // isCrashlyticsEnabled compares against "true".
        appSettingsStorage.put("crashlytics", String.valueOf(enabled));
    }

    public boolean isCrashlyticsEnabled() {
        return "true".equals(appSettingsStorage.get("crashlytics"));
    }
}
