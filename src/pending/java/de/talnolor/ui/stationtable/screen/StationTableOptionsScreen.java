package de.talnolor.ui.stationtable.screen;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.data.request.RequestParamsHolder;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.data.request.stationtable.StationTableRequestParamsHolder;
import de.talnolor.framework.TalnolorView;
import de.talnolor.proxy.location.StationTableLocationProxy;
import de.talnolor.ui.adapter.OptionsViewProvider;
import de.talnolor.ui.screen.LocationSearchScreen;
import de.talnolor.ui.screen.OptionsScreen;
import de.talnolor.ui.stationtable.adapter.StationTableOptionsViewProvider;
import de.talnolor.utils.options.RequestOptionsUtils;

/**
 * Options screen for station table requests. The same class serves the root screen and the sub
 * screens for nested option groups.
 */
public class StationTableOptionsScreen extends OptionsScreen<TalnolorStationTableRequestParams> {

    private StationTableLocationProxy locationProxy;
    private OptionUiGroup uiGroup;


    public StationTableOptionsScreen(TalnolorView callingView, StationTableRequestParamsHolder requestParamsHolder) {
        // uiGroup stays null here, so getUiGroup loads the root group from the raw resource.
        this(callingView, requestParamsHolder, null);
    }

    /**
     * Used only for sub screens, which pass the group to show.
     */
    private StationTableOptionsScreen(TalnolorView callingView, RequestParamsHolder<TalnolorStationTableRequestParams> requestParamsHolder, @Nullable OptionUiGroup uiGroup) {
        super(callingView, requestParamsHolder);
        this.uiGroup = uiGroup;
    }

    @Override
    public OptionsViewProvider<TalnolorStationTableRequestParams> createViewProvider(@NonNull Context context) {
        StationTableOptionsViewProvider viewProvider = new StationTableOptionsViewProvider(context, requestHolder.getRequestParams(), this, getUiGroup(context));
        viewProvider.setSubScreenRequestedListener(uiGroup -> StationTableOptionsScreen.this.showSubScreen(uiGroup));
        viewProvider.setDirectionClickListener(new LocationSearchClickListener());

        // locationProxy exists only after this method has run. The direction click handler relies
        // on it.
        locationProxy = new StationTableLocationProxy(talnolorContext, this, viewProvider, null);
        return viewProvider;
    }

    @Override
    @NonNull
    public OptionUiGroup getUiGroup(@NonNull Context context) {
        // Loaded once and then reused. Sub screens already have a group and never load one.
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
        // The sub screen gets getProvider() as its params holder, not this screen's requestHolder.
        StationTableOptionsScreen screen = new StationTableOptionsScreen(this, getProvider(), uiGroup);
        provideTalnolorViewNavigation().showView(screen, this, 7);
    }

    class LocationSearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The search is limited to stations and has no current-position entry. Its result goes
            // to locationProxy under callback id 300.
            LocationSearchScreen screen = new LocationSearchScreen.Builder(requireContext(), StationTableOptionsScreen.this, locationProxy)
                    .setCallbackLocalId(300)
                    .restrictToStations(true)
                    .setCurrentPositionEnabled(false)
                    .setInputHint(requireContext().getString(de.talnolor.common.R.string.haf_hint_station))
                    .build();
            StationTableOptionsScreen.this.provideTalnolorViewNavigation().showView(screen, StationTableOptionsScreen.this, 7);
        }
    }
}
