/*
 * Connects the map screen's configured modes to the map component, the list fragment, tile layers
 * and two toggle buttons. MapModeState splits the configured modes into map modes and list modes
 * and remembers the last selected one of each; the constructor zooms the map and restores the
 * saved mode into that state. Both buttons' listeners change the mode only through setMode, which
 * stores it in the screen settings, optionally saves it, swaps the alternative tile layer,
 * switches between map and list fragments and sends a tracking event. The AR segment instead
 * checks permissions and starts AR directly or after a permission request.
 */
package de.talnolor.maps.manager;

import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.app.permission.ARPermissionChecker;
import de.talnolor.app.permission.ARPermissionRationalePresenter;
import de.talnolor.app.permission.PermissionCheckCallback;
import de.talnolor.app.permission.PermissionCheckResultMap;
import de.talnolor.app.permission.PermissionRequest;
import de.talnolor.app.permission.PermissionRequestHandler;
import de.talnolor.framework.Tools;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.data.MapConfigPersistenceManager;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.data.MobilityMapSettings;
import de.talnolor.maps.data.OfflineSettings;
import de.talnolor.maps.layer.MapModeProviderLayer;
import de.talnolor.maps.listener.OfflineUrlCallback;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.maps.utils.OfflineTileArchiveUpdater;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.MultiStateToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapManager {

    /**
     * Segment ids of the AR/map/list chooser; ToggleButtonListener compares the selected id
     * against these.
     */
    public static final String MAP_MODE_TAG_LIST = "LIST";
    public static final String MAP_MODE_TAG_MAP = "MAP";
    public static final String MAP_MODE_TAG_AR = "AR";

    MapModeState modeState;
    /**
     * Chooser with up to three segments: AR, map and list.
     */
    private MultiStateToggleButton multiStateButton;
    /**
     * One entry per map mode, keyed by mode id.
     */
    private MultiStateToggleButton materialButton;
    private MapComponent mapComponent;
    Context context;
    BasicMapScreen mapScreen;
    /**
     * Refetched from the screen on every setMode call, so it never outlives a settings instance
     * the screen has replaced.
     */
    private MobilityMapSettings settings;
    private BasicMapScreen.MapFragmentManager fragmentManager;

    public MapManager(Context context, @NonNull BasicMapScreen mapScreen, @NonNull MapComponent mapComponent, BasicMapScreen.MapFragmentManager fragmentManager) {
        this.context = context;
        this.mapScreen = mapScreen;
        this.mapComponent = mapComponent;
        this.fragmentManager = fragmentManager;
        this.modeState = new MapModeState(mapScreen.getCurrentConfiguration());
        // The initial camera goes to the current position when the configuration asks for it,
        // otherwise to the configured region.
        if (mapScreen.getCurrentConfiguration().isInitialZoomCurrentPositionEnabled()) {
            mapScreen.zoomOnCurrentPostionIfPossible();
        } else {
            mapScreen.zoomOnConfiguredRegion();
        }

        //Map Mode laden
        MapMode mode = null;
        // The saved id only sets the remembered indices used by the buttons; setMode is not
        // called, so nothing is drawn here. Without a saved id the indices stay -1 and the getters
        // fall back to each list's first mode.
        String id = MapConfigPersistenceManager.getStorage(mapScreen.getCurrentConfiguration(), "mobilitymapsettings").get("currentmode");
        if (id != null) {
            mode = mapScreen.getCurrentConfiguration().getDefaultMapMode(id);
            modeState.selectMode(mode);
        }
    }

    private void applyMapMode(MapMode applied) {
        // The component takes the map type (normal, satellite or empty under tile layers) from
        // the mode's flags.
        mapComponent.setMapMode(applied);
    }

    @UiThread
    public synchronized void setMode(MapMode mapMode) {
        settings = mapScreen.getSettings(); // immer aktuelle Instanz holen
        MapMode currentApplied = settings.getCurrentMode();

        // Wenn Modus schon angezeigt wird, machen wir nix
        if (currentApplied != null && currentApplied.getId().equals(mapMode.getId())) {
            return;
        }
        // The new mode goes into settings before selectMode because selectMode reads it back from
        // there.
        settings.setCurrentMode(mapMode);
        modeState.selectMode(mapScreen.getSettings().getCurrentMode()); // das entspricht mapMode, hat abber vor allem einen ggf. gefÃ¼llten Index
        if (mapScreen.getCurrentConfiguration().getSaveSettingsPersistent()) {
            settings.save();
        }

        // A layer left from another mode is hidden and dropped first, so after this block the
        // layer is either null or belongs to mapMode.
        if (settings.getAlternativeLayer() != null && !settings.getAlternativeLayer().getID().equals(mapMode.getId())) {
            settings.getAlternativeLayer().hide();
            settings.setAlternativeLayer(null);

        }

        // Branches are tried in order map, satellite, list, then tile mode; a mode flagged both
        // map and list is applied as a map and the list fragment is not shown.
        if (mapMode.getSystemModeMap()) {
            applyMapMode(mapMode);
            Webbug.trackEvent("mobilitymap-displayed", new Webbug.Param("type", "native-map"));
        } else if (mapMode.getSystemModeSatellite()) {
            applyMapMode(mapMode);
            Webbug.trackEvent("mobilitymap-displayed", new Webbug.Param("type", "native-satellite"));
        }  else if (mapMode.getSystemModeList()) {
            Webbug.trackEvent("mobilitymap-displayed", new Webbug.Param("type", "list"));
            fragmentManager.showListFragment();
        } else if (settings.getAlternativeLayer() == null || !settings.getAlternativeLayer().getID().equals(mapMode.getId())) {
            String trackType = mapMode.getId().toLowerCase(Locale.ROOT);
            Webbug.trackEvent("mobilitymap-displayed", new Webbug.Param("type", trackType));
            applyMapMode(mapMode);
            // The offline variant builds an OfflineUrlProvider, whose constructor starts the
            // archive download and registers offline support.
            if (mapMode.getOfflineSupport() != null) {
                settings.setAlternativeLayer(new MapModeProviderLayer(context, mapMode, mapScreen, new OfflineUrlProvider(mapMode)));
            } else {
                settings.setAlternativeLayer(new MapModeProviderLayer(context, mapMode, mapScreen));
            }
            settings.getAlternativeLayer().show();
        }
        // MapFragment wieder einblenden, wenn vom Listenmodus gewechselt wird.
        if (currentApplied != null && currentApplied.getSystemModeList() && !mapMode.getSystemModeList()) {
            fragmentManager.showMapFragment();
        }
    }


    /**
     * Side effects happen in the constructor, once for each tile layer setMode builds for an
     * offline-capable mode. The archive path is looked up again on every getOfflineUrl call.
     */
    class OfflineUrlProvider implements OfflineUrlCallback {

        private MapMode mapMode;

        OfflineUrlProvider(MapMode mapMode) {
            this.mapMode = mapMode;
            new OfflineTileArchiveUpdater(context).downloadForJVM(new MapModeArchiveInfo(mapMode), null);
            OfflineSettings.getInstance().addOfflineSupport(mapMode.getId(), mapMode.getOfflineSupport());
        }

        @Override
        public String getOfflineUrl() {
            return OfflineSettings.getInstance().getArchivePath(mapMode.getId(), context);
        }
    }

    /**
     * Describes the mode's base package archive in the app's external "tiles" directory; isValid
     * is true only while that file does not exist.
     */
    class MapModeArchiveInfo implements OfflineTileArchiveUpdater.TileDownloadSource {

        private MapMode mode;
        private File archiveFile;

        public MapModeArchiveInfo(MapMode mapMode) {
            this.mode = mapMode;
            archiveFile = new File(context.getExternalFilesDir("tiles"), mode.getOfflineSupport().getBasePackage());
        }

        @Override
        public boolean isValid() {
            return !archiveFile.exists();
        }

        @Override
        @NonNull
        public String getFileName() {
            return mode.getOfflineSupport().getBasePackage();
        }

        @Override
        public String getDownloadUrl() {
            return null;
        }

        public int getOfflineSize() {
            return -1;
        }

        @Override
        public String getTargetFileName() {
            return null;
        }
    }

    /**
     * Serves the material button: a single selected id is matched against the map modes, while
     * empty or multiple selections and unknown ids change nothing.
     */
    class MapModeSelectionListener implements MultiStateToggleButton.OnSelectionChangedListener {

        private MapModeSelectionListener() {
        }

        @Override
        public void onSelectionChanged(String... ids) {
            if (ids != null && ids.length == 1) {
                for (MapMode modeiter : modeState.modes) {
                    if (modeiter.getId().equals(ids[0])) {
                        setMode(modeiter);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The LIST tag is ignored when there are no list modes. The MAP segment is added only when map
     * modes exist, so getSelectedMapMode has a mode to return.
     */
    class ToggleButtonListener implements MultiStateToggleButton.OnSelectionChangedListener, MultiStateToggleButton.OnVisibilityChangedListener {

        MultiStateToggleButton button;

        ToggleButtonListener(@NonNull MultiStateToggleButton button) {
            this.button = button;
        }

        @Override
        public void onSelectionChanged(String... ids) {
            if (ids != null && ids.length == 1) {
                if (ids[0].equals(MAP_MODE_TAG_AR)) {
                    showAugmentedReality();
                } else if (ids[0].equals(MAP_MODE_TAG_LIST) && modeState.getListMode() != null) {
                    setMode(modeState.getListMode());
                } else if (ids[0].equals(MAP_MODE_TAG_MAP)) {
                    setMode(modeState.getSelectedMapMode());
                }
            }
        }

        @Override
        public void onVisibilityChanged(@NonNull MultiStateToggleButton v, int visibility) {
            // When the chooser becomes visible, its selected segment is resynced to the current
            // mode; a mode found in neither list gives -1.
            if (mapScreen.getSettings() != null && visibility == View.VISIBLE) {
                final int tabIndex = modeState.getButtonIndex(mapScreen.getSettings().getCurrentMode());
                v.setValue(tabIndex);
            }
        }

        private void showAugmentedReality() {
            // The event is sent before the permission check, so it is tracked even when AR does
            // not start. If the activity is not a PermissionRequestHandler and permissions are
            // missing, nothing further happens.
            Webbug.trackEvent("mobilitymap-displayed", new Webbug.Param("type", "augmented"));
            ARPermissionChecker checker = new ARPermissionChecker(context);
            if (checker.areAllPermissionsGranted()) {
                Tools.startAR(context);
            } else if (mapScreen.getActivity() instanceof PermissionRequestHandler) {
                mapScreen.requestMissingPermissions(checker, new ARPermissionRationalePresenter(mapScreen.getActivity()), new ARResultCallback(this));
            }
        }
    }

    /**
     * Map modes are map, satellite, or modes with tile URLs. List modes are kept
     * separately, and one mode can be in both. Indices stay -1 until a mode is selected. Until
     * then the getters fall back to the first entry, or null if the list is empty.
     */
    class MapModeState {
        private List<MapMode> modes = new ArrayList<>();
        private List<MapMode> listModes = new ArrayList<>();
        private boolean augmentedRealityEnabled = false;
        private int mapModeIndex = -1;
        private int listModeIndex = -1;

        MapModeState(MapConfiguration configuration) {
            augmentedRealityEnabled = configuration.isAugmentedRealityEnabled();
            List<MapMode> allModes = configuration.getMapModes();
            for (MapMode mode : allModes) {
                // A mode counts as a map mode when it is the system map or satellite or has any
                // tile URL, so a list mode with URLs is in both lists. Both lists keep
                // configuration order.
                if (mode.getSystemModeMap() || mode.getSystemModeSatellite() || !mode.getUrls().isEmpty() || !mode.getRetinaUrls().isEmpty()) {
                    modes.add(mode);
                }
                if (mode.getSystemModeList()) {
                    listModes.add(mode);
                }
            }
        }

        boolean isAugmentedRealityEnabled() {
            return augmentedRealityEnabled;
        }

        boolean hasListModes() {
            return !listModes.isEmpty();
        }

        boolean hasMapModes() {
            return !modes.isEmpty();
        }

        MapMode getListMode() {
            if (listModeIndex != -1) {
                return listModes.get(listModeIndex);
            } else {
                return listModes.size() > 0 ? listModes.get(0) : null;
            }
        }

        MapMode getSelectedMapMode() {
            if (mapModeIndex != -1) {
                return modes.get(mapModeIndex);
            } else {
                return modes.size() > 0 ? modes.get(0) : null;
            }
        }

        /**
         * Only the index of a list containing the mode changes and the other keeps its value. For
         * example, with map modes [A, B] and list [L], selecting B and then L leaves mapModeIndex
         * 1, so MAP returns B.
         */
        void selectMode(MapMode mapMode) {
            if (mapMode == null) return;

            if (modes.contains(mapMode)) {
                mapModeIndex = modes.indexOf(mapMode);
            }
            if (listModes.contains(mapMode)) {
                listModeIndex = listModes.indexOf(mapMode);
            }
        }

        /**
         * Mirrors the segment order built by initializeMultiStateMapButton. With AR on and both
         * lists non-empty, a map mode gives 1 and a list-only mode gives 2; with AR off, 0 and 1.
         * A mode in both lists gets the map segment.
         */
        int getButtonIndex(MapMode mapMode) {
            if (mapMode == null) return -1;

            // first ar
            int index = isAugmentedRealityEnabled() ? 1 : 0; // this is the preassumed position in the MultiStateToggleButton.

            if (hasMapModes()) {
                // then the mapModes
                if (modes.contains(mapMode)) return index;
                index++;
            }

            if (hasListModes()) {
                if (listModes.contains(mapMode)) return index;
            }

            return -1;
        }
    }

    public boolean isRotationEnabled() {
        return mapComponent.isRotationEnabled();
    }

    public boolean isTiltEnabled() {
        return mapComponent.isTiltEnabled();
    }

    public void resetRotationAndTilt() {
        mapComponent.resetViewport();
    }

    /**
     * A null button is ignored and the previous one is kept. mapIconIndex becomes the MAP
     * segment's position, 1 after AR or 0 otherwise, and stays 0 when there are no map modes.
     */
    public void initializeMultiStateMapButton(MultiStateToggleButton button) {
        if (button != null) {
            multiStateButton = button;
            List<String> iconIds = new ArrayList<>();
            List<Integer> icons = new ArrayList<>();
            List<String> contentDescriptions = new ArrayList<>();
            int mapIconIndex = 0;

            if (modeState.isAugmentedRealityEnabled()) {
                iconIds.add(MAP_MODE_TAG_AR);
                icons.add(R.drawable.haf_ic_ar);
                contentDescriptions.add(context.getResources().getString(de.talnolor.common.R.string.haf_descr_map_chooser_augmented_reality));
            }
            if (modeState.hasMapModes()) {
                mapIconIndex = icons.size();
                iconIds.add(MAP_MODE_TAG_MAP);
                icons.add(R.drawable.haf_map_map);
                contentDescriptions.add(context.getResources().getString(de.talnolor.common.R.string.haf_descr_map_chooser_map));
            }
            if (modeState.hasListModes()) {
                iconIds.add(MAP_MODE_TAG_LIST);
                icons.add(R.drawable.haf_map_list);
                contentDescriptions.add(context.getResources().getString(de.talnolor.common.R.string.haf_descr_map_chooser_list));
            }

            enableListeners(true);
            button.setIcons(iconIds, icons, contentDescriptions, new int[]{mapIconIndex});
            // With one segment or none there is no choice to offer, so the chooser is hidden.
            if (icons.size() <= 1) {
                //Ausblenden, wenn nur ein Button.
                button.setVisibility(View.GONE);
            }
        }
    }

    public void initializeMultiStateMaterialButton(MultiStateToggleButton button) {
        // Stored even when null, which makes enableListeners skip this button. With no map modes
        // the button is stored but not filled.
        materialButton = button;
        if (button != null && modeState.hasMapModes()) {
            String[] iconIds = new String[modeState.modes.size()];
            String[] contentDescriptions = new String[iconIds.length];
            String[] labels = new String[iconIds.length];
            boolean[] currentMode = new boolean[iconIds.length];
            for (int i = 0; i < iconIds.length; i++) {
                MapMode mode = modeState.modes.get(i);
                iconIds[i] = mode.getId();
                labels[i] = resolveModeName(mode);
                // The description is formatted with the label, a 1-based position and the count,
                // e.g. label, 2, 3 for the second of three modes.
                contentDescriptions[i] = context.getResources().getString(de.talnolor.common.R.string.haf_descr_map_mapmaterial_bottomsheet_suffix, labels[i], i + 1, iconIds.length);
                // Requires the screen's settings to be non-null here.
                currentMode[i] = mode.equals(mapScreen.getSettings().getCurrentMode());
            }

            button.setElements(iconIds, labels, contentDescriptions, null, currentMode);
            // Also re-creates the chooser's listener, since enableListeners serves both buttons.
            enableListeners(true);

            if (iconIds.length <= 1) {
                //Ausblenden, wenn nur ein Button.
                button.setVisibility(View.GONE);
            }
        }
    }

    private String resolveModeName(MapMode mode) {
        // getIdentifier returns 0 when the name key is not a string resource in the app package,
        // and the raw key is then shown.
        int id = context.getResources().getIdentifier(mode.getNameKey(), "string", context.getApplicationInfo().packageName);
        return id != 0 ? context.getResources().getString(id) : mode.getNameKey();
    }

    public int getNumberOfMapModes() {
        return modeState != null ? modeState.modes.size() : 0;
    }

    public boolean hasMapMode() {
        return modeState.hasMapModes();
    }

    public MapMode getMapMode() {
        return modeState.getSelectedMapMode();
    }

    /**
     * Each call installs fresh listener instances, and false removes them by passing null. The
     * cast holds because the listener is either a ToggleButtonListener or null.
     */
    public void enableListeners(boolean state) {
        if (multiStateButton != null) {
            MultiStateToggleButton.OnSelectionChangedListener listener = state ? new ToggleButtonListener(multiStateButton) : null;
            multiStateButton.setOnSelectionChangedListener(listener);
            multiStateButton.setOnMapContentVisibilityChangedListener((ToggleButtonListener) listener);
        }
        if (materialButton != null) {
            MultiStateToggleButton.OnSelectionChangedListener listener = state ? new MapModeSelectionListener() : null;
            materialButton.setOnSelectionChangedListener(listener);
        }
    }
    /**
     * Starts augmented reality once all of its permissions were granted.
     */
    class ARResultCallback implements PermissionCheckCallback {
        private final ToggleButtonListener listener;

        ARResultCallback(ToggleButtonListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCheckResult(PermissionCheckResultMap result) {
            // If any permission is denied, AR is not started and nothing else happens.
            if (result.allGranted()) {
                Tools.startAR(context);
            }
        }
    }
}
