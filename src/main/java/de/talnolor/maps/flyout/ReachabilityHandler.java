package de.talnolor.maps.flyout;

import android.view.View;

import androidx.annotation.Nullable;

import de.talnolor.app.TalnolorContext;
import de.talnolor.data.Location;
import de.talnolor.maps.layer.ReachabilityProviderLayer;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.tracking.Webbug;

/**
 * Handles the footer buttons of a mobility map location flyout: those of every location flyout,
 * the reachability of the location (a layer shown on the map until it is toggled off or the
 * flyout closes) and the live map station filter.
 */
public class ReachabilityHandler extends FlyoutClickListener {

    @Nullable
    private ReachabilityProviderLayer reachability;

    public ReachabilityHandler(TalnolorContext talnolorContext, BasicMapScreen mapScreen, Location location) {
        super(talnolorContext, mapScreen, location);
    }

    @Nullable
    public ReachabilityProviderLayer getReachability() {
        return reachability;
    }

    public void setReachability(@Nullable ReachabilityProviderLayer reachability) {
        this.reachability = reachability;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == de.talnolor.common.R.id.button_map_flyout_mobilitymap_reachability) {
            // The button's selected state holds the toggle.
            boolean show = !v.isSelected();
            v.setSelected(show);
            if (show) {
                Webbug.trackEvent("mapflyout-reachability-enabled");
                if (reachability == null) {
                    reachability = new ReachabilityProviderLayer(talnolorContext.getContext(), mapScreen);
                }
                reachability.setLocation(location);
            } else {
                Webbug.trackEvent("mapflyout-reachability-disabled");
                if (reachability != null && reachability.closeReachability()) {
                    reachability = null;
                }
            }
        } else if (id == de.talnolor.common.R.id.button_map_flyout_mobilitymap_livemap_filter) {
            boolean pressed = !mapScreen.getLiveMapStationFilterButtonPressed();
            mapScreen.setLiveMapStationFilterButtonPressed(pressed);
            v.setSelected(pressed);
        } else {
            super.onClick(v);
        }
    }
}
