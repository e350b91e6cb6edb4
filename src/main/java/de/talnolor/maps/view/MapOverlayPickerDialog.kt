/*
 * Shows a picker dialog anchored to the top right that lets the user choose a map mode and switch
 * map layers on and off. Every choice is written back to a MapViewModel found through the
 * fragment's arguments. The view model is resolved lazily, so the arguments must be set, as
 * createFromScreen does, before the view is created. onViewCreated wires two lists: the mode list
 * is rebuilt from getMapModes whenever the current mode changes, and the layer list is rebuilt by
 * fetchLayerItems whenever either of two observed sources emits. Layer toggles go through
 * onSettingsChange, which updates the view model and reports tracking events for some layers.
 */
package de.talnolor.maps.view

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.map
import androidx.recyclerview.widget.RecyclerView

import de.talnolor.android.R
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.LiveMapConfig
import de.talnolor.maps.data.MobilityMapState
import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.pojo.digForName
import de.talnolor.maps.pojo.previewImage
import de.talnolor.tracking.Webbug
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.livedata.multiMapLiveData

/**
 * A dialog to select the map mode and to toggle the network map, live map and walk circle layers.
 */
class MapOverlayPickerDialog : DialogFragment() {

    companion object {

        /**
         * Gives the dialog the screen's own arguments, so MapViewModel.forBundle is looked up with
         * the same bundle; requireArguments throws if the screen has none.
         */
        fun MapScreen.createFromScreen(): MapOverlayPickerDialog {
            return MapOverlayPickerDialog().apply {
                arguments = this@createFromScreen.requireArguments()
            }
        }
    }

    /**
     * Created on the first read of viewModel, which happens in onViewCreated, so by then the
     * fragment must be attached to an activity and carry arguments.
     */
    private val mapViewModelLazy = lazy {
        MapViewModel.forBundle(requireActivity(), this, requireArguments())
    }

    private val viewModel: MapViewModel get() = mapViewModelLazy.value

    override fun getTheme() = R.style.HaCon_MapOverlay

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.haf_view_map_material_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any click on the background, the content or the finish button closes the picker
        view.setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.picker_content_root).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.button_map_overlay_finish).setOnClickListener { dismiss() }


        view.findViewById<RecyclerView>(R.id.list_map_overlay_mode).apply {
            // The click callback maps the chosen list item back to its MapMode by id; first throws
            // if getMapModes no longer holds a mode with that id.
            val adapter = MapModeSelectAdapter { selectedMode ->
                val model = viewModel.getMapModes().first { mode -> mode.id == selectedMode.id }
                viewModel.setMapMode(model)
            }
            val currentModeData = viewModel.mapStateData.map {
                it?.currentMode
            }
            // Each emission rebuilds the whole list and marks only the mode whose id equals the
            // current one; a null state or a null mode marks none.
            currentModeData.observe(viewLifecycleOwner) { currentMode ->
                adapter.submitList(
                        viewModel.getMapModes().map { mode ->
                            createModeModel(mode, context, currentMode?.id == mode.id)
                        }
                )
            }
            this.adapter = adapter
        }

        view.findViewById<Group>(R.id.group_map_overlay_layer).apply {
            val listView = view.findViewById<RecyclerView>(R.id.list_map_overlay_layer)
            val adapter = MapLayerSelectAdapter(::onSettingsChange)
            // Pairs the live map config with the mobility map state so that one observer sees both
            // values.
            val layerModelLiveData = multiMapLiveData(viewModel.mapStateLiveData, viewModel.mapStateData) { liveMapConfig, mobilityMapState ->
                liveMapConfig to mobilityMapState
            }

            layerModelLiveData.observe(viewLifecycleOwner) { (liveMapConfig, mobilityMapState) ->
                val models = fetchLayerItems(liveMapConfig, mobilityMapState)
                adapter.submitList(models)

                // This sets the Group's visibility, so the layer title and list disappear together
                // when no layer applies.
                visibility = if (models.isNotEmpty()) View.VISIBLE else View.GONE
            }

            listView.adapter = adapter
        }

        // The safe calls let layouts without these titles pass; titles that exist are announced as
        // headings.
        view.findViewById<View>(R.id.text_map_overlay_mode_title)?.let {
            ViewCompat.setAccessibilityHeading(it, true)
        }
        view.findViewById<View>(R.id.text_map_overlay_layer_title)?.let {
            ViewCompat.setAccessibilityHeading(it, true)
        }

        requireDialog().window?.setGravity(Gravity.TOP or Gravity.RIGHT)
    }

    /**
     * Builds the layer items for the current map configuration and layer states.
     */
    private fun fetchLayerItems(liveMapConfig: LiveMapConfig?, mobilityMapState: MobilityMapState?): List<MapLayerSettingModel> {
        // Items are added in a fixed order: network map, live map, walk circles; their ids must
        // match the ones onSettingsChange switches on.
        return mutableListOf<MapLayerSettingModel>().apply {
            // mapConfigurationData and liveMapAvailable are read as current values; only emissions
            // of the two observed sources rebuild this list.
            val mapConfiguration = viewModel.mapConfigurationData.value

            // The network toggle appears only when the configuration has a network layer; its
            // checked state falls back to false while no live map config is present.
            mapConfiguration?.networkLayer?.let { layer ->
                add(
                    MapLayerSettingModel(
                        "networkMap",
                        R.string.haf_livemap_network_layer,
                        R.drawable.haf_menu_netzplan_inactive,
                        liveMapConfig?.isNetworkMapSelected ?: false
                    )
                )
            }

            // The live map toggle is offered only while liveMapAvailable holds true; null or false
            // leaves it out.
            if (viewModel.liveMapAvailable.value == true) {
                add(
                    MapLayerSettingModel(
                        "liveMap",
                        R.string.haf_livemap_show,
                        R.drawable.haf_mapplanner_livemap_inactive,
                        liveMapConfig?.isLiveMapSelected ?: false
                    )
                )
            }

            // Walk circles need a configured layer with showToggleButton set; the icon is looked
            // up by name with 0 as default, and the switch is on only when walkCirclesEnabled is
            // exactly true.
            mapConfiguration?.walkCircles?.takeIf { layer -> layer.showToggleButton }?.let { walkCirclesLayer ->
                add(
                    MapLayerSettingModel(
                        "walkCircles",
                        R.string.haf_map_walk_circle_switch,
                        GraphicUtils.getIconResIdByName(requireContext(), walkCirclesLayer.iconResName, 0),
                        mobilityMapState?.walkCirclesEnabled == true
                    )
                )
            }
        }
    }

    private fun onSettingsChange(model: MapLayerSettingModel, isEnabled: Boolean) {
        // Each known id updates its own view model flag and yields a layer name for tracking; walk
        // circles yield null, so they are not tracked, and unknown ids change nothing.
        viewModel.let { viewModel ->
            val layerName = when (model.id) {
                "networkMap" -> {
                    viewModel.setNetworkLayerEnabled(isEnabled)
                    "routemap"
                }
                "liveMap" -> {
                    viewModel.setLiveMapEnabled(isEnabled)
                    "livemap"
                }
                "walkCircles" -> {
                    viewModel.setWalkCirclesEnabled(isEnabled)
                    null
                }
                else -> null
            }

            // For example, turning the network map off sends mobilitymap-layer-removed with type
            // routemap.
            layerName?.let {
                Webbug.trackEvent(if (isEnabled) "mobilitymap-layer-added" else "mobilitymap-layer-removed",
                    Webbug.Param("type", it))
            }
        }
    }

    @DrawableRes
    private fun previewIconRes(mode: MapMode): Int {
        // Order matters: a mode flagged both systemModeMap and systemModeSatellite gets the normal
        // preview, and a mode with neither flag falls back to the third drawable.
        return when {
            mode.systemModeMap -> R.drawable.haf_map_type_normal
            mode.systemModeSatellite -> R.drawable.haf_map_type_sat
            else -> R.drawable.haf_map_type_osm
        }
    }

    /**
     * Create a new [MapModeSelectModel] from the given [MapMode].
     */
    private fun createModeModel(mode: MapMode, context: Context, isCurrentMode: Boolean): MapModeSelectModel {
        // A preview resource of 0 counts as none, so previewIconRes supplies the drawable in that
        // case.
        val previewRes: Int? = previewImage(mode, context).takeIf { it != 0 }
        return MapModeSelectModel(mode.id, digForName(mode, context), previewRes ?: previewIconRes(mode), isCurrentMode)
    }
}
