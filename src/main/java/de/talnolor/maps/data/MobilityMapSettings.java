/*
 * Holds the mobility map's settings: on/off state per feature, zoom, visible bounds, position, map
 * mode, date and traffic mode. Feature states are keyed by layer id, extended with "|" and the
 * layer's HaitiKey when one is set, or by the VIEW_MODE settings id. Changes to features, date,
 * traffic mode, position and mode are sent to the registered listeners as a setting key. An
 * internal listener saves the feature list and mode through MapStorage after each such change when
 * the configuration asks for persistent settings, and load restores the feature list under the
 * same prefix.
 */
package de.talnolor.maps.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.MyCalendar;
import de.talnolor.maps.layer.MapModeProviderLayer;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.pojo.QuickSelectionGroup;
import de.talnolor.maps.pojo.QuickSelectionItem;
import de.talnolor.proxy.datetime.DateTimeData;
import de.talnolor.storage.MapStorage;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.ListenerList;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Contains settings for mobility map.
 */
public class MobilityMapSettings implements DateTimeData {

    /**
     * Prefix under which MapConfigPersistenceManager provides the storage used by load and save.
     */
    public static final String MAPSTORAGE_PREFIX = "mobilitymapsettings";
    public static final String SETTINGS_TIME = "TIME";
    public static final String SETTING_VIEW_MODE = "VIEW_MODE";
    public static final String SETTING_CURRENT_POSITION = "CURRENT_POSITION";
    public static final String SETTING_TRAFFIC = "TRAFFIC";

    /**
     * Package-private so the internal listener can check whether settings are saved persistently.
     */
    MapConfiguration configuration;
    private Map<String, Boolean> featureEnabled;
    /**
     * Quick selection items keyed by plain layer id or settings id, without the HaitiKey suffix
     * used in featureEnabled.
     */
    private Map<String, QuickSelectionItem> featureConfigurations;
    private int currentZoomLevel;
    private GeoPoint[] bounds;
    private GeoPoint currentPosition;
    private MapMode currentMode;
    private MapModeProviderLayer alternativeLayer;
    /**
     * Set only when load reads a stored feature list.
     */
    private boolean loadSuccessful = false;
    /**
     * OR of the product masks of enabled layers, built only by load and never cleared, so repeated
     * loads can only add bits.
     */
    private int sumActivatedProductBits = 0;
    private MyCalendar date;
    /**
     * Stays -1 unless a traffic setting or a caller sets a mode; an enabled traffic setting in the
     * configuration sets 0.
     */
    private int trafficMode = -1;

    /**
     * Key passed to the listeners when the current mode changes.
     */
    private String modeChangedKey = "mapmodechanged";

    private ListenerList<OnMobilityMapSettingsChangedListener> settingsListeners =
            new ListenerList<>();

    /**
     * Features are loaded before the internal listener is added, so the changes made while loading
     * fire no save.
     */
    public MobilityMapSettings(MapConfiguration configuration) {
        this.configuration = configuration;
        featureEnabled = new HashMap<>();
        featureConfigurations = new HashMap<>();

        if (configuration != null && configuration.getMobilityMapConfiguration() != null) {
            loadFeatures(configuration);
        }

        addOnSettingsChangedListener(new InternalSettingsChangedListener(this));
    }

    private void loadFeatures(MapConfiguration mobilityMapConfiguration) {
        if (mobilityMapConfiguration.getMobilityMapConfiguration() != null
                && mobilityMapConfiguration.getMobilityMapConfiguration().getEnabled()) {
            // Nothing is loaded unless the mobility map configuration is enabled.
            for (QuickSelectionGroup groupName : mobilityMapConfiguration.getMobilityMapConfiguration().getQuickSelectionGroup()) {
                for (QuickSelectionItem layerName : groupName.getQuickSelectionItem()) {
                    String key = null;
                    // Only the first matching branch applies per item, e.g. an enabled item is
                    // never checked for its settings ref. The item carries the enabled flag of
                    // its layer.
                    if (layerName.isEnabled()) {
                        setFeatureEnabled(layerName, true);
                    } else if (layerName.getSettingsRef() != null && layerName.getSettingsRef().getId().equals(SETTING_VIEW_MODE) &&
                            layerName.getSettingsRef().getEnabled()) {
                        setFeatureEnabled(layerName, true);
                    } else if (layerName.getSettingsRef() != null && layerName.getSettingsRef().getId().equals(SETTING_TRAFFIC) &&
                            layerName.getSettingsRef().getEnabled()) {
                        // An enabled traffic setting only sets the mode; it adds no entry to
                        // featureEnabled.
                        setTrafficMode(0);
                    } else if (layerName.getSettingsRef() != null && layerName.getSettingsRef().getId().equals(SETTINGS_TIME) &&
                            layerName.getSettingsRef().getEnabled()) {
                        // An enabled time setting starts the date from a new MyCalendar.
                        setDate(new MyCalendar());
                    }
                    // Every item with a layer or settings ref is registered for
                    // getFeatureConfiguration, whether or not it was enabled above.
                    if (layerName.getLayerRef() != null) {
                        key = layerName.getLayerRef().getId();
                    } else if (layerName.getSettingsRef() != null) {
                        key = layerName.getSettingsRef().getId();
                    }
                    if (key != null) {
                        featureConfigurations.put(key, layerName);
                    }
                }
            }
        }
    }

    @Override
    public void setDate(MyCalendar date) {
        this.date = date;
        // Fires even when the date is set to null.
        notifySettingsChanged(SETTINGS_TIME);
    }

    @Override
    public MyCalendar getDate() {
        return this.date;
    }

    /**
     * Builds the same key as isFeatureEnabled; for example layer "bike" with HaitiKey "X" uses
     * "bike|X", without one just "bike". Settings refs other than VIEW_MODE are ignored.
     */
    public void setFeatureEnabled(@NonNull QuickSelectionItem item, boolean value) {

        if (item.getLayerRef() != null) {
            String key = item.getLayerRef().getId();
            if (!TextUtils.isEmpty(item.getLayerRef().getHaitiKey())) {
                key += "|" + item.getLayerRef().getHaitiKey();
            }
            putFeatureEnabled(key, value);
        } else if (item.getSettingsRef() != null && item.getSettingsRef().getId().equals(SETTING_VIEW_MODE)) {
            putFeatureEnabled(item.getSettingsRef().getId(), value);
        }
    }

    /**
     * Each call fires a change, so with persistent settings every feature switch writes storage
     * once.
     */
    private void putFeatureEnabled(@NonNull String key, boolean value) {
        featureEnabled.put(key, value);
        notifySettingsChanged(key);
    }

    public boolean isFeatureEnabled(@NonNull QuickSelectionItem item) {
        if (item.getLayerRef() != null) {
            String key = item.getLayerRef().getId();
            if (!TextUtils.isEmpty(item.getLayerRef().getHaitiKey())) {
                key += "|" + item.getLayerRef().getHaitiKey();
            }
            return isFeatureEnabled(key);
        } else if (item.getSettingsRef() != null && item.getSettingsRef().getId().equals(SETTING_VIEW_MODE)) {
            return isFeatureEnabled(item.getSettingsRef().getId());
        }
        // Items with neither a layer ref nor a VIEW_MODE settings ref are always reported as
        // disabled.
        return false;
    }

    public boolean isFeatureEnabled(@NonNull String key) {
        // Keys never set count as disabled.
        if (featureEnabled.containsKey(key)) {
            return featureEnabled.get(key);
        }
        return false;
    }

    public void setTrafficMode(int value) {
        this.trafficMode = value;
        notifySettingsChanged(SETTING_TRAFFIC);
    }

    public int getTrafficMode() {
        return this.trafficMode;
    }

    public QuickSelectionItem getFeatureConfiguration(@NonNull String key) {
        return featureConfigurations.get(key);
    }

    public int getCurrentZoomlevel() {
        return currentZoomLevel;
    }

    /**
     * Zoom, bounds and alternative layer change without notifying listeners, so they are not saved
     * through the internal listener.
     */
    public void setCurrentZoomlevel(int zoom) {
        currentZoomLevel = zoom;
    }

    public GeoPoint[] getBounds() {
        return bounds;
    }

    public void setBounds(GeoPoint[] bounds) {
        this.bounds = bounds;
    }

    @Nullable
    public GeoPoint getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(@Nullable GeoPoint currentPosition) {
        this.currentPosition = currentPosition;
        notifySettingsChanged(SETTING_CURRENT_POSITION);
    }

    public MapMode getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(MapMode currentMode) {
        this.currentMode = currentMode;
        notifySettingsChanged(modeChangedKey);
    }

    public MapModeProviderLayer getAlternativeLayer() {
        return alternativeLayer;
    }

    public void setAlternativeLayer(MapModeProviderLayer alternativeLayer) {
        this.alternativeLayer = alternativeLayer;
    }

    public void addOnSettingsChangedListener(@NonNull OnMobilityMapSettingsChangedListener listener) {
        settingsListeners.add(listener);
    }

    public void removeOnSettingsChangedListener(@NonNull OnMobilityMapSettingsChangedListener listener) {
        settingsListeners.remove(listener);
    }

    private void notifySettingsChanged(@NonNull String key) {
        // Listeners receive only the key, not the new value, and must read it back from this
        // object.
        settingsListeners.fireEvent(new SettingsChangedEvent(this, key));
    }

    /**
     * Reads the stored feature list, whose entries are separated by "/" and shaped like
     * "key#true". Each entry's key is the text before its first "#", and the feature is enabled
     * only if the entry ends with "true"; for example "bike|X#true/DEFAULT#false" enables bike|X
     * and disables DEFAULT. Since each entry goes through putFeatureEnabled, loading fires changes
     * and may rewrite storage.
     */
    public void load() {
        try {
            MapStorage storage = MapConfigPersistenceManager.getStorage(this.configuration, MAPSTORAGE_PREFIX);
            String settings = storage.get("featurelist");
            String[] settingsArray = ByteArrayTools.toArray(settings, "/");
            if (settingsArray != null) {
                loadSuccessful = true;
                for (String setting : settingsArray) {
                    // An entry without "#" makes substring throw; the catch below then stops
                    // loading, leaving the remaining entries unread.
                    String key = setting.substring(0, setting.indexOf("#"));
                    putFeatureEnabled(key, setting.endsWith("true"));
                }

                for (QuickSelectionGroup groupName : configuration.getMobilityMapConfiguration().getQuickSelectionGroup()) {
                    if (groupName.getEnabled()) {
                        for (QuickSelectionItem layer : groupName.getQuickSelectionItem()) {
                            if (layer.getLayerRef() != null) {
                                if (layer.getLayerRef().getProductMask() != null) {
                                    if (isFeatureEnabled(layer)) {
                                        // For example, enabled layers with masks 0b0001 and 0b0100
                                        // add up to 0b0101.
                                        sumActivatedProductBits |= layer.getLayerRef().getProductMask();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Load failures are only printed; previously set features stay as they were.
            e.printStackTrace();
        }
    }

    /**
     * Writes every feature state as "key#value" joined by "/", the format load parses, then the
     * current mode's name key.
     */
    public void save() {
        try {
            MapStorage storage = MapConfigPersistenceManager.getStorage(this.configuration, MAPSTORAGE_PREFIX);
            List<String> settings = new LinkedList<>();
            for (Map.Entry<String, Boolean> feature : featureEnabled.entrySet()) {
                settings.add(feature.getKey() + "#" + feature.getValue());
            }
            storage.put("featurelist", "" + ByteArrayTools.toString(settings.toArray(new String[0]), "/"));
            // If currentMode is null this call throws and the mode is not written, though the
            // feature list above has already been stored.
            storage.put("currentmode", currentMode.getNameKey());
        } catch (Exception e) {
        }
    }

    public boolean isLoadSuccessful() {
        return loadSuccessful;
    }

    public int getSumActivatedProductBits() {
        return sumActivatedProductBits;
    }

    /**
     * Defines a listener which notifies the subscriber when the settings
     * have changed.
     */
    /**
     * Hands one change to each listener.
     */
    static class SettingsChangedEvent implements ListenerList.Event<OnMobilityMapSettingsChangedListener> {
        /**
         * Carried with the event but not passed on; fire hands listeners only the key.
         */
        private final MobilityMapSettings settings;
        private final String key;

        SettingsChangedEvent(MobilityMapSettings settings, String key) {
            this.settings = settings;
            this.key = key;
        }

        @Override
        public void fire(OnMobilityMapSettingsChangedListener listener) {
            listener.onSettingsChanged(key);
        }
    }

    /**
     * Keeps the stored settings current: every change is saved when the configuration persists its
     * settings.
     */
    static class InternalSettingsChangedListener implements OnMobilityMapSettingsChangedListener {
        private final MobilityMapSettings settings;

        InternalSettingsChangedListener(MobilityMapSettings settings) {
            this.settings = settings;
        }

        @Override
        public void onSettingsChanged(String key) {
            // Checked on each change, so switching persistence in the configuration takes effect
            // for later changes.
            if (settings.configuration != null && settings.configuration.getSaveSettingsPersistent()) {
                settings.save();
            }
        }
    }

    public interface OnMobilityMapSettingsChangedListener {
        /**
         * Notifies the listeners that the settings have changed.
         *
         * @param key the key of the changed setting
         */
        void onSettingsChanged(String key);
    }
}
