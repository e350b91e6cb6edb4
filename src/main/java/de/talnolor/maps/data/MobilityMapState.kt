package de.talnolor.maps.data

import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.pojo.QuickSelectionGroup
import de.talnolor.maps.pojo.QuickSelectionItem

/**
 * Map state built from the configuration and the values saved for it. Quick selection groups carry
 * their items' enabled flags.
 */
data class MobilityMapState(
    val featureGroups: List<QuickSelectionGroup> = listOf(),
    val walkCirclesEnabled: Boolean = false,
    val currentMode: MapMode
) {

    /**
     * First item, searched across all groups, whose settings reference id is "TRAFFIC". It is null
     * when no item matches.
     */
    val trafficItem: QuickSelectionItem?
        get() = featureGroups.flatMap { it.quickSelectionItem }.firstOrNull { it.settingsRef?.id == KEY_TRAFFIC }

    /**
     * First item, across all groups, that is offered in the quick selection bar; null when no item
     * is.
     */
    val primaryItem: QuickSelectionItem?
        get() = featureGroups.flatMap { it.quickSelectionItem }.firstOrNull { it.quickSelectionEnabled }

    companion object {

        private const val PREFERENCES_NAME = "mobilitymapsettings"
        private const val KEY_GROUP_STATE = "group_state"
        private const val KEY_FEATURE_LIST = "featurelist"
        private const val KEY_CURRENT_MODE = "currentmode"
        private const val KEY_WALKCIRCLES_ENABLED = "walk_circles_enabled"
        private const val KEY_TRAFFIC = "TRAFFIC"

        /**
         * Without an enabled mobility map configuration the state has no groups and no walk
         * circles, only the default mode. Saved values are read only when saveSettingsPersistent
         * is set.
         */
        fun fromConfiguration(config: MapConfiguration?): MobilityMapState {
            val mobConfig = config?.mobilityMapConfiguration
            if (config != null && mobConfig != null && mobConfig.enabled) {

                val wkConfig = config.walkCircles
                val walkCirclesEnabled = wkConfig?.enabled ?: false
                val currentMode = config.getDefaultMapMode(null)
                var state = MobilityMapState(
                    featureGroups = mobConfig.quickSelectionGroup,
                    walkCirclesEnabled = walkCirclesEnabled,
                    currentMode = currentMode
                )
                if (config.saveSettingsPersistent) {
                    state = loadState(config, state)
                }
                return state
            } else {
                return MobilityMapState(currentMode = config?.getDefaultMapMode(null)!!)
            }
        }

        /**
         * Overlays the saved values onto the given state. A key with no saved value keeps the
         * state's own value.
         */
        fun loadState(config: MapConfiguration, state: MobilityMapState): MobilityMapState {
            val prefs = MapPreferences.open(config, PREFERENCES_NAME)

            val groupStates = prefs.get(KEY_GROUP_STATE)

            // group states are stored by position in the group list
            val groupSettings = groupStates?.split(",")?.map { it.toBoolean() } ?: listOf()

            // Parse feature list from string
            val featureList = prefs.get(KEY_FEATURE_LIST)?.takeIf { it.isNotEmpty() }
            // Entries look like "id#flag", so "bus#true,train#false" gives bus to true and train
            // to false. Any flag other than "true", in any case, reads as false.
            val featureSettings = featureList?.split(",")?.associate {
                val (id, status) = it.split("#")
                id to status.toBoolean()
            } ?: mapOf()

            // Map the results back to real QuickSelectionGroups
            val featureGroups = state.featureGroups.mapIndexed { position, group ->
                group.copy(
                    quickSelectionItem = group.quickSelectionItem.map { item ->
                        item.copy(
                            isEnabled = featureSettings[item.layerRef?.id ?: item.settingsRef?.id] ?: item.isEnabled
                        )
                    },
                    enabled = groupSettings.getOrElse(position) { group.enabled }
                )
            }
            // The saved mode id is passed on as it is, and is null when nothing was saved.
            val currentMode =
                config.getDefaultMapMode(prefs[KEY_CURRENT_MODE])
            // Items are looked up by layer reference id first and settings reference id second,
            // the same key saveState writes.
            return state.copy(
                featureGroups = featureGroups,
                walkCirclesEnabled = prefs.get(KEY_WALKCIRCLES_ENABLED)?.toBoolean() ?: state.walkCirclesEnabled,
                currentMode = currentMode
            )
        }

        /**
         * Persist the current state.
         * The current state is just saved for the [QuickSelectionGroup] and the [QuickSelectionItem] fields.
         * They will be saved as String and if loaded linked with the other configuration features like the id
         * @param state edited [MobilityMapState]
         * @param config The current active configuration
         */
        fun saveState(state: MobilityMapState?, config: MapConfiguration) {
            // A null state writes nothing, so earlier saved values stay in place.
            state ?: return
            val prefs = MapPreferences.open(config, PREFERENCES_NAME)
            //save persistent enabled flags from quickselection items
            val featureList = state.featureGroups.flatMap { it.quickSelectionItem }
                .mapNotNull { item -> (item.layerRef?.id ?: item.settingsRef?.id)?.let { it to item.isEnabled } }
                .joinToString(",", transform = { (name, enabled) -> "$name#$enabled" })
            // Items with neither reference id are skipped, so on load they keep their configured
            // enabled flag.
            prefs.put(KEY_FEATURE_LIST, featureList)

            //save QuickSelectionGroup state
            val stateList = state.featureGroups.map { it.enabled }
            // Group flags are kept only by position, e.g. "true,false". If the configured groups
            // change order, the flags land on other groups.
            prefs.put(KEY_GROUP_STATE, stateList.joinToString(","))

            //save current mode
            prefs.put(KEY_CURRENT_MODE, state.currentMode.id)
            prefs.put(KEY_WALKCIRCLES_ENABLED, state.walkCirclesEnabled.toString())
        }

    }
}
