/*
 * Shows the options screen for a station table request and links its direction row to a location
 * search. createViewProvider builds the provider and gives it a search click listener and a
 * listener for nested option groups. It also keeps the provider in directionTarget and registers
 * DirectionResultListener under DIRECTION_RESULT_KEY, so a search result becomes that provider's
 * station filter. Nested groups open as a new screen of this class whose params holder is the
 * current provider, so edits made there change the same params.
 */
package de.talnolor.ui.stationtable.screen;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.app.dataflow.BundleListener;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestParamsHolder;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.data.request.stationtable.StationTableRequestParamsHolder;
import de.talnolor.framework.TalnolorView;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.locationsearch.LocationSearchArguments;
import de.talnolor.locationsearch.LocationSearchConfiguration;
import de.talnolor.ui.adapter.OptionsViewProvider;
import de.talnolor.ui.screen.LocationSearchScreen;
import de.talnolor.ui.screen.OptionsScreen;
import de.talnolor.ui.stationtable.adapter.StationTableOptionsViewProvider;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.options.RequestOptionsUtils;

public class StationTableOptionsScreen extends OptionsScreen<TalnolorStationTableRequestParams> {

    /**
     * The direction search delivers its result under this key.
     */
    private static final String DIRECTION_RESULT_KEY = "stationTableOptionsDirection";

    /**
     * Set by createViewProvider; until then a direction result is ignored.
     */
    private StationTableOptionsViewProvider directionTarget;
    /**
     * Null for the top-level screen, which loads it lazily in getUiGroup; a sub screen receives
     * its group through the private constructor.
     */
    private OptionUiGroup uiGroup;


    public StationTableOptionsScreen(TalnolorView callingView, StationTableRequestParamsHolder requestParamsHolder) {
        this(callingView, requestParamsHolder, null);
    }

    private StationTableOptionsScreen(TalnolorView callingView, RequestParamsHolder<TalnolorStationTableRequestParams> requestParamsHolder, @Nullable OptionUiGroup uiGroup) {
        super(callingView, requestParamsHolder);
        this.uiGroup = uiGroup;
    }

    @Override
    public OptionsViewProvider<TalnolorStationTableRequestParams> createViewProvider(@NonNull Context context) {
        // The provider starts from the holder's current params and from this screen's option
        // group.
        StationTableOptionsViewProvider viewProvider = new StationTableOptionsViewProvider(context, requestHolder.getRequestParams(), this, getUiGroup(context));
        viewProvider.setSubScreenRequestedListener(uiGroup -> StationTableOptionsScreen.this.showSubScreen(uiGroup));
        viewProvider.setDirectionClickListener(new LocationSearchClickListener());

        // The direction search's result goes to this provider, as a one-station filter.
        directionTarget = viewProvider;
        FragmentResultManager.INSTANCE.registerListener(DIRECTION_RESULT_KEY, this, new DirectionResultListener());
        return viewProvider;
    }

    @Override
    @NonNull
    public OptionUiGroup getUiGroup(@NonNull Context context) {
        // Loaded once from the raw options resource and reused on every later call.
        if (uiGroup == null) {
            uiGroup = RequestOptionsUtils.getUiDefinitions(context, R.raw.haf_gui_station_table_options);
        }
        return uiGroup;
    }

    /**
     * Displays the given {@link OptionUiGroup}
     *
     * @param uiGroup the option group to show on the sub screen
     */
    private void showSubScreen(@NonNull OptionUiGroup uiGroup) {
        // The provider, not the original holder, serves as the sub screen's params holder, and the
        // group passed in spares the sub screen a resource load.
        StationTableOptionsScreen screen = new StationTableOptionsScreen(this, getProvider(), uiGroup);
        provideTalnolorViewNavigation().showView(screen, this, 7);
    }

    class LocationSearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The search lists stations only, without the current position. Its result goes to
            // DirectionResultListener.
            LocationSearchScreen screen = new LocationSearchScreen();
            LocationSearchConfiguration config = new LocationSearchConfiguration();
            config.disableDefaultSources(true);
            config.setHint(requireContext().getString(de.talnolor.common.R.string.haf_hint_station));
            // The result key links the search to the listener registered in createViewProvider.
            LocationSearchArguments.attachLocationSearchWithResult(screen, config, DIRECTION_RESULT_KEY);
            ViewNavigationKt.getViewNavigation(StationTableOptionsScreen.this).pushScreen(screen, 7);
        }
    }

    class DirectionResultListener implements BundleListener {
        @Override
        public void onResult(@NonNull String requestKey, @NonNull Bundle result) {
            // A cancelled search keeps the current direction filter.
            if (result.getBoolean("LocationSearch.Canceled") || directionTarget == null) {
                return;
            }
            Location station = ParcelUtilsKt.getLocation(result, "LocationSearch.ResultLocation");
            // The provider's params are changed and written back through setRequestParams; when
            // they are null the filter stays as it is.
            TalnolorStationTableRequestParams params = directionTarget.getRequestParams();
            if (params != null) {
                // A direction station becomes a one-element filter; none clears the filter.
                params.setStationFilter(station != null ? new Location[]{station} : null);
                directionTarget.setRequestParams(params);
            }
        }
    }
}
