/*
 * Handles clicks on the buttons of a mobility-map flyout by choosing one action for the flyout's
 * current location from the id of the clicked view. The location is set in the constructor, can be
 * replaced through setLocation, and is used by every action; the station board action needs it to
 * be non-null. The start, destination and via actions write into the MapViewModel. The
 * reachability toggle creates one ReachabilityLayer on first use and reuses it after that. The
 * reachability callback and listener are read when a click happens, so they only affect clicks
 * made after they are set.
 */
package de.talnolor.maps.flyout;

import android.content.DialogInterface;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewModelFactories;
import de.talnolor.app.ViewNavigation;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.request.connection.ConnectionRequestHolder;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.location.request.StationTableLauncher;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.layer.ReachabilityLayer;
import de.talnolor.maps.manager.QuickWalkManager;
import de.talnolor.maps.pojo.LiveMap;
import de.talnolor.tariff.ExtContLinkProvider;
import de.talnolor.tracking.Webbug;

import java.util.Arrays;
import java.util.List;

/**
 * used to handle the buttons of a map flyout used in a mobility map.
 * it knows the map and extends it with actions like reachibility or live map.
 * The tariff button opens the fare link of the displayed location.
 */
public class MobilityMapFlyoutListener implements View.OnClickListener {

    /**
     * Null until reachability is first switched on; after that it is kept and reused for every
     * later request and cancellation.
     */
    public ReachabilityLayer reachabilityLayer;
    public final MapComponent mapComponent;
    public final MapViewModel viewModel;
    public final QuickWalkManager quickWalkManager;
    public final ComponentActivity activity;
    public Location location;
    /**
     * Optional; called after every toggle with the new state, whether reachability was switched on
     * or off.
     */
    public ReachabilityListener reachabilityListener;
    /**
     * Passed along with each reachability request; setting a new callback only affects later
     * requests.
     */
    public ReachabilityLayer.ReachabilityCallback reachabilityCallback;
    public final ViewNavigation appContext;

    public MobilityMapFlyoutListener(ComponentActivity activity, ViewNavigation context, MapComponent mapComponent, MapViewModel viewModel, QuickWalkManager quickWalkManager, Location location) {
        this.appContext = context;
        this.activity = activity;
        this.viewModel = viewModel;
        this.mapComponent = mapComponent;
        this.location = location;
        this.quickWalkManager = quickWalkManager;
    }

    /**
     * Static so that addVia can pass it as a dialog button handler by method reference.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Positive button of the via-limit dialog; both dialog arguments are ignored.
     */
    private void openStationSearch(DialogInterface dialog, int which) {
        // switch to the search mask
        ViewModelFactories.INSTANCE.createPlanner(appContext).openDefault();
    }

    public final void hideReachability() {
        // There is nothing to cancel if reachability was never shown, because showReachability
        // creates the layer.
        if (reachabilityLayer != null) {
            reachabilityLayer.cancel();
        }
    }

    public ReachabilityLayer getReachabilityLayer() {
        return reachabilityLayer;
    }

    /**
     * Sets the compass flag on the view model and shows a message for the new state. The button
     * only shows the state as selected when the live map configuration has the station filter on
     * and displays it as a button.
     */
    public final void applyStationFilter(boolean show, View v) {
        viewModel.setCompassFlag(show);
        viewModel.showMessage(show ? R.string.haf_descr_map_livemap_stationfilter_on : R.string.haf_descr_map_livemap_stationfilter_off);
        // The configuration may not be loaded yet; in that case the button's selected state is
        // left unchanged.
        MapConfiguration conf = viewModel.getMapConfigurationData().getValue();
        if (conf != null) {
            LiveMap config = conf.getLiveMapConfiguration();
            if (config != null && config.getStationFilter() && config.getStationFilterAsButton()) {
                v.setSelected(show);
            }
        }
    }

    public void setLocation(Location loc) {
        this.location = loc;
    }

    public void setReachabilityCallback(ReachabilityLayer.ReachabilityCallback reachabilityCallback) {
        this.reachabilityCallback = reachabilityCallback;
    }

    public void setReachabilityListener(ReachabilityListener hook) {
        this.reachabilityListener = hook;
    }

    public final void showReachability() {
        // Created once and kept, so repeated show and hide cycles all work on the same layer.
        if (reachabilityLayer == null) {
            reachabilityLayer = new ReachabilityLayer(activity, viewModel, mapComponent);
        }
        reachabilityLayer.requestReachability(location, reachabilityCallback);
    }

    /**
     * Either argument may be null to set only one end. Each non-null location is first mapped
     * through getMainMastOrThis before it is written to the view model.
     */
    public final void setStartAndDestination(Location start, Location ziel) {
        if (start != null) {
            start = start.getMainMastOrThis();
        }
        if (ziel != null) {
            ziel = ziel.getMainMastOrThis();
        }
        if (start == null && ziel == null) {
            return;
        }
        if (start != null) {
            viewModel.setStartLocation(start);
        }
        if (ziel != null) {
            viewModel.setTargetLocation(ziel);
        }
    }

    public final void addVia(Location v) {
        // Via slots are the entries of the current connection request's via array, and a free slot
        // is a null entry. For example, with slots [A, null, null] the new via goes to index 1.
        List<Location> wichtigePunkte = Arrays.asList(ConnectionRequestHolder.getRequest().viaLocations);
        int firstFreeVia = wichtigePunkte.indexOf(null);
        if (firstFreeVia > -1) {
            viewModel.setViaLocation(v, firstFreeVia);
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.haf_via_count_exceeded_title)
                    .setMessage(R.string.haf_via_count_exceeded_descr)
                    .setNegativeButton(R.string.haf_ok, MobilityMapFlyoutListener::dismissDialog)
                    .setPositiveButton(R.string.haf_via_count_exceeded_btn_to_search, this::openStationSearch)
                    .create()
                    .show();
        }
    }

    public final void openStationBoard() {
        // location must not be null here; the board opens for the result of getMainMastOrThis.
        Location loc = location.getMainMastOrThis();

        // Locations of type 102 are left out of the history; every other type is recorded before
        // the board opens.
        if (loc.getType() != 102) {
            History.add(loc);
        }

        DateTimeValue dt = null;
        // If the flag is true or missing, the request carries no date and time; if it is false, a
        // new DateTimeValue is sent instead.
        boolean nowBecomesNow = MainConfig.getInstance().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true);
        if (!nowBecomesNow) {
            dt = new DateTimeValue();
        }

        StationTableRequest request = new StationTableRequest(loc, dt, true);
        StationTableLauncher.openStationTable(appContext, request, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_map_flyout_mobilitymap_stboard) {
            openStationBoard();
            Webbug.trackEvent("mapflyout-stationboard-pressed");
        } else if (v.getId() == R.id.button_map_flyout_mobilitymap_reachability) {
            // The button's selected state drives the toggle: pressing a selected button hides
            // reachability, and pressing an unselected one shows it.
            boolean show = !v.isSelected();
            if (show) {
                Webbug.trackEvent("mapflyout-reachability-enabled");
                v.setSelected(true);
                showReachability();
            } else {
                Webbug.trackEvent("mapflyout-reachability-disabled");
                v.setSelected(false);
                hideReachability();
            }
            // The listener is told about both directions of the toggle, after the layer has been
            // asked to show or cancel.
            if (reachabilityListener != null) {
                reachabilityListener.onReachabilityChanged(show);
            }
        } else if (v.getId() == R.id.button_map_flyout_mobilitymap_as_destination) {
            setStartAndDestination(null, location);
            Webbug.trackEvent("mapflyout-destination-pressed");
        } else if (v.getId() == R.id.button_map_flyout_mobilitymap_as_start) {
            setStartAndDestination(location, null);
            Webbug.trackEvent("mapflyout-start-pressed");
        } else if (v.getId() == R.id.button_map_flyout_mobilitymap_as_via) {
            addVia(location);
            Webbug.trackEvent("mapflyout-via-pressed");
        } else if (v.getId() == R.id.button_map_flyout_mobilitymap_livemap_filter && viewModel.isDetailedFlyoutEnabled().getValue() != null) {
            applyStationFilter(!viewModel.isDetailedFlyoutEnabled().getValue(), v);
        } else if (v.getId() == R.id.button_map_flyout_mobilitymap_quickwalk && quickWalkManager != null) {
            Webbug.trackEvent("mapflyout-quickwalk-pressed");
            quickWalkManager.startQuickWalk(location);
        } else if (v.getId() == R.id.button_map_flyout_mobilitymap_tariffs) {
            // If no link action is returned for the location, the click has no further effect.
            ExtContLinkProvider.LinkAction fareAction = ViewModelFactories.INSTANCE.createTariffModule(activity, appContext).getArrivalLink(location);
            if (fareAction != null) {
                fareAction.select();
            }
        }
    }

    /**
     * Lets code outside this listener follow the reachability toggle; visible holds the new state.
     */
    @FunctionalInterface
    public interface ReachabilityListener {
        void onReachabilityChanged(boolean visible);
    }
}
