/*
 * Shows an event's web page in a WebView screen with two buttons: one opens the trip planner for a
 * connection from the current position that arrives at the event's location by its date and time,
 * and the other shows the event's location on a map. On tablet layouts the map screen passed in is
 * updated in place instead: earlier map data is removed and the event's location is added, zoomed
 * on and selected, both when the view is built and through updateTabletMapOnShow, while
 * updateTabletMapOnHide removes it again. On phones the map button builds a new BasicMapScreen and
 * navigates to it.
 */
package de.talnolor.ui.events;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.Event;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.framework.TalnolorView;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.planner.PlannerNavigator;
import de.talnolor.planner.TripPlannerConfiguration;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.ViewUtils;


public class EventDetailScreen extends TalnolorView {

    /**
     * Map data added for the event's location, kept so the next update or hide can remove it from
     * the map screen.
     */
    private MapData mapData;
    Event event;

    @Nullable
    private BasicMapScreen mapScreen;

    public EventDetailScreen(TalnolorContext hc, @Nullable BasicMapScreen mapScreen, TalnolorView backScreen, @NonNull Event e) {
        super(hc);
        this.event = e;
        this.mapScreen = mapScreen;
        setTitle(R.string.haf_title_event_details);

        addDefaultMenuActions();
        setBackScreen(backScreen);
    }

    /**
     * Does nothing unless the sender is an EventView, since the event is read from it; the current
     * view becomes the back screen of the new one.
     */
    public static void showEventDetails(TalnolorContext hc, @Nullable BasicMapScreen mapScreen, View sender) {
        if (!(sender instanceof EventView)) {
            return;
        }
        EventDetailScreen eventDetailsScreen = new EventDetailScreen(hc, mapScreen, hc.getTalnolorViewNavigation().getCurrentView(), ((EventView) sender).getEvent());
        hc.getTalnolorViewNavigation().showView(eventDetailsScreen, hc.getTalnolorViewNavigation().getCurrentView(), 7);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_event_details, container, false);

        WebView wv = layout.findViewById(R.id.container);
        wv.loadUrl(event.getWebViewUrl());
        wv.getSettings().setJavaScriptEnabled(true);

        View button_search = layout.findViewById(R.id.button_search);
        // The search button is hidden when the config forbids trip search calls, otherwise it
        // opens the planner.
        if (!TalnolorConfig.getInstance().preventTripsearchCall()) {
            button_search.setOnClickListener(view -> layoutTabletContent());
        } else {
            ViewUtils.setVisibility(button_search, false);
        }

        View map = layout.findViewById(de.talnolor.android.R.id.detail_map_button);
        // On tablets the event goes straight into the given map screen and the map button keeps
        // its layout visibility; on phones the button is made visible and opens a separate map
        // screen.
        if (AppUtils.isTabletLayout) {
            addDefaultActions();
        } else {
            map.setVisibility(View.VISIBLE);
            map.setOnClickListener(view -> setupToolbar());
        }


        return layout;
    }

    @Override
    public void onShow() {
        super.onShow();
        Webbug.trackScreen(getActivity(), "events-details");
    }

    final void layoutTabletContent() {
        // connection from the current position arriving at the event's location at the event's time
        TalnolorConnectionRequestParams conRequestParams = new TalnolorConnectionRequestParams(LocationUtils.createCurrentPosition(getContext()), event.getLocation(), event.getDateTime());
        conRequestParams.setDepart(false);
        // The planner opens with these params and starts the search at once.
        TripPlannerConfiguration configuration = new TripPlannerConfiguration();
        configuration.setAutoStartSearch(true);
        new PlannerNavigator(ViewNavigationKt.getViewNavigation(this)).openWithRequest(conRequestParams, configuration);
    }

    final void setupToolbar() {
        // A fresh map screen replaces any one passed in, and the event is placed on it before
        // navigation shows it.
        invalidateMenu();
        talnolorContext.getTalnolorViewNavigation().showView(mapScreen, this, 7);
        Webbug.trackScreen(getActivity(), "events-detailmap");
    }

    private boolean addDefaultActions() {
        // Returns false without a map screen, which makes updateTabletMapOnShow report false too.
        if (mapScreen == null) {
            return false;
        }
        // Clearing the selection and the earlier map data first keeps repeated calls from stacking
        // the event's location on the map.
        mapScreen.deselectLocationIfSelected(mapScreen.getSelectedLocation());
        if (mapData != null) {
            mapScreen.removeMapData(mapData);
        }
        mapData = null;

        if (event != null) {
            // The event's location is added, selected and zoomed in close.
            mapData = mapScreen.addLocation(event.getLocation());
            mapScreen.zoomOnMapData(mapData);
            mapScreen.selectAndShowLocation(event.getLocation(), false);
        }
        return true;
    }

    private void invalidateMenu() {
        mapScreen = new BasicMapScreen(talnolorContext, this);
        mapScreen.setTitle(R.string.haf_title_event_details_map);
        addDefaultActions();
    }

    public void updateTabletMapOnHide(BasicMapScreen detailMap) {
        if (AppUtils.isTabletLayout && mapScreen != null && mapData != null) {
            mapScreen.removeMapData(mapData);
        }
    }

    public boolean updateTabletMapOnShow(BasicMapScreen detailMap) {
        return AppUtils.isTabletLayout && addDefaultActions();
    }
}
