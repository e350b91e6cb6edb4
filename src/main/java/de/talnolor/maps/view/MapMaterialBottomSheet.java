/*
 * A bottom-sheet panel inflated from a layout that lets the user pick a map mode and switch the
 * live-map, network and walk-circle layers; each control is wired only when the layout contains
 * it. register or setViewModel binds it to a MapViewModel and fills the mode switcher, while the
 * layer toggles are synced from that model in updateVisibility each time the view is attached, so
 * a view model must be set before attaching. Checked-change listeners push user changes into the
 * view model, click listeners on two layer buttons send tracking events, and the close icon
 * forwards to a listener set from outside.
 */
package de.talnolor.maps.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.talnolor.android.map.R;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.data.LiveMapConfig;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.data.MobilityMapState;
import de.talnolor.maps.manager.MapManager;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.MultiStateToggleButton;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.ViewUtils;

import java.util.List;

public class MapMaterialBottomSheet extends FrameLayout {

    public MapViewModel viewModel;
    public MultiStateToggleButton materialSwitcher;
    public CompoundButton liveMapButton;
    public CompoundButton networkButton;
    public CompoundButton walkCirclesButton;
    public View.OnClickListener closeClickListener;

    public MapMaterialBottomSheet(Context context) {
        super(context);
        initViews();
    }

    public MapMaterialBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MapMaterialBottomSheet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public final void initViews() {
        // Adds the layout's children to this FrameLayout; every findViewById below depends on it.
        FrameLayout.inflate(getContext(), R.layout.haf_view_map_bottom_sheet, this);

        materialSwitcher = findViewById(R.id.button_map_material);

        liveMapButton = findViewById(R.id.button_map_live_map);
        if (liveMapButton != null) {
            liveMapButton.setOnCheckedChangeListener(new LiveMapCheckListener());
            // The same button gets two listeners: the checked-change one updates the view model,
            // the click one logs the event; CompoundButton toggles before calling its click
            // listener, so isChecked there already shows the new state.
            liveMapButton.setOnClickListener(new LayerClickListener(liveMapButton, "livemap"));
        }

        networkButton = findViewById(R.id.button_map_network);
        if (networkButton != null) {
            networkButton.setOnCheckedChangeListener(new NetworkCheckListener());
            networkButton.setOnClickListener(new LayerClickListener(networkButton, "routemap"));
        }

        walkCirclesButton = findViewById(R.id.button_map_walk_circles);
        if (walkCirclesButton != null) {
            walkCirclesButton.setOnCheckedChangeListener(new WalkCirclesCheckListener());
        }

        // Routed through notifyCloseClick so that a click before setOnCloseClickListener is simply
        // ignored.
        ViewUtils.setOnClickListener(findViewById(R.id.image_map_flyout_close), this::notifyCloseClick);
    }

    private void notifyCloseClick(View v) {
        if (closeClickListener != null) {
            closeClickListener.onClick(v);
        }
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        this.closeClickListener = listener;
    }

    /**
     * Shows the map modes and layers of the given map screen, held by the screen's map view model.
     */
    public void register(MapManager manager, BasicMapScreen screen) {
        // A screen without arguments gets an empty bundle, so the scope lookup and view model
        // creation still get a bundle.
        Bundle arguments = screen.getArguments() != null ? screen.getArguments() : new Bundle();
        String scope = MapViewModel.Companion.getScope(arguments);
        // Without a scope argument the screen instance's identity hash in hex becomes the key,
        // giving each screen its own view model; screens passing the same scope share one.
        setViewModel(MapViewModel.Companion.getViewModel(scope != null ? scope : Integer.toHexString(System.identityHashCode(screen)),
                screen, screen.requireActivity(), arguments));
    }

    public void setViewModel(MapViewModel viewModel) {
        this.viewModel = viewModel;
        updateMaterialSwitcher();
    }

    public final void updateMaterialSwitcher() {
        // The switcher is filled only when the view model allows mode selection and the
        // configuration enables it; in every other case it is hidden.
        if (materialSwitcher != null && viewModel.isMapModeSelectable() && viewModel.getMapConfigurationData().getValue().isMaterialSwitcherEnabled()) {
            List<MapMode> mapModes = viewModel.getMapModes();
            final int size = mapModes.size();
            String[] modeIds = new String[size];
            String[] modeTitles = new String[size];
            String[] modeDescriptions = new String[size];
            boolean[] modeChecked = new boolean[size];

            for (int i = 0; i < size; i++) {
                MapMode mapMode = mapModes.get(i);
                modeIds[i] = mapMode.getId();
                modeTitles[i] = getModeName(getContext(), mapMode);
                // Example: the third of four modes passes its title, 3 and 4 to the description
                // string.
                modeDescriptions[i] = getContext().getResources().getString(R.string.haf_descr_map_mapmaterial_bottomsheet_suffix, modeTitles[i], i + 1, size);
                if (viewModel.getMapParams().getValue() != null) {
                    // With no map parameters yet, every mode stays unchecked.
                    modeChecked[i] = mapMode.equals(viewModel.getMapParams().getValue().getMode());
                }
            }

            materialSwitcher.setElements(modeIds, modeTitles, modeDescriptions, null, modeChecked);
            materialSwitcher.setOnSelectionChangedListener(new ModeSelectionListener());
            // A single mode leaves nothing to choose, so the switcher is hidden.
            materialSwitcher.setVisibility(size <= 1 ? GONE : VISIBLE);
        } else {
            ViewUtils.setVisible(materialSwitcher, false);
        }
    }

    public final void updateVisibility() {
        MapConfiguration mapConfiguration = viewModel.getMapConfigurationData().getValue();
        LiveMapConfig layerSelection = viewModel.getMapStateLiveData().getValue();

        if (liveMapButton != null) {
            // Comparing with Boolean.TRUE treats a null value as not available.
            boolean visible = viewModel.getLiveMapAvailable().getValue() == Boolean.TRUE;
            ViewUtils.setVisible(findViewById(R.id.group_map_live_map), visible);
            if (visible && layerSelection != null) {
                // setChecked fires the checked-change listener when the state changes, which
                // writes the same value back into the view model.
                liveMapButton.setChecked(layerSelection.isEnabled());
            }
        }

        if (networkButton != null) {
            boolean visible = mapConfiguration != null && mapConfiguration.getNetworkLayer() != null;
            ViewUtils.setVisible(findViewById(R.id.group_map_network), visible);
            if (visible && layerSelection != null) {
                networkButton.setChecked(layerSelection.isNetworkMapSelected());
            }
        }

        if (walkCirclesButton != null) {
            ImageView walkCirclesImage = findViewById(R.id.group_map_walk_circles_image);
            if (walkCirclesImage != null && mapConfiguration != null && mapConfiguration.getWalkCircles() != null) {
                // 0 is the fallback passed for an icon name that does not resolve.
                walkCirclesImage.setImageResource(GraphicUtils.getIconResIdByName(getContext(), mapConfiguration.getWalkCircles().getIconResName(), 0));
            }

            // The group appears only when walk circles are configured and their toggle button is
            // enabled.
            boolean visible = mapConfiguration != null && mapConfiguration.getWalkCircles() != null && mapConfiguration.getWalkCircles().getShowToggleButton();
            ViewUtils.setVisible(findViewById(R.id.group_map_walk_circles), visible);
            if (visible) {
                MobilityMapState selectionMode = viewModel.getMapStateData().getValue();
                boolean active = selectionMode != null && selectionMode.getWalkCirclesEnabled();
                walkCirclesButton.setChecked(active);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-syncs the layer toggles with the view model on every attach.
        updateVisibility();
    }

    public static String getModeName(Context context, MapMode mode) {
        // Uses the mode's own name, else the string resource named by its name key, with the key
        // itself as the last fallback.
        return mode.getName() != null ? mode.getName() : TalnolorTextUtils.getResourceStringByName(context, mode.getNameKey(), mode.getNameKey());
    }

    public class ModeSelectionListener implements MultiStateToggleButton.OnSelectionChangedListener {

        @Override
        public void onSelectionChanged(String... values) {
            // Only a single selection is acted on, and an id the view model does not know is
            // ignored.
            if (values != null && values.length == 1) {
                MapMode mapMode = viewModel.getMapModeById(values[0]);
                if (mapMode != null) {
                    viewModel.setMapMode(mapMode);
                }
            }
        }
    }

    public class LiveMapCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            viewModel.setLiveMapEnabled(isChecked);
        }
    }

    public class NetworkCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            viewModel.setNetworkLayerEnabled(isChecked);
        }
    }

    public class WalkCirclesCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The change is dropped while the view model has no map state yet.
            if (viewModel.getMapStateData().getValue() != null) {
                viewModel.setWalkCirclesEnabled(isChecked);
            }
        }
    }

    /**
     * Static and stateless apart from its two fields; logs whether a layer was added or removed,
     * tagged with its type.
     */
    public static class LayerClickListener implements OnClickListener {

        public final String type;
        public final Checkable checkable;

        public LayerClickListener(Checkable checkable, String type) {
            this.type = type;
            this.checkable = checkable;
        }

        @Override
        public void onClick(View v) {
            Webbug.trackEvent((checkable.isChecked() ? "mobilitymap-layer-added" : "mobilitymap-layer-removed"), new Webbug.Param("type", type));
        }

    }

}
