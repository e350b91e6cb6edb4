package de.talnolor.maps.data;

import java.util.List;

import de.talnolor.maps.pojo.BoundingBox;
import de.talnolor.maps.pojo.LiveMap;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.pojo.MobilityMap;
import de.talnolor.maps.pojo.NetworkHaitiLayer;
import de.talnolor.maps.pojo.Reachability;
import de.talnolor.maps.pojo.WalkCircleConf;

/**
 * The configuration of one map of the app (for example "planner" or "mobilitymap"): its modes,
 * layers and the features that are switched on. ResourceMapConfiguration reads it from the raw
 * map configuration files.
 */
public interface MapConfiguration {

    /** The key the configuration was requested with. */
    String getKey();

    /** The map's name from the configuration file. */
    String getName();

    /** Changes whenever the configuration content changes; saved map settings are only reused for an equal code. */
    String getPersistenceVersionCode();

    boolean isCompatibleVersion(String code);

    List<MapMode> getMapModes();

    /** The mode with the given id, else the configured default mode, else the first mode. */
    MapMode getDefaultMapMode(String modeId);

    NetworkHaitiLayer getNetworkLayer();

    LiveMap getLiveMapConfiguration();

    MobilityMap getMobilityMapConfiguration();

    BoundingBox getBoundingBox();

    BoundingBox getBoundingBoxMax();

    Reachability getReachability();

    WalkCircleConf getWalkCircles();

    boolean isCurrentPositionEnabled();

    boolean isLongClickEnabled();

    boolean isTripSearchEnabled();

    boolean isBookTaxiEnabled();

    boolean isLocationSearchEnabled();

    boolean isMaterialSwitcherEnabled();

    boolean isQuickWalkButtonEnabled();

    boolean isTiltEnabled();

    boolean isQrCodeEnabled();

    boolean getLiveMapDrawRealtimeHint();

    boolean isExternalProductFilterEnabled();

    boolean isShowListFlyoutEnabled();

    boolean isShowBoundingBoxEnabled();

    boolean isRotationEnabled();

    boolean getSaveSettingsPersistent();

    boolean isSettingsScreenEnabled();

    boolean isSettingsScreenSinglePage();

    boolean isSettingsButtonBarShortcutEnabled();

    boolean isInitialZoomCurrentPositionEnabled();

    boolean getShowFavorites();

    boolean getShowTakeMeThere();

    boolean isClearMapButtonEnabled();

    boolean isAugmentedRealityEnabled();

    boolean isFlyoutsInitiallyExpandedEnabled();

    boolean isMarkPositionEnabled();

    /**
     * The live map and the map content are cleared when the map screen is destroyed; otherwise they
     * outlive it.
     */
    boolean clearOnDestroy();
}
