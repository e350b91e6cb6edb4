/*
 * Shows the events of one chosen day either as a list or on a map, and lets the user change the
 * day and filter by category. Each search runs as an AsyncTask. Its onPreExecute clears the shared
 * events field and the adapter, its background step requests event locations over the network, and
 * its onPostExecute stores the result, applies the filter bar's categories and refreshes both the
 * adapter and the map. The list, the map and the filter listener all read the events field and the
 * adapter, and updateMap removes the previous mapData before adding new markers. On tablet layouts
 * the map is fed through updateTabletMapOnShow and updateTabletMapOnHide, and the list/map toggle
 * actions stay hidden.
 */
package de.talnolor.ui.events;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.InternetException;
import de.talnolor.common.R;
import de.talnolor.data.Event;
import de.talnolor.data.EventList;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.hci.HciEventList;
import de.talnolor.data.request.TalnolorRequestCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.framework.TalnolorView;
import de.talnolor.framework.MenuAction;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResult_EventLocGeoPos;
import de.talnolor.hci.model.ServiceResultFrame;
import de.talnolor.net.hci.HciFactory;
import de.talnolor.net.hci.TalnolorNetworkClient;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.screen.DatePickerDialog;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * Event overview, shown as list or map
 */
public class EventOverviewScreen extends TalnolorView implements EventFilterBar.CategorySelectListener {

    private ScrollView scrollView;

    private CustomListView eventList;
    private EventFilterBar filterBar;
    private Button dateButton;

    private View mapContainer;

    private MapData mapData;

    private Button filterButton;

    /**
     * Current search result: null while a search runs or after one returns nothing, which makes
     * the filter listener return early and leaves the map without event markers.
     */
    private EventList events;

    /**
     * True when the map rather than the list is shown on phones; it decides which toggle action is
     * visible and which screen name onShow tracks.
     */
    private boolean showingMap;

    private RelativeLayout filterContainer;
    private View optionsBackground;

    private ViewGroup rootView;

    /**
     * Day whose events are searched; only setDate replaces it, and only when the day number
     * differs.
     */
    MyCalendar date;

    /**
     * Null until a map screen is passed in or created; updateMap returns false while it is null.
     */
    @Nullable
    BasicMapScreen mapScreen;

    private MenuAction showMapAction, showListAction;

    private ActionBar actionBar;

    // remember elevation of toolbar from other views to restore it upon hide
    private float elevation;

    /**
     * Mirrors whether the filter panel is open, so the filter button can toggle it with
     * !filterVisible.
     */
    boolean filterVisible;

    private final EventAdapter adapter;

    public EventOverviewScreen(TalnolorContext c, @Nullable BasicMapScreen mapScreen, TalnolorView backScreen) {
        this(c, mapScreen, backScreen, null, false);
    }

    /**
     * A non-null previousEvents is put in the adapter without a network search; null starts a new
     * search at once. wasShowingMap restores map mode, which onCreateView applies on phones.
     */
    public EventOverviewScreen(TalnolorContext c, @Nullable BasicMapScreen mapScreen, TalnolorView backScreen, EventList previousEvents, boolean wasShowingMap) {
        super(c);

        this.mapScreen = mapScreen;

        actionBar = talnolorContext.getAppCompatActivity().getSupportActionBar();
        if (actionBar != null) {
            elevation = actionBar.getElevation();
        }

        filterVisible = false;

        date = new MyCalendar();

        adapter = new EventAdapter(getContext());

        showingMap = wasShowingMap;

        events = previousEvents;

        if(previousEvents == null){
            reloadEvents();
        } else {
            adapter.setEvents(previousEvents.getEvents());
        }

        setBackScreen(backScreen);

        addDefaultMenuActions();

        // Both toggle actions start hidden and updateMenuActions then reveals the one that fits
        // showingMap; the map action's handler is showTutorial, which builds and shows the map.
        showMapAction = addSimpleMenuAction(R.string.haf_show_map, de.talnolor.android.R.drawable.haf_action_map, 0, this::showTutorial).setVisible(false);
        showListAction = addSimpleMenuAction(R.string.haf_show_list, de.talnolor.android.R.drawable.haf_action_list, 0, this::showList).setVisible(false);

        updateMenuActions();
    }

    private void reloadEvents() {
        new EventSearchTask().execute();
    }

    /**
     * Works on the mapScreen field and only on tablet layouts, removing this screen's markers and
     * events from the shared map when the screen hides.
     */
    public void updateTabletMapOnHide(BasicMapScreen mapScreen) {
        if (AppUtils.isTabletLayout && this.mapScreen != null && mapData != null) {
            // remove map content when not showing
            this.mapScreen.removeMapData(mapData);
            this.mapScreen.addEvents(null);
        }
    }

    /**
     * Returns false on phones or when no map screen exists; otherwise redraws the events and zooms
     * to the configured region.
     */
    public boolean updateTabletMapOnShow(BasicMapScreen mapScreen) {
        return AppUtils.isTabletLayout && updateMap(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup bar, Bundle savedInstanceState) {
        // The root view is inflated once and kept; on later calls it is first detached from its
        // old parent, because Android forbids adding a view that already has a parent.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_event_overview, bar, false);

            prepareViews();
        } else {
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        if (AppUtils.isTabletLayout) {
            updateMap(true);
        } else {
            if (showingMap)
                showTutorial();
        }
        return rootView;
    }

    private void prepareViews() {
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view_events);
        eventList = (CustomListView) rootView.findViewById(R.id.list_events);
        eventList.setAdapter(adapter);
        // The clicked row is cast to EventView, so the adapter must create EventView rows.
        eventList.setOnItemClickListener((parent, view, position) -> {
            showEventDetail(((EventView) view).getEvent());
        });

        filterContainer = (RelativeLayout) rootView.findViewById(R.id.view_event_filter_container);
        filterBar = (EventFilterBar) rootView.findViewById(R.id.view_event_filter);
        filterBar.setOnFilterChangeListener(new FilterChangeListener());
        filterBar.setCategorySelectListener(this);

        mapContainer = rootView.findViewById(R.id.fragment_map);

        dateButton = (Button) rootView.findViewById(R.id.button_date);

        filterButton = (Button) rootView.findViewById(R.id.button_event_filter);

        optionsBackground = rootView.findViewById(R.id.opts_blackbg);

        // set click listener and description for date button
        if (dateButton != null) {
            dateButton.setOnClickListener(this::onDateButtonClicked);
            dateButton.setContentDescription(getContext().getString(R.string.haf_descr_events_date, StringUtils.getNiceDate(getContext(), new DateTimeValue(date.getTimeInMillis()))));
        }

        if (filterButton != null) {
            // The flag defaults to true; when it is false the filter button is hidden and gets no
            // listener.
            if (TalnolorConfig.getInstance().getBool("EVENT_CATEGORY_FILTER_ENABLED", true)) {
                filterButton.setOnClickListener(view -> showFilterContainer(!filterVisible));
                filterButton.setContentDescription(getContext().getString(R.string.haf_descr_events_filter, filterButton.getText()));
            } else {
                filterButton.setVisibility(View.GONE);
            }
        }

        // Tapping the dimmed background closes the filter panel.
        optionsBackground.setOnClickListener((view) -> showFilterContainer(false));
    }

    private void onDateButtonClicked(View view) {
        invalidateOptionsMenuNow();
    }

    private void showEventDetail(Event event) {
        EventDetailScreen details = new EventDetailScreen(talnolorContext, mapScreen, this, event);

        talnolorContext.getTalnolorViewNavigation().showView(details, this, 7);
    }

    /**
     * Creates a new map screen on each call, replacing any earlier one, and draws the current
     * events with a zoom to the region.
     */
    private void createMapScreen() {
        mapScreen = new BasicMapScreen(talnolorContext, this);
        updateMap(true);
    }

    public void setDate(MyCalendar newDate) {
        // if the date has changed we do a new search
        if (newDate.getDaysInt() == date.getDaysInt()) return;
        date = newDate;
        reloadEvents();
    }

    /**
     * Deselects any selected location, removes the old markers, then adds markers for the current
     * events if there are any. Returns false only when there is no map screen, and true even when
     * events is null.
     */
    private boolean updateMap(boolean zoomToRegion) {
        if (mapScreen == null) {
            return false;
        }
        mapScreen.deselectLocationIfSelected(mapScreen.getSelectedLocation());
        if (mapData != null)
            mapScreen.removeMapData(mapData);
        // Reset before adding again, so a null events list leaves no old mapData that a later call
        // would try to remove.
        mapData = null;
        if (events != null) {
            mapData = mapScreen.addEvents(events);
            if (zoomToRegion)
                mapScreen.zoomOnConfiguredRegion();
        }

        return true;
    }

    @Override
    public void onShow() {
        super.onShow();

        updateDateTitle();

        if (actionBar != null) {
            // The toolbar is flat while this screen shows; onHide restores the elevation saved in
            // the constructor.
            actionBar.setElevation(0f);
        }

        Webbug.trackScreen(getActivity(), showingMap ? "events-main-map" : "events-main-list");
    }

    @Override
    public void onHide() {
        super.onHide();

        if (actionBar != null) {
            actionBar.setElevation(elevation);
        }
    }

    private void updateDateTitle() {
        if (dateButton != null) {
            dateButton.setText(StringUtils.getNiceDate(getContext(), new DateTimeValue(date.getTimeInMillis())));
            dateButton.setContentDescription(getContext().getString(R.string.haf_descr_events_date, StringUtils.getNiceDate(getContext(), new DateTimeValue(date.getTimeInMillis()))));
        }
    }

    /**
     * Filter bar callback with the label of the chosen categories; it becomes the filter button's
     * text and accessibility description.
     */
    @Override
    public void getSelectedTitle(String title) {
        if (filterButton != null) {
            filterButton.setText(title);
            filterButton.setContentDescription(getContext().getString(R.string.haf_descr_events_filter, title));
        }
    }

    @Override
    public void categorySelected() {
        showFilterContainer(false);
    }

    class FilterChangeListener implements EventFilterBar.OnFilterChangeListener {
        private FilterChangeListener() {}

        @Override
        public void onFilterChanged(List<String> categories) {
            // With no loaded result there is nothing to filter; the next search applies the filter
            // bar's selection in onPostExecute.
            if (events == null)
                return;

            Webbug.trackEvent("events-category-selected");

            events.setFilter(categories);

            adapter.setEvents(events.getEvents());
            // Set before the refresh, so a list left empty by the filter explains that the
            // category choice, not the search, hid all events.
            adapter.setErrorMessage(getContext().getResources().getString(R.string.haf_no_event_found_due_to_restrictions));
            adapter.notifyDataSetChanged();

            // False keeps the map's current viewport while only the markers change.
            updateMap(false);
        }
    }

    /**
     * Shows only the action that switches to the other mode; on tablet layouts this method never
     * makes either action visible.
     */
    private void updateMenuActions() {
        if (showingMap) {
            showMapAction.setVisible(false);
            if (!AppUtils.isTabletLayout) {
                showListAction.setVisible(true);
            }
        } else {
            if (!AppUtils.isTabletLayout) {
                showMapAction.setVisible(true);
            }
            showListAction.setVisible(false);
        }
    }

    // opens the date picker dialog
    private void invalidateOptionsMenuNow() {
        Webbug.trackEvent("datepicker-opened");

        DatePickerDialog picker = new DatePickerDialog(talnolorContext, this, this::onDateSelected, new MyCalendar(date), true);
        provideTalnolorViewNavigation().showDialog(picker);
    }

    /**
     * The today flag is not used; the title is refreshed even when setDate skipped the reload.
     */
    private void onDateSelected(MyCalendar calendar, boolean today) {
        setDate(calendar);
        updateDateTitle();
    }

    /**
     * Builds a new map screen, places it in the map container without a back-stack entry and
     * switches from the list to the map. commitAllowingStateLoss lets the swap run even after the
     * fragment state has been saved.
     */
    private void showTutorial() {
        createMapScreen();
        getChildFragmentManager().beginTransaction().disallowAddToBackStack().replace(mapContainer.getId(), mapScreen).commitAllowingStateLoss();

        mapContainer.setVisibility(View.VISIBLE);
        eventList.setVisibility(View.GONE);

        showingMap = true;

        updateMenuActions();

        Webbug.trackScreen(getActivity(), "events-main-map");
    }

    private void showList() {
        mapContainer.setVisibility(View.GONE);
        eventList.setVisibility(View.VISIBLE);

        showingMap = false;

        updateMenuActions();
        Webbug.trackScreen(getActivity(), "events-main-list");
    }

    /**
     * Opens or closes the filter panel together with its dimmed background and the selected state
     * of the filter button.
     */
    public void showFilterContainer(boolean show) {
        ViewUtils.setVisibility(optionsBackground, show);

        filterButton.setSelected(show);

        ViewUtils.setVisibility(filterContainer, show);
        ViewUtils.setVisibility(filterBar, show);

        filterVisible = show;
    }

    /**
     * One search run; each search needs a new task because an AsyncTask can execute only once.
     * Failures reported through the callback methods are kept in error and turned into the
     * adapter's message.
     */
    class EventSearchTask extends AsyncTask<Void, Void, Boolean> implements TalnolorRequestCallback {
        private RequestError error;

        EventList searchResult;

        @Override
        protected Boolean doInBackground(Void... args) {
            searchResult = searchEvents();

            // A request error takes precedence over the no-events message.
            if (error != null) {
                adapter.setErrorMessage(ErrorMessageFormatter.formatErrorForOutput(getContext(), error));
            } else if (searchResult == null || searchResult.getEvents().isEmpty()) {
                adapter.setErrorMessage(getContext().getResources().getString(R.string.haf_no_event_found));
            }

            // Always true; onPostExecute judges the outcome only by whether searchResult is null.
            return true;
        }

        /**
         * Requests the events of the day from the timetable server; null when none came back.
         */
        private EventList searchEvents() {
            HCIRequest request = HciFactory.createLocationHandler(getContext()).getEventLocations(new DateTimeValue(date.getTimeInMillis()));
            try {
                // runBlocking holds this background thread until the suspending network call
                // returns, linking the coroutine client to AsyncTask.
                HCIResult hciResult = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> new TalnolorNetworkClient(getContext()).execute(request, continuation));
                onRequestComplete();
                // Only the first frame holding an event-location result is used; the remaining
                // frames are ignored.
                for (ServiceResultFrame frame : hciResult.getSvcResL()) {
                    if (frame.getResult() instanceof HCIServiceResult_EventLocGeoPos) {
                        return new HciEventList((HCIServiceResult_EventLocGeoPos) frame.getResult());
                    }
                }
            } catch (InternetException e) {
                onInternetException(e);
            } catch (Exception e) {
                // other failures of the request, e.g. no connection, are shown like request errors
                onError(new RequestError(RequestError.ErrorCode.CGI_FAIL, null, e.getMessage()));
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Clearing events first makes the filter listener return early during loading and lets
            // updateMap remove the old markers.
            events = null;
            adapter.setLoading(true);
            adapter.reset();
            adapter.notifyDataSetChanged();

            updateMap(false);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            events = searchResult;
            if (events != null && filterBar != null) {
                // The new result takes over the categories currently chosen in the filter bar.
                events.setFilter(filterBar.getFilter());
            }
            adapter.setEvents(events == null ? null : events.getEvents());
            adapter.setLoading(false);
            adapter.notifyDataSetChanged();

            // Zooms to the region again now that new markers exist.
            updateMap(true);
        }

        @Override
        public void onError(RequestError error) {
            this.error = error;
        }

        @Override
        public void onInternetException(InternetException exception) {
            // Internet failures are stored with the same CGI_FAIL code used for any other
            // exception in searchEvents.
            this.error = new RequestError(RequestError.ErrorCode.CGI_FAIL, null, exception.getMessage());
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onRawData(byte[] data) {

        }

        @Override
        public void onRequestComplete() {

        }
    }

}
