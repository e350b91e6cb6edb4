package de.talnolor.maps.data

import de.talnolor.data.TalnolorDataTypes.ZugPosMode
import de.talnolor.maps.pojo.LiveMap
import de.talnolor.maps.pojo.LiveMapProduct

/**
 * State of the live map of one map configuration: the configured [liveMap], the product filter,
 * the train position mode and the user's toggles. Built by [fromConfiguration], persisted by
 * [saveSettings] when the configuration asks for it.
 */
data class LiveMapConfig(
    val liveMap: LiveMap? = null,
    val products: List<LiveMapProduct> = emptyList(),
    val zugPosMode: ZugPosMode? = null,
    /** The live map (moving vehicles) is switched on. */
    val isEnabled: Boolean = false,
    val isNetworkMapSelected: Boolean = false,
    val showTrails: Boolean = false,
    val showVehicles: Boolean = true,
    /** The live map's station filter is switched on. */
    val filterEnabled: Boolean = false
) {

    enum class ActivationState { Deactivated, Activated }

    /** The toggle in the layer picker shows the live map as chosen while it is switched on. */
    val isLiveMapSelected: Boolean
        get() = isEnabled

    /** Activated only when the configuration offers a live map and the user switched it on. */
    fun getActivationState(): ActivationState =
        if (liveMap?.enabled == true && isEnabled) ActivationState.Activated else ActivationState.Deactivated

    fun isActive(): Boolean = getActivationState() == ActivationState.Activated

    fun isFilterEnabled(): Boolean = filterEnabled && liveMap?.stationFilter == true

    /** The position modes the configuration offers, in its order; unknown names are skipped. */
    fun getZugPosModes(): List<ZugPosMode> =
        liveMap?.zugposModes.orEmpty().mapNotNull { name ->
            ZugPosMode.entries.firstOrNull { it.name == name.trim() }
        }

    fun isZugPosModeSelectable(): Boolean = getZugPosModes().size > 1

    companion object {
        private const val PREFERENCES_NAME = "livemapsettings"
        private const val KEY_ZUGPOSMODE = "zugposmode"
        private const val KEY_PRODUCTS = "products"
        private const val KEY_ENABLED = "livemapenabled"
        private const val KEY_NETWORK = "networklayer"
        private const val KEY_TRAILS = "trails"
        private const val KEY_VEHICLES = "vehicles"
        private const val KEY_FILTER = "stationfilter"

        /**
         * The state for [config]: its live map products and first position mode, the live map on
         * when the configuration enables it. Saved values replace these when
         * saveSettingsPersistent is set.
         */
        @JvmStatic
        fun fromConfiguration(config: MapConfiguration?): LiveMapConfig {
            val liveMap = config?.liveMapConfiguration
            var state = LiveMapConfig(
                liveMap = liveMap,
                products = liveMap?.products.orEmpty(),
                isEnabled = liveMap?.enabled == true
            )
            state = state.copy(zugPosMode = state.getZugPosModes().firstOrNull())
            if (config != null && config.saveSettingsPersistent) {
                state = loadSettings(config, state)
            }
            return state
        }

        /** Overlays the saved values; a key with no saved value keeps the state's own value. */
        fun loadSettings(config: MapConfiguration, state: LiveMapConfig): LiveMapConfig {
            val prefs = MapPreferences.open(config, PREFERENCES_NAME)
            val savedProducts = prefs.get(KEY_PRODUCTS)?.split(",")?.toSet()
            return state.copy(
                zugPosMode = prefs.get(KEY_ZUGPOSMODE)
                    ?.let { name -> state.getZugPosModes().firstOrNull { it.name == name } } ?: state.zugPosMode,
                products = if (savedProducts == null) state.products
                else state.products.map { it.copy(enabled = it.id in savedProducts) },
                isEnabled = prefs.get(KEY_ENABLED)?.toBoolean() ?: state.isEnabled,
                isNetworkMapSelected = prefs.get(KEY_NETWORK)?.toBoolean() ?: state.isNetworkMapSelected,
                showTrails = prefs.get(KEY_TRAILS)?.toBoolean() ?: state.showTrails,
                showVehicles = prefs.get(KEY_VEHICLES)?.toBoolean() ?: state.showVehicles,
                filterEnabled = prefs.get(KEY_FILTER)?.toBoolean() ?: state.filterEnabled
            )
        }

        /** Persists [state] for [config]; a null state or configuration writes nothing. */
        @JvmStatic
        fun saveSettings(state: LiveMapConfig?, config: MapConfiguration?) {
            if (state == null || config == null) {
                return
            }
            val prefs = MapPreferences.open(config, PREFERENCES_NAME)
            state.zugPosMode?.let { prefs.put(KEY_ZUGPOSMODE, it.name) }
            prefs.put(KEY_PRODUCTS, state.products.filter { it.enabled }.joinToString(",") { it.id })
            prefs.put(KEY_ENABLED, state.isEnabled.toString())
            prefs.put(KEY_NETWORK, state.isNetworkMapSelected.toString())
            prefs.put(KEY_TRAILS, state.showTrails.toString())
            prefs.put(KEY_VEHICLES, state.showVehicles.toString())
            prefs.put(KEY_FILTER, state.filterEnabled.toString())
        }
    }
}
