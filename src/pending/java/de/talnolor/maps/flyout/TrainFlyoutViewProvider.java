/*
 * Builds and drives the map flyout for one selected journey on the live map. The constructor
 * inflates three views (a header, a button bar and expandable stop content), binds them from the
 * journey in params and the product resolved for it, and starts 2D following when the follow
 * handler offers it. The flyout host reads these views through getStaticHeader, getStaticFooter
 * and getExpandedContent, and calls back into onFlyoutUpdated, onContentExpanded,
 * onContentCollapsed and onFlyoutClosed. Inner click listeners toggle route highlighting,
 * exclusive display of this train, 3D following and navigation to journey details. The highlight
 * state is shared by toggleHighlight, the asynchronous JourneyLoadCallback and onFlyoutClosed
 * through the loading, highlighted and mapData fields.
 */
package de.talnolor.maps.flyout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Attribute;
import de.talnolor.data.DataUtils;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.JourneyLoaderCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.framework.TalnolorView;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.pojo.LiveMapProduct;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.maps.utils.LiveMapProductResourceProvider;
import de.talnolor.maps.utils.LiveMapTrainFollowHandler;
import de.talnolor.net.TalnolorDataLoaderFactory;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.adapter.AttributeFullAdapter;
import de.talnolor.ui.screen.JourneyDetailsScreen;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.StopTimeView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

public class TrainFlyoutViewProvider extends FlyoutViewProvider {

    /**
     * Shared with the map screen; the constructor, the follow button and onFlyoutClosed all switch
     * its 2D or 3D mode for this journey.
     */
    private final LiveMapTrainFollowHandler followHandler;
    private NearbyJourneyParams params;

    /**
     * True while a journey load started by toggleHighlight is pending. It is cleared on success,
     * on error and when the flyout closes, so that JourneyLoadCallback drops a result that arrives
     * late.
     */
    private boolean loading;
    /**
     * Current state of the highlight toggle. It flips on every toggleHighlight call, even while a
     * load is still pending.
     */
    private boolean highlighted;
    /**
     * Route overlay that the map screen returned for the loaded journey. It stays set after
     * removeMapData, so turning the highlight back on re-adds it instead of loading the journey
     * again.
     */
    private MapData mapData;
    private BasicMapScreen mapScreen;

    private TalnolorContext talnolorContext;

    private ImageView expandButton;
    private ImageView collapseButton;

    /**
     * Passed to followTrain2D. It stays 0 when the provider finds no product for the journey.
     */
    private int minZoomLevel;

    /**
     * Set only when the product asks for the hint and the journey carries at least one message; it
     * controls the header's message icon.
     */
    private boolean hasHimHint;
    private View header;
    private View buttonBar;
    private View content;

    /**
     * Stays null when no product matches, and then the header icon is left as inflated.
     */
    private LiveMapProductResourceProvider.ResResult productResult;

	/**
	 * Fields must be assigned and the three views inflated before the bind methods run, because
	 * each bind method looks up its children in those views and reads params and mapScreen.
	 */
	public TrainFlyoutViewProvider(TalnolorContext context, @NonNull NearbyJourneyParams params, @NonNull BasicMapScreen mapScreen, @NonNull LiveMapProductResourceProvider provider, LiveMapTrainFollowHandler followHandler) {
        super(context.getContext());
        this.talnolorContext = context;
        this.params = params;
        this.mapScreen = mapScreen;
		this.followHandler = followHandler;

        // With no product, productResult, hasHimHint and minZoomLevel keep their defaults (null,
        // false and 0).
        LiveMapProduct product = provider.getProductForJourney(params.getJourney());
        if (product != null) {
            productResult = provider.getDrawableResultForProd(product, params.getJourney(), false, false);
            hasHimHint = product.getDrawHimHint() && params.getJourney().getMessageCount() > 0;
            minZoomLevel = product.getMinZoomlevel();
        }

        buttonBar = View.inflate(talnolorContext.getContext(), R.layout.haf_flyout_train_buttonbar, null);
        header = View.inflate(talnolorContext.getContext(), R.layout.haf_flyout_train_header, null);
        content = View.inflate(talnolorContext.getContext(), R.layout.haf_flyout_train_content, null);

        // bindButtonBar can already toggle the highlight when auto show route is configured, which
        // may start a journey load before the constructor returns.
        bindHeader();
        bindButtonBar();
        bindStopInfo();

        // Opening the flyout starts 2D following at the product's minimum zoom level whenever the
        // handler supports it.
        if (followHandler.isFollowingTrain2DAvailable()) {
            followHandler.followTrain2D(params.getJourney(), minZoomLevel);
        } else if (followHandler.isFollowingTrain2DAvailable() || followHandler.isFollowingTrain3DAvailable()) {
            followHandler.stop(params != null ? params.getJourney() : null);
        }
	}

    @NonNull
    @Override
    public TalnolorDataTypes.FlyoutType getFlyoutType() {
        // The host uses this to treat the flyout as a journey flyout.
        return TalnolorDataTypes.FlyoutType.JOURNEY;
    }

    /**
     * Fills the header with the product signet, the direction text, the product icon, the message
     * hint and the expand or collapse buttons.
     */
    private void bindHeader() {
        ProductSignetView signet = header.findViewById(de.talnolor.common.R.id.view_map_flyout_train_signet);
        if (signet != null && params != null) {
            signet.setProduct(params.getJourney());
            // The signet is hidden when the journey icon has no short text.
            ViewUtils.setVisibility(signet, !TextUtils.isEmpty(params.getJourney().getIcon().getShortText()));
        }


        final TextView name = header.findViewById(de.talnolor.common.R.id.text_map_flyout_train_name);

        // The name is single-line by default; setting FLYOUT_HEADER_SINGLELINE to false lets it
        // wrap onto two lines.
        if(name != null && !TalnolorConfig.getInstance().getBool("FLYOUT_HEADER_SINGLELINE", true)) {
            name.setSingleLine(false);
            name.setMaxLines(2);
        }

        if (name != null && params != null) {
            name.setText(StringUtils.getJourneyDirection(talnolorContext.getContext(), params.getJourney(), true));
            name.setContentDescription(context.getResources().getString(de.talnolor.common.R.string.haf_descr_map_livemap_flyout_journey, params.getJourney().getName(), params.getJourney().getDestination()));
        }
        // The name view is hidden when the journey has no destination, whatever direction text was
        // set.
        ViewUtils.setVisibility(name, !TextUtils.isEmpty(params.getJourney().getDestination()));

        ImageView icon = header.findViewById(de.talnolor.common.R.id.image_map_flyout_train_icon);
        if (icon != null && productResult != null) {
            // The sources are tried in order: a non-zero resource id wins, then a bitmap, then a
            // drawable. If all three are empty, the icon is left unchanged.
            if (productResult.nDrawableID != 0) {
                icon.setImageResource(this.productResult.nDrawableID);
            } else if (productResult.bitmap != null) {
                icon.setImageBitmap(productResult.bitmap);
            } else if (productResult.drawable != null) {
                icon.setImageDrawable(productResult.drawable);
            }
        }

        View him = header.findViewById(de.talnolor.common.R.id.image_map_flyout_train_him);
        if (him != null) {
            // The message icon opens the journey details, as the route button does.
            him.setVisibility(!hasHimHint ? View.GONE : View.VISIBLE);
            him.setOnClickListener(new RouteDetailsClickListener());
        }

        expandButton = header.findViewById(de.talnolor.common.R.id.image_map_flyout_train_expand);
        // Without station info there is no expanded content, so the expand button is removed.
        if (expandButton != null && !isExpandable()) {
            expandButton.setVisibility(View.GONE);
        }
        collapseButton = header.findViewById(de.talnolor.common.R.id.image_map_flyout_train_collapse);
        // The collapse button starts hidden; onContentExpanded and onContentCollapsed swap it with
        // the expand button afterwards.
        if (collapseButton != null) {
            collapseButton.setVisibility(View.GONE);
        }

    }

    /**
     * Wires the footer buttons, fills the info text list and shows the current delay.
     */
    private void bindButtonBar() {
        View close = buttonBar.findViewById(de.talnolor.common.R.id.image_map_flyout_train_close);
        if (close != null) {
            close.setOnClickListener(new CloseClickListener());
        }

        View route = buttonBar.findViewById(de.talnolor.common.R.id.image_map_flyout_train_more);
        if (route != null) {
            route.setOnClickListener(new RouteDetailsClickListener());
        }
        // Route details are shown unless the live map configuration asks to hide that button.
        ViewUtils.setVisibility(route, !isRouteDetailsButtonHidden());

        View filter = buttonBar.findViewById(de.talnolor.common.R.id.image_map_flyout_train_filter);
        if (filter != null) {
            filter.setOnClickListener(new FilterClickListener());
        }

        View highlight = buttonBar.findViewById(de.talnolor.common.R.id.image_map_flyout_train_highlight);
        if (highlight != null) {
            highlight.setOnClickListener(new HighlightClickListener());

            // initial highlight
            if (isAutoShowRoute()) {
                toggleHighlight(highlight);
            }
        }

        View follow = buttonBar.findViewById(de.talnolor.common.R.id.button_map_flyout_livemap_train_position);
        if (follow != null) {
            // The follow button exists only for 3D following; when 3D is not available it is
            // removed rather than wired.
            if(followHandler.isFollowingTrain3DAvailable())
                follow.setOnClickListener(new FollowClickListener());
            else
                follow.setVisibility(View.GONE);
        }

        CustomListView list = buttonBar.findViewById(de.talnolor.common.R.id.text_map_flyout_info_texts_list);
        if (list != null && params != null) {
            JourneyPropertyList<Attribute> infoTexts = params.getJourney().getInfoTexts();
            // The list stays at its inflated visibility when the journey has no info texts.
            if (infoTexts != null && infoTexts.size() > 0) {
                AttributeFullAdapter adapter = new AttributeFullAdapter(talnolorContext.getContext(), infoTexts, null);
                list.setAdapter(adapter);
                list.setVisibility(View.VISIBLE);
            }
        }

        bindDelay();
    }

    @NonNull
    @Override
    public View getStaticHeader() {
        return header;
    }

    @Override
    public View getExpandedContent() {
        // Returns null when station info is disabled. The host then has nothing to expand into,
        // which matches isExpandable.
        return isStationInfoEnabled() ? content : null;
    }

    @Override
    public Fragment getExpandedContentFragment() {
        return null;
    }

    @Override
    public View getStaticFooter() {
        return buttonBar;
    }

    @Override
    public void onFlyoutClosed(boolean isBackPressed) {
        super.onFlyoutClosed(isBackPressed);
        // Closing clears the exclusive-train filter and the current journey on the live map
        // manager, so the map returns to its normal state.
        mapScreen.getLivemapManager().setShowOnlySelectedTrain(false);
        mapScreen.getLivemapManager().resetCurrentJourney();
        // Clearing loading here makes a journey load that finishes after closing skip adding its
        // overlay.
        loading = false;

        if (mapData != null) {
            mapScreen.removeMapData(mapData);
        }

        // Following is stopped only when the flyout is closed by something other than the back
        // key, so back navigation leaves following running.
        if(!isBackPressed && (followHandler.isFollowingTrain2DAvailable() || followHandler.isFollowingTrain3DAvailable()))
        {
            followHandler.stop(params != null ? params.getJourney() : null);
        }
    }

    /**
     * Fills the previous stop and next stop rows of the expanded content. It runs at construction
     * and again on every onFlyoutUpdated.
     */
    private void bindStopInfo() {
        // The guard also ensures that getExpandedContent returns the content view rather than null
        // in the lookups below.
        if (params == null || !isStationInfoEnabled()) {
            return;
        }

        Stop prevStop = params.getJourney().getPreviousStop();
        Stop nextStop = params.getJourney().getNextStop();

        ViewUtils.setVisibility(getExpandedContent().findViewById(de.talnolor.common.R.id.view_train_flyout_prev_stop_line), prevStop != null);
        ViewUtils.setVisibility(getExpandedContent().findViewById(de.talnolor.common.R.id.view_train_flyout_next_stop_line), nextStop != null);
        // The divider appears only when both rows are visible.
        ViewUtils.setVisibility(getExpandedContent().findViewById(de.talnolor.common.R.id.view_train_flyout_divider_line), prevStop != null && nextStop != null);

        if (prevStop != null) {
            TextView prevName = getExpandedContent().findViewById(de.talnolor.common.R.id.textview_train_flyout_prev_stop_name);
            if (prevName != null) {
                prevName.setText(prevStop.getLocation().getName());
            }

            // The previous stop shows its arrival only when it has no departure time (negative)
            // but does have an arrival time. Otherwise the departure label is used, and the time
            // view gets the matching flag.
            boolean isOnlyArrival = prevStop.getDepartureTime() < 0 && prevStop.getArrivalTime() >= 0;

            TextView prevArrDep = getExpandedContent().findViewById(de.talnolor.common.R.id.textview_train_flyout_prev_stop_arr_dep);
            if (prevArrDep != null) {
                prevArrDep.setText(isOnlyArrival ? R.string.haf_arrival_short : R.string.haf_departure_short);
            }

            StopTimeView prevTime = getExpandedContent().findViewById(de.talnolor.common.R.id.textview_train_flyout_prev_stop_time);
            if (prevTime != null) {
                prevTime.setStop(prevStop, !isOnlyArrival);
            }

            if (prevName != null && prevArrDep != null && prevTime != null) {
                // The accessibility text combines the stop name with the time text that setStop
                // just produced, so it must come after the setStop call.
                prevName.setContentDescription(context.getResources().getString(de.talnolor.common.R.string.haf_descr_map_flyout_previous_stop, prevName.getText(), prevTime.getText()));
            }
        }

        if (nextStop != null) {
            TextView nextName = getExpandedContent().findViewById(de.talnolor.common.R.id.textview_train_flyout_next_stop_name);
            if (nextName != null) {
                nextName.setText(nextStop.getLocation().getName());
            }

            // The next stop normally shows its arrival. For example, with both an arrival and a
            // departure time and ROUTE_FLYOUT_PREFER_DEPARTURE_TIMES false, the arrival label is
            // chosen; the departure is shown when no arrival exists or the flag is true.
            boolean isOnlyDeparture = nextStop.getDepartureTime() >= 0 && (nextStop.getArrivalTime() < 0 || TalnolorConfig.getInstance().getBool("ROUTE_FLYOUT_PREFER_DEPARTURE_TIMES", false));

            TextView nextArrDep = getExpandedContent().findViewById(de.talnolor.common.R.id.textview_train_flyout_next_stop_arr_dep);
            if (nextArrDep != null) {
                nextArrDep.setText(isOnlyDeparture ? R.string.haf_departure_short : R.string.haf_arrival_short);
            }

            StopTimeView nextTime = getExpandedContent().findViewById(de.talnolor.common.R.id.textview_train_flyout_next_stop_time);
            if (nextTime != null) {
                nextTime.setStop(nextStop, isOnlyDeparture);
            }

            if (nextName != null && nextArrDep != null && nextTime != null) {
                nextName.setContentDescription(context.getResources().getString(de.talnolor.common.R.string.haf_descr_map_flyout_next_stop, nextName.getText(), nextTime.getText()));
            }
        }
    }


    /**
     * Writes the real-time state of one stop into v and returns whether real-time data was found.
     * A value of -1 marks a missing time. When the requested kind (arrival or departure) has no
     * scheduled time, both values are taken from the other kind instead.
     */
    private boolean bindDelay(TextView v, boolean dep, Stop s) {
        if (s != null){
            int nmSched;
            int nmRt;

            if(dep) {
                nmSched = s.getDepartureTime();
                nmRt = s.getRtDepartureTime();
            } else  {
                nmSched = s.getArrivalTime();
                nmRt = s.getRtArrivalTime();
            }

            if(nmSched==-1){
                if(!dep)
                    nmSched=s.getDepartureTime();
                else
                    nmSched=s.getArrivalTime();

                if(!dep)
                    nmRt = s.getRtDepartureTime();
                else
                    nmRt = s.getRtArrivalTime();
            }

            // No real-time value means no delay text. The caller then hides the view.
            if (nmRt == -1) {
                v.setText("");
                return false;
            }

            // In REAL_ICON format, only a real-time icon is shown and no delay number is given.
            if (TalnolorConfig.getInstance().getDelayedTimeFormat() == MainConfig.DelayedTimeFormat.REAL_ICON) {
                v.setText("");
                v.setCompoundDrawablesWithIntrinsicBounds(R.drawable.haf_rt_stboard, 0, 0, 0);
                v.setBackgroundResource(de.talnolor.common.R.color.haf_flyout_background);
            } else {
                RealtimeFormatter formatter = new RealtimeFormatter(talnolorContext.getContext());
                // The delay comes from the time difference between the real-time and scheduled
                // values, passed through calculateDelay. Its colour is picked from the stop's
                // arrival or departure delay colour, to match dep.
                int nmDelayMin = ByteArrayTools.calculateDelay(DataUtils.getTimeDiff(nmRt, nmSched));
                v.setText(formatter.getDelayAsString(nmDelayMin, s.hasArrivalApproxDelay()));
                v.setTextColor(formatter.getDelayColor(dep ? s.getDepartureDelayColor() : s.getArrivalDelayColor(), nmDelayMin, "livemap"));
            }
            return true;
        }
        v.setText("");
        return false;
    }

    /**
     * True only when a current configuration with a live map part exists and enables station
     * infos; a missing configuration counts as disabled.
     */
    private boolean isStationInfoEnabled() {
        return mapScreen.getCurrentConfiguration() != null &&
               mapScreen.getCurrentConfiguration().getLiveMapConfiguration() != null &&
               mapScreen.getCurrentConfiguration().getLiveMapConfiguration().getStationInfos();
    }

    private boolean isAutoShowRoute() {
        return mapScreen.getCurrentConfiguration() != null &&
               mapScreen.getCurrentConfiguration().getLiveMapConfiguration() != null &&
               mapScreen.getCurrentConfiguration().getLiveMapConfiguration().getAutoShowRoute();
    }

    private boolean isRouteDetailsButtonHidden() {
        return mapScreen.getCurrentConfiguration() != null &&
               mapScreen.getCurrentConfiguration().getLiveMapConfiguration() != null &&
               mapScreen.getCurrentConfiguration().getLiveMapConfiguration().getHideRouteDetailsButton();
    }

    /**
     * Flips the highlight and syncs the route overlay. With no overlay yet, no pending load and
     * the highlight now on, it starts a journey load. With an overlay and the highlight on, it
     * re-adds the stored overlay. With an overlay and the highlight off, it removes it. Otherwise
     * it does nothing, and a pending load decides on completion. For example, off then on during
     * one load leaves highlighted true, so the loaded route is still added.
     */
    private void toggleHighlight(View highlight) {
        highlighted = !highlighted;

        if (mapData == null && !loading && highlighted) {
            // The load is asynchronous; JourneyLoadCallback stores its result in mapData later.
            TalnolorDataLoaderFactory.getInstance(talnolorContext.getContext()).getJourneyLoaderTask(params.getJourney().getHandle(), new JourneyLoadCallback()).execute();
            loading = true;
        } else if (mapData == null || highlighted) {
            if (mapData != null) {
                // The value returned by addMapData replaces the stored overlay, so later removals
                // use the instance that the map screen holds.
                mapData = mapScreen.addMapData(mapData);
            }
        } else {
            mapScreen.removeMapData(mapData);
        }

        mapScreen.showMessage(highlighted ? de.talnolor.common.R.string.haf_descr_map_journey_on : de.talnolor.common.R.string.haf_descr_map_journey_off);
        highlight.setSelected(highlighted);
        // The description is the off string while highlighted and the on string while not.
        highlight.setContentDescription(highlighted ? context.getResources().getString(de.talnolor.common.R.string.haf_descr_map_journey_off) : context.getResources().getString(de.talnolor.common.R.string.haf_descr_map_journey_on));

        if(highlighted)
        {
            Webbug.trackEvent("mapflyout-highlight-liveroute-enabled");
        }
        else
        {
            Webbug.trackEvent("mapflyout-highlight-liveroute-disabled");
        }
    }

    @Override
    public void onFlyoutUpdated() {
        super.onFlyoutUpdated();
        mapScreen.setCurrentJourney(params.getJourney());
        bindStopInfo();
        bindDelay();
    }

    /**
     * Shows the delay at the next stop's arrival, falling back to its departure. The delay view
     * and its divider are hidden together when no real-time value exists.
     */
    private void bindDelay() {
        TextView delayView = buttonBar.findViewById(de.talnolor.common.R.id.text_map_flyout_train_delay);
        if (delayView != null) {
            boolean hasDelay = bindDelay(delayView, false, params.getJourney().getNextStop());
            delayView.setVisibility(hasDelay ? View.VISIBLE : View.GONE);
            ViewUtils.setVisibility(buttonBar.findViewById(de.talnolor.common.R.id.tag_divider), hasDelay);
            // The description is set even when the view is hidden, and then carries the empty
            // text.
            delayView.setContentDescription(context.getString(de.talnolor.common.R.string.haf_descr_map_flyout_train_delay, delayView.getText()));
        }
    }

    @Override
    public void onContentExpanded() {
        super.onContentExpanded();
        if (expandButton != null) {
            expandButton.setVisibility(View.GONE);
        }
        if (collapseButton != null) {
            collapseButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onContentCollapsed() {
        super.onContentCollapsed();
        // When nothing can be expanded, collapsing leaves both buttons as they are, so the expand
        // button stays removed.
        if (isExpandable()) {
            if (expandButton != null) {
                expandButton.setVisibility(View.VISIBLE);
            }
            if (collapseButton != null) {
                collapseButton.setVisibility(View.GONE);
            }
        }
    }

    private boolean isExpandable() {
        return params != null && isStationInfoEnabled();
    }

    class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Passing null to the map screen closes this flyout; the closing cleanup runs in
            // onFlyoutClosed.
            mapScreen.setFlyoutViewProvider(null);
            Webbug.trackEvent("mapflyout-closed");
        }
    }

    class RouteDetailsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // On tablets the details screen is opened without a parent on the livemap stack. On
            // phones it is parented to the current screen.
            TalnolorView parent = AppUtils.isTabletLayout ? null : talnolorContext.getTalnolorViewNavigation().getCurrentScreen(false);
            TalnolorView jny = new JourneyDetailsScreen(talnolorContext, parent, params.getJourney(), null);
            if (AppUtils.isTabletLayout) {
                // The z position is 9 when a journey details screen is already last on the livemap
                // stack, and 7 otherwise.
                int zpos = talnolorContext.getTalnolorViewNavigation().getLastOnStack("livemap") instanceof JourneyDetailsScreen ? 9 : 7;
                talnolorContext.getTalnolorViewNavigation().showView(jny, parent, "livemap", zpos, true);
            } else {
                talnolorContext.getTalnolorViewNavigation().showView(jny, parent, 7);
            }
            Webbug.trackEvent("mapflyout-routedetails-pressed");
        }
    }

    class FilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Inverts the live map manager's current filter state rather than keeping a local
            // copy, so the button follows changes made elsewhere, such as the reset in
            // onFlyoutClosed.
            boolean filtered = !mapScreen.getLivemapManager().showOnlySelectedTrain();
            mapScreen.getLivemapManager().setShowOnlySelectedTrain(filtered);
            mapScreen.showMessage(filtered ? de.talnolor.common.R.string.haf_descr_map_selected_exclusive_on : de.talnolor.common.R.string.haf_descr_map_selected_exclusive_off);
            v.setSelected(filtered);
            // As with the highlight, the description is the off string while filtered and the on
            // string while not.
            v.setContentDescription(filtered ? context.getResources().getString(de.talnolor.common.R.string.haf_descr_map_selected_exclusive_off) : context.getResources().getString(de.talnolor.common.R.string.haf_descr_map_selected_exclusive_on));

            if(filtered)
            {
                Webbug.trackEvent("mapflyout-focus-liveroute-enabled");
            }
            else
            {
                Webbug.trackEvent("mapflyout-focus-liveroute-disabled");
            }
        }
    }

    class HighlightClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            toggleHighlight(v);
        }
    }

    class JourneyLoadCallback implements JourneyLoaderCallback {
        @Override
        public void onLoadingError(RequestError error) {
            // On error only the pending flag is cleared. highlighted stays as toggled, and the
            // next toggle that turns the highlight on starts a new load.
            loading = false;
        }

        @Override
        public void onLoadingComplete(Journey objectData) {
            // The result is kept only if the load is still pending (the flyout was not closed) and
            // the highlight is still on; otherwise it is dropped.
            if (loading && highlighted) {
                mapData = mapScreen.addJourney(objectData, true);
            }
            loading = false;
        }
    }

    class FollowClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Leaving 3D mode falls back to 2D following when available and stops following
            // otherwise. Either way the button shows as not following.
            if(followHandler.isFollowingTrain3D())
            {
                if(followHandler.isFollowingTrain2DAvailable())
                {
                    followHandler.followTrain2D(params.getJourney(),minZoomLevel);
                    Webbug.trackEvent("mapflyout-followmode-enabled");
                }
                else
                {
                    followHandler.stop(params.getJourney());
                    Webbug.trackEvent("mapflyout-followmode-disabled");
                }

                mapScreen.showMessage(de.talnolor.common.R.string.haf_descr_map_pursuit_off);
                v.setSelected(false);
                v.setContentDescription(context.getResources().getString(de.talnolor.common.R.string.haf_descr_map_pursuit_on));
            }
            else
            {
                // Any state other than 3D, including 2D following, switches to 3D following.
                followHandler.followTrain3D(params.getJourney());
                mapScreen.showMessage(de.talnolor.common.R.string.haf_descr_map_pursuit_on);
                v.setSelected(true);
                v.setContentDescription(context.getResources().getString(de.talnolor.common.R.string.haf_descr_map_pursuit_off));
                Webbug.trackEvent("mapflyout-followmode-enabled");
            }
        }
    }
}
