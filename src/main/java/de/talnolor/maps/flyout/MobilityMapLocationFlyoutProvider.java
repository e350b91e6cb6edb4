/*
 * Builds the flyout for a single map location: a header showing the location, a footer of action
 * buttons, and at most one kind of expanded content. That content is chosen once, in order of
 * preference: an event list, data grids with an external content link, a web page, or a station
 * board fragment. The constructor must create the click handler before the footer, and the content
 * before the header, because the header's expand icon depends on which content exists. The web
 * page loads only while the flyout is expanded. On close or removal, the live map filter flag and
 * any open reachability are reset.
 */
package de.talnolor.maps.flyout;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.DynamicDataGrid;
import de.talnolor.data.Event;
import de.talnolor.data.EventList;
import de.talnolor.app.ViewModelFactories;
import de.talnolor.data.ExternalContentObject;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.tariff.ExtContLinkProvider;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.data.DateTimeValue;
import de.talnolor.location.stationtable.StationTableOptionViewModel;
import de.talnolor.location.stationtable.StationTableResultScreen;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.maps.pojo.LiveMap;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.maps.utils.LiveMapTrainFollowHandler;
import de.talnolor.net.UrlFactory;
import de.talnolor.proxy.location.INeedStation;
import de.talnolor.ui.events.EventAdapter;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.DynamicDataGridLayout;
import de.talnolor.ui.view.LocationView;
import de.talnolor.ui.viewmodel.LocationFlyoutViewModel;
import de.talnolor.utils.SimpleCurrentPositionResolver;
import de.talnolor.utils.ViewUtils;

import java.util.List;

public class MobilityMapLocationFlyoutProvider extends FlyoutViewProvider {

    final Location location;
    final BasicMapScreen screen;
    final TalnolorContext talnolorContext;
    LocationView locationView;
    LocationFlyoutViewModel viewModel;
    private View footer;
    private String websiteUrl;
    private LinearLayout gridLayout;
    private CustomListView listView;
    private WebView webView;
    private StationTableResultScreen resultScreen;
    private List<Event> events;
    /**
     * A single handler serves as the click listener for every footer button, including close. It
     * also receives the location receiver passed to setLocationReceiver.
     */
    private ReachabilityHandler reachabilityHandler;
    private ProgressBar progressBar;
    private ViewGroup contentFrame;
    /**
     * This flag is set once, on the first expand, when a station board fragment exists.
     */
    private boolean searchStarted;

    public MobilityMapLocationFlyoutProvider(TalnolorContext talnolorContext, @NonNull Location location, @NonNull BasicMapScreen screen) {
        this(talnolorContext, location, screen, null);
    }

    public MobilityMapLocationFlyoutProvider(TalnolorContext talnolorContext, @NonNull Location location, @NonNull BasicMapScreen screen, EventList eventList) {
        super(talnolorContext.getContext());
        this.talnolorContext = talnolorContext;
        this.location = location;
        this.screen = screen;
        // The handler must exist before setupFooter runs, because that method attaches it to the
        // buttons.
        reachabilityHandler = new ReachabilityHandler(talnolorContext, screen, location);

        if (eventList != null) {
            // Only the events for this location are kept. An empty result still selects the list
            // content, but then tracking reports the location type instead of "event".
            events = eventList.getEventsForLocation(location);
        }

        // Order matters here: setupLocationView calls hasExpandedContent, which reads the list
        // view and the result screen that setupExpandedContent creates.
        setupFooter();
        setupExpandedContent();
        setupLocationView();

        // stop following a train in 3D when this location flyout is shown
        LiveMapTrainFollowHandler livemapFollowHandler = screen.getLivemapManager().getLiveMapFollowHanlder();
        if (livemapFollowHandler != null && livemapFollowHandler.isFollowingTrain3DAvailable() && livemapFollowHandler.isFollowingTrain3D()) {
            livemapFollowHandler.stop(location);
        }
    }

    private void setupLocationView() {
        locationView = new LocationView(context);
        // The view model is assigned before the position lookup starts, because
        // LastPositionCallback dereferences it.
        viewModel = new LocationFlyoutViewModel(context, location);
        locationView.setViewModel(viewModel);
        // The expand indicator shows while there is content to expand.
        locationView.setNextIconVisible(hasExpandedContent());
        new SimpleCurrentPositionResolver(context).getLastPosition(new LastPositionCallback(this));
    }

    private void setupFooter() {
        footer = View.inflate(talnolorContext.getContext(), R.layout.haf_flyout_mobilitymap_location_footer, null);
        View close = footer.findViewById(de.talnolor.common.R.id.button_map_flyout_mobilitymap_close);
        if (close != null) {
            close.setOnClickListener(reachabilityHandler);
        }

        // The filter button is shown only when the live map config has a station filter, that
        // filter is configured as a button, and the live map is enabled.
        boolean showLiveMapFilter = false;
        LiveMap liveMapConfig = screen.getCurrentConfiguration().getLiveMapConfiguration();
        boolean useLiveMapStationFilter = liveMapConfig != null && liveMapConfig.getStationFilter();
        if (useLiveMapStationFilter && liveMapConfig.getStationFilterAsButton() && screen.isLivemapEnabled()) {
            showLiveMapFilter = true;
        }
        if (useLiveMapStationFilter && !showLiveMapFilter) {
            // Without a filter button the station filter is always active.
            screen.setLiveMapStationFilterButtonPressed(true);
        }

        // This is the station board button. It stays active only for locations of type 1, and only
        // when station table calls are not prevented.
        boolean hasVisibleButton = setupFooterButton(de.talnolor.common.R.id.button_map_flyout_mobilitymap_stboard,
                !TalnolorConfig.getInstance().preventStationtableCall() && location.getType() == 1);

        // Visibility is first set from the configuration, which decides whether reachability
        // exists at all. The next call may then hide the button again; it ends up visible only if
        // both checks pass.
        ViewUtils.setVisibility(footer.findViewById(de.talnolor.common.R.id.button_map_flyout_mobilitymap_reachability),
                screen.getCurrentConfiguration().getReachability() != null);

        // setupFooterButton is placed before the || so it always runs. With the operands swapped,
        // short-circuiting would skip the button's setup once any earlier button was visible.
        hasVisibleButton = setupFooterButton(de.talnolor.common.R.id.button_map_flyout_mobilitymap_reachability, location.isMapSelectable()) || hasVisibleButton;

        hasVisibleButton = setupFooterButton(de.talnolor.common.R.id.button_map_flyout_mobilitymap_as_destination, !TalnolorConfig.getInstance().preventTripsearchCall() && location.isMapSelectable()) || hasVisibleButton;

        hasVisibleButton = setupFooterButton(de.talnolor.common.R.id.button_map_flyout_mobilitymap_as_start, !TalnolorConfig.getInstance().preventTripsearchCall() && location.isMapSelectable()) || hasVisibleButton;

        ViewUtils.setVisibility(footer.findViewById(de.talnolor.common.R.id.button_map_flyout_mobilitymap_livemap_filter), showLiveMapFilter);

        // Passing true keeps whatever visibility the previous line set, so this result simply
        // reports whether the filter button is showing.
        hasVisibleButton = setupFooterButton(de.talnolor.common.R.id.button_map_flyout_mobilitymap_livemap_filter, true) || hasVisibleButton;

        // When no button remains visible, the whole footer is hidden instead of showing as an
        // empty bar.
        if (!hasVisibleButton) {
            footer.setVisibility(View.GONE);
        }
    }

    /**
     * A button that is missing from the layout counts as not visible. When the condition holds,
     * the button keeps its current visibility and gets the shared click handler; otherwise it is
     * hidden. The return value reflects the button's final visibility.
     */
    private boolean setupFooterButton(@IdRes int id, boolean condition) {
        View button = footer.findViewById(id);
        if (button == null) {
            return false;
        }

        if (condition) {
            button.setOnClickListener(reachabilityHandler);
        } else {
            button.setVisibility(View.GONE);
        }

        return button.getVisibility() == View.VISIBLE;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupExpandedContent() {
        // setupWebView has side effects and is always evaluated in this branch. The station table
        // is built only when no web page was set up, it is not hidden and the location has
        // type 1.
        if (events != null) {
            // Events take precedence: a location with events never shows grids, a web page or a
            // station board.
            setupListView();
        } else if ((location.getDataGrids() != null && !location.getDataGrids().isEmpty()) || location.getExtCont() != null) {
            // This branch runs when there is at least one data grid or an external content object.
            // Either one is enough.
            setupGridContent();
        } else if (!setupWebView() && !isStationTableHidden() && (location.getType() == 1)) {
            // The request time is null when REQUEST_NOW_SETS_NOW_MODE is true (the default); otherwise
            // the current time is passed.
            final DateTimeValue requestTime = !TalnolorConfig.getInstance().getBool("REQUEST_NOW_SETS_NOW_MODE", true) ? new DateTimeValue() : null;

            StationTableOptionViewModel viewModel;
            TalnolorConfig config = TalnolorConfig.getInstance();
            // Fixed options from the config apply unless persistent settings are requested, in
            // which case the user's stored station board options are used.
            if (!config.getBool("STATION_FLYOUT_USE_PERSISTENT_SETTINGS", false)) {
                viewModel = new StationTableOptionViewModel(
                        config.getBool("STATION_FLYOUT_COUNTDOWN_DEPARTURES", false),
                        config.getBool("STATION_FLYOUT_GROUPED_DEPARTURES", true));
            } else {
                viewModel = new StationTableOptionViewModel(context);
            }
            // The station board searches once it is shown, on the first expand.
            resultScreen = StationTableResultScreen.Factory.newInstance(true, location, requestTime,
                    Boolean.TRUE.equals(viewModel.getCountdownModeEnabled().getValue()),
                    Boolean.TRUE.equals(viewModel.getGroupedModeEnabled().getValue()));
        }
    }

    /**
     * Item clicks are handled by StationItemClickListener, which receives this provider.
     */
    private void setupListView() {
        listView = new CustomListView(context);
        EventAdapter adapter = new EventAdapter(context);
        adapter.setEvents(events);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new StationItemClickListener(this));
    }

    /**
     * The field is the outer vertical container. Each grid gets its own DynamicDataGridLayout
     * child.
     */
    private void setupGridContent() {
        gridLayout = new LinearLayout(talnolorContext.getContext());
        gridLayout.setOrientation(LinearLayout.VERTICAL);

        if (location.getDataGrids() != null && !location.getDataGrids().isEmpty()) {
            // Every grid is appended, in the location's order.
            for (DynamicDataGrid grid : location.getDataGrids()) {
                DynamicDataGridLayout gridLayout2 = new DynamicDataGridLayout(talnolorContext.getContext());
                gridLayout2.setDataGrid(grid);
                gridLayout.addView(gridLayout2);
            }
        }
        if (location.getExtCont() != null) {
            ExternalContentObject externalContent = location.getExtCont();
            // The button is inflated against the container without being attached, so it takes its
            // layout params from that parent. It is then added after all grids, so it always
            // appears last.
            Button button = (Button) LayoutInflater.from(context).inflate(R.layout.haf_flyout_external_content_button, gridLayout, false);
            button.setText(externalContent.getText());
            button.setOnClickListener(new ExternalContentClickListener(this, externalContent));
            gridLayout.addView(button);
        }
    }

    /**
     * Returns whether a web page was set up; the caller treats false as permission to try the
     * station board. The page is not loaded here: the view starts on about:blank and receives the
     * real URL in onContentExpanded.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private boolean setupWebView() {
        websiteUrl = location.getWebsiteURL();

        // Without a website URL, stations fall back to the configured station board web page
        if (TextUtils.isEmpty(websiteUrl) && location.getType() == 1
                && TalnolorConfig.getInstance().containsKey("STBOARD_WEBVIEW")) {
            websiteUrl = TalnolorConfig.getInstance().getString("STBOARD_WEBVIEW", "");
            if (!TextUtils.isEmpty(websiteUrl)) {
                // Example: a template ending in "?id=${input}" for station number 8000105 becomes
                // "?id=8000105" before it is passed to UrlFactory.localUrl.
                websiteUrl = websiteUrl.replace("${input}", "" + location.getStationNumber());
                websiteUrl = UrlFactory.localUrl(talnolorContext.getContext(), websiteUrl);
            }
        }

        if (!TextUtils.isEmpty(websiteUrl)) {

            webView = new WebView(talnolorContext.getContext());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.loadUrl("about:blank");


            // The frame stacks a centered progress bar over the full-size web view, and the chrome
            // client toggles that bar.
            contentFrame = new FrameLayout(context);
            contentFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            contentFrame.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            progressBar = (ProgressBar) View.inflate(talnolorContext.getContext(), R.layout.haf_view_progress_indeterminate, null);
            FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            progressBarParams.gravity = Gravity.CENTER;
            contentFrame.addView(progressBar, progressBarParams);
            webView.setWebChromeClient(new ProgressChromeClient());
            return true;
        }

        return false;
    }

    /**
     * This recomputes the answer from the location and config rather than from the built views.
     * For stops, it only checks that STBOARD_WEBVIEW is present, not that its value is non-empty.
     */
    private boolean hasExpandedContent() {
        return (listView != null
                || (location.getDataGrids() != null && !location.getDataGrids().isEmpty())
                || location.getExtCont() != null
                || !TextUtils.isEmpty(location.getWebsiteURL())
                || (location.getType() == 1 && TalnolorConfig.getInstance().containsKey("STBOARD_WEBVIEW"))
                || resultScreen != null);
    }

    /**
     * Does nothing before setupLocationView has created the view model. Otherwise it sets the view
     * model on the header again so the header picks up the new icon.
     */
    public void replaceLocationIcon(@DrawableRes int id) {
        if (viewModel != null) {
            Drawable iconDrawable = ContextCompat.getDrawable(context, id);
            viewModel.setIcon(iconDrawable);
            locationView.setViewModel(viewModel);
        }
    }

    @NonNull
    @Override
    public TalnolorDataTypes.FlyoutType getFlyoutType() {
        return TalnolorDataTypes.FlyoutType.LOCATION;
    }

    @Override
    public String getTrackingFlyoutType() {
        // The value is "event" only when at least one event exists for the location; an empty list
        // falls back to the type name.
        if (events != null && events.size() > 0) {
            return "event";
        } else {
            return location.getTypeAsNameString();
        }
    }

    @NonNull
    @Override
    public View getStaticHeader() {
        return locationView;
    }


    @Override
    public View getExpandedContent() {
        // Content is chosen in the order list view, then grid container, then web frame. The
        // result is null when only the station board fragment, or nothing at all, exists.
        return listView != null ? listView : (gridLayout != null ? gridLayout : contentFrame);
    }

    @Override
    public boolean isExpandedContentSelfScrolling() {
        // This is true only for the web page. The list and grid contents both report false,
        // because webView stays null on their branches.
        return super.isExpandedContentSelfScrolling() && webView != null;
    }

    @Override
    public Fragment getExpandedContentFragment() {
        // This is null unless the station board branch in setupExpandedContent ran.
        return resultScreen;
    }

    @Override
    public View getStaticFooter() {
        return footer;
    }

    @Override
    public void onFlyoutClosed(boolean wasVisible) {
        super.onFlyoutClosed(wasVisible);

        // This matches the cases where setupFooter or a click turned the filter on: either the
        // filter has no button, or the button is pressed. In those cases the flag is reset.
        LiveMap liveMapConfig = screen.getCurrentConfiguration().getLiveMapConfiguration();
        boolean showLiveMapFilter = liveMapConfig != null && liveMapConfig.getStationFilter()
                && (!liveMapConfig.getStationFilterAsButton()
                || screen.getLiveMapStationFilterButtonPressed());
        if (showLiveMapFilter) {
            //reset filter setting
            screen.setLiveMapStationFilterButtonPressed(false);
        }
        // The handler's reference is cleared only when closeReachability reports success;
        // otherwise the reachability is kept.
        if (reachabilityHandler.getReachability() != null) {
            if (reachabilityHandler.getReachability().closeReachability()) {
                reachabilityHandler.setReachability(null);
            }
        }
    }

    @Override
    public void onContentExpanded() {
        super.onContentExpanded();
        // The page is fetched only while the flyout is expanded. Collapsing swaps back to
        // about:blank, so each expand reloads the page.
        if (webView != null && !TextUtils.isEmpty(websiteUrl)) {
            webView.loadUrl(websiteUrl);
        } else if (resultScreen != null && !searchStarted) {
            searchStarted = true;
        }

        // The header is bound again and its expand icon recomputed after each expand, and likewise
        // after each collapse below.
        locationView.setViewModel(viewModel);
        locationView.setNextIconVisible(hasExpandedContent());
    }

    @Override
    public void onContentCollapsed() {
        super.onContentCollapsed();
        if (webView != null) {
            // Loading about:blank unloads the page while the flyout is collapsed.
            webView.loadUrl("about:blank");
        }

        locationView.setViewModel(viewModel);
        locationView.setNextIconVisible(hasExpandedContent());
    }

    @Override
    public void onFlyoutRemoved() {
        super.onFlyoutRemoved();

        // This repeats the close logic from onFlyoutClosed, so removal without a close still
        // releases an open reachability.
        if (reachabilityHandler.getReachability() != null) {
            if (reachabilityHandler.getReachability().closeReachability()) {
                reachabilityHandler.setReachability(null);
            }
        }
    }

    /**
     * Returns false when either the current configuration or its mobility map part is missing.
     */
    private boolean isStationTableHidden() {
        return screen.getCurrentConfiguration() != null && screen.getCurrentConfiguration().getMobilityMapConfiguration() != null
                && screen.getCurrentConfiguration().getMobilityMapConfiguration().getHideFlyoutStationtable();
    }

    @Override
    public void setLocationReceiver(@Nullable INeedStation needStation, int start, int target) {
        super.setLocationReceiver(needStation, start, target);
        // The stored fields set by the super call are forwarded, so the handler sees the same
        // receiver, start and target.
        reachabilityHandler.setLocationReceiver(needStation, locationReceiverStart, locationReceiverTarget);
    }

    /**
     * Progress updates toggle the centered progress bar over the web view.
     */
    class ProgressChromeClient extends WebChromeClient {

        private ProgressChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Set on every progress callback.
            contentFrame.setBackgroundColor(Color.WHITE);
            super.onProgressChanged(view, newProgress);

            // Only exactly 100 hides the bar. Any lower value, including a restart from
            // about:blank, shows it again.
            if (newProgress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

    }
    /**
     * Hands the last known position to the header, which shows the distance to the location.
     */
    static class LastPositionCallback implements LocationService.LastLocationCallback {
        /**
         * Holds the provider rather than the view model, and reads provider.viewModel when the
         * callback fires.
         */
        private final MobilityMapLocationFlyoutProvider provider;

        LastPositionCallback(MobilityMapLocationFlyoutProvider provider) {
            this.provider = provider;
        }

        @Override
        public void set(GeoPositioning pos) {
            // The header observes the view model's point and updates its distance itself.
            provider.viewModel.setGeoPoint(pos != null ? pos.getPoint() : null);
        }
    }
    /**
     * Opens the link of the location's external content through the tariff module.
     */
    static class ExternalContentClickListener implements View.OnClickListener {
        private final MobilityMapLocationFlyoutProvider provider;
        private final ExternalContentObject content;

        ExternalContentClickListener(MobilityMapLocationFlyoutProvider provider, ExternalContentObject content) {
            this.provider = provider;
            this.content = content;
        }

        @Override
        public void onClick(View v) {
            // A tariff module is created for each click, from the current activity and the
            // screen's navigation, and is then asked for a link to this content and location.
            ExtContLinkProvider.LinkAction action = ViewModelFactories.INSTANCE
                    .createTariffModule(provider.talnolorContext.getAppCompatActivity(), ViewNavigationKt.getViewNavigation(provider.screen))
                    .getExtContLink(content, null, provider.location);
            // Nothing happens when the module offers no link for the content.
            if (action != null) {
                action.select();
            }
        }
    }
}
