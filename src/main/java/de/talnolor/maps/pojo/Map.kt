package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * POJO for the app's map configuration
 */
@Serializable
data class Map(
    var livemap: LiveMap? = null,
    var mobilitymap: MobilityMap? = null,
    val name: String,
    val tiltEnabled: Boolean = true,
    val rotationEnabled: Boolean = true,
    val locationSearchEnabled: Boolean = true,
    val settingsScreenEnabled: Boolean = false,
    val showBoundingBoxEnabled: Boolean = false,
    val currentPositionEnabled: Boolean = true,
    val externalProductFilterEnabled: Boolean = false,
    val showListFlyoutEnabled: Boolean = false,
    val initialZoomCurrentPositionEnabled: Boolean = true,
    val modes: MutableList<MapMode> = mutableListOf(),
    var defaultModeId: String? = null,

    val materialSwitcherEnabled: Boolean = true,
    val boundingBox: BoundingBox? = null,
    val boundingBoxMax: BoundingBox? = null,
    val reachability: Reachability? = null,
    val saveSettingsPersistent: Boolean = false,
    val showTakeMeThere: Boolean = false,
    val showFavorites: Boolean = false,
    var networkLayer: NetworkHaitiLayer? = null,
    val longClickEnabled: Boolean = true,
    val bookTaxiEnabled: Boolean = false,
    val tripSearchEnabled: Boolean = false,
    var qrCodeEnabled: Boolean = false,
    /** Map-level switch for the realtime hint of live map markers (with LiveMap.drawRealtimeHint). */
    var liveMapDrawRealtimeHint: Boolean = true,
    val quickWalkButtonEnabled: Boolean = false,
    val walkCircles: WalkCircleConf? = null,
    val clearMapButtonEnabled: Boolean = false,
    val augmentedRealityEnabled: Boolean = false,
    val settingsButtonBarShortcutEnabled: Boolean = false,
    val flyoutsInitiallyExpandedEnabled: Boolean = false,
    val markPositionEnabled: Boolean = false,
    val settingsScreenSinglePage: Boolean = false,
    val clearOnDestroy: Boolean = false
)
