/*
 * Builds a swipe card for a walk or transfer section of a navigated connection, showing a coloured
 * header with distance and duration, the section's destination, the departure of the following
 * journey if there is one, and a list of walking instructions from the section's route data. The
 * views are looked up once when the content is inflated. updateViews then fills them, and runs
 * again whenever the navigation manager reports an event, or a new section index, while the card
 * is started. Tapping an instruction collapses the sliding panel and zooms the map screen onto the
 * stretch of route points that instruction covers. The map screen is held only through a weak
 * reference. updateViews reads the resource providers set in onAttach, so it relies on the card
 * having been attached first.
 */
package de.talnolor.navigation.card;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.slidinguppanel.SlidingUpPanelLayout;

import de.talnolor.accessibility.AccessibilityText;
import de.talnolor.android.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.PlaceInfo;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.navigation.api.NavigationListener;
import de.talnolor.navigation.api.BaseNavigationManager;
import de.talnolor.navigation.api.NavigationEvent;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.IVNavigationLineView;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.StopTimeView;
import de.talnolor.utils.MemoryLeakFragmentCounter;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Card to show details for a walk con section
 */
public class WalkConSectionCard extends MapSwipeCard {

    /**
     * Created once per card and registered with the navigation manager only between onStart and
     * onStop, so navigation updates reach the card only while it is started.
     */
    private final NavigationUpdateListener navigationListener;
    /**
     * Weak so the card does not keep the map screen alive; once the screen is gone, clicks on
     * instructions only collapse the panel.
     */
    private WeakReference<BasicMapScreen> mapScreenRef;
    protected ProductResourceProvider productResourceProvider;
    protected ConSection section;
    protected int sectionIndex;
    /**
     * Null when no journey follows this walk; updateViews then hides the product signet and makes
     * the departure heading invisible.
     */
    protected JourneyConSection followingSection;
    /**
     * Set in onAttach only when followingSection is non-null, and read only inside updateViews'
     * followingSection != null branch.
     */
    protected ProductResourceProvider followingProductResourceProvider;
    /**
     * Selects the last-section wording of the header in getHeaderText.
     */
    private boolean isLastSection;
    private TextView headView;
    private TextView locationView;
    private ImageView productIconView;
    private ProductSignetView productSignetView;
    private TextView destinationView;
    private StopTimeView departureTimeView;
    private TextView platformView;
    private TextView departureHeadView;
    private TextView stopsHeadView;
    private CustomListView stopsListView;
    private View changeDepartureView;

    /**
     * @param con              the con section to show in the card
     * @param sectionIndex     index of the con section
     * @param followingSection the following section to provide departure information for the next journey
     */
    public WalkConSectionCard(@Nullable BaseNavigationManager navigationManager, @NonNull ConSection con,
                              int sectionIndex, @Nullable JourneyConSection followingSection, boolean isLastSection, WeakReference<BasicMapScreen> mapScreenRef) {
        super(navigationManager);
        this.section = con;
        this.sectionIndex = sectionIndex;
        this.isLastSection = isLastSection;
        this.followingSection = followingSection;
        this.navigationListener = new NavigationUpdateListener();
        this.mapScreenRef = mapScreenRef;
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The walk resources supply the header colour for this card whatever the section type is.
        this.productResourceProvider = ProductResourceProvider.Companion.getWalkResources(getContext());
        if (followingSection != null) {
            // The provider's constructor takes a ConSection, so the following journey section is
            // passed in through that type.
            this.followingProductResourceProvider = new ProductResourceProvider(getContext(), (ConSection) followingSection);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The manager is @Nullable, so without one the card still shows its data but never
        // receives updates.
        if (getNavigationManager() != null) {
            getNavigationManager().addListener(navigationListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getNavigationManager() != null) {
            getNavigationManager().removeListener(navigationListener);
        }
    }

    @Override
    protected View getCardContent(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.haf_navigate_swipe_card_walk, parent, false);
        findViewsInContent(view);
        // updateViews runs before ensureHandler, so ensureHandler reads departureTimeView's
        // content description after setStop has been applied to it.
        updateViews();

        ensureHandler();

        // The layout may omit the list, so the adapter and the click handler are attached only
        // when it exists.
        if (stopsListView != null) {
            stopsListView.setAdapter(new NavigationLineAdapter());
            stopsListView.setOnItemClickListener(new StopClickHandler());
        }
        return view;
    }

    /**
     * Any lookup may return null when the layout omits that view; updateViews and ensureHandler
     * check each view before they use it.
     */
    protected void findViewsInContent(View view) {
        headView = (TextView) view.findViewById(de.talnolor.common.R.id.text_navigate_card_head);
        locationView = (TextView) view.findViewById(de.talnolor.common.R.id.text_navigate_card_location);
        productIconView = (ImageView) view.findViewById(de.talnolor.common.R.id.image_product_icon);
        productSignetView = (ProductSignetView) view.findViewById(de.talnolor.common.R.id.text_product_name);
        destinationView = (TextView) view.findViewById(de.talnolor.common.R.id.text_navigate_card_product_destination);
        departureTimeView = (StopTimeView) view.findViewById(de.talnolor.common.R.id.text_navigate_card_departure);
        platformView = (TextView) view.findViewById(de.talnolor.common.R.id.text_navigate_card_departure_platform);
        departureHeadView = (TextView) view.findViewById(de.talnolor.common.R.id.text_navigate_card_departure_head);
        stopsHeadView = (TextView) view.findViewById(de.talnolor.common.R.id.text_navigate_card_stops_head);
        stopsListView = (CustomListView) view.findViewById(de.talnolor.common.R.id.list_navigate_card_stops);
        changeDepartureView = view.findViewById(de.talnolor.common.R.id.text_navigate_change_departure);
    }

    /**
     * Update the views in the content view to show the current data
     */
    protected void updateViews() {
        // Also called from navigation callbacks, which can arrive while the card has no context.
        if (getContext() == null) {
            return;
        }
        if (headView != null) {
            BaseNavigationManager manager = getNavigationManager();
            // Three header cases: a background is present and this section is not yet passed (no
            // manager, not started, or current index ≤ this index), so it is tinted with the
            // product colour; there is no background, so a plain colour is set; or a background is
            // present and the section is passed, so it is tinted with the complete colour.
            // Example: started at section 3, card index 2 → 3 > 2 → complete colour.
            if (headView.getBackground() != null &&
                    (manager == null || !manager.isStarted() || manager.getSectionIndex() <= sectionIndex)) {
                // change background color
                PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(productResourceProvider.getBackgroundColor() | 0xFF000000, PorterDuff.Mode.SRC_IN);
                headView.getBackground().setColorFilter(colorFilter);
            } else if (headView.getBackground() == null) {
                headView.setBackgroundColor(manager != null && manager.isStarted() && manager.getSectionIndex() > sectionIndex ? ContextCompat.getColor(getContext(), de.talnolor.common.R.color.haf_navigation_head_complete) : productResourceProvider.getBackgroundColor());
            } else {
                headView.getBackground().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), de.talnolor.common.R.color.haf_navigation_head_complete), PorterDuff.Mode.SRC_IN));
            }
            headView.setText(getHeaderText());
        }
        if (locationView != null) {
            locationView.setText(section.getDestination().getLocation().getName());
        }
        if (followingSection != null) {
            if (productIconView != null) {
                productIconView.setImageDrawable(followingProductResourceProvider.getDrawable());
            }
            if (productSignetView != null) {
                productSignetView.setText(followingSection.getName());
                productSignetView.setProductResourceProvider(followingProductResourceProvider);
            }
            if (destinationView != null) {
                destinationView.setText(followingSection.getJourney().getDestination());
            }
            if (departureTimeView != null) {
                departureTimeView.setStop(followingSection.getOrigin(), true);
            }
            if (departureHeadView != null) {
                departureHeadView.setVisibility(View.VISIBLE);
            }
            if (platformView != null) {
                // The comma is prepended only when platform text exists, so the platform follows
                // the departure time and an empty platform leaves no stray comma.
                String platform = StringUtils.formatPlatform(getContext(), followingSection.getOrigin().getDeparturePlatform(), R.string.haf_descr_platform);
                if (!TextUtils.isEmpty(platform)) {
                    platform = ", " + platform;
                }
                platformView.setText(platform);
            }
        } else {
            ViewUtils.setVisibility(productSignetView, false);
            if (departureHeadView != null) {
                departureHeadView.setVisibility(View.INVISIBLE);
            }
        }
        if (stopsHeadView != null) {
            stopsHeadView.setText(getWalkingInstructionsHeaderText());
            // The heading is hidden when the section has no navigation elements, matching the
            // empty instruction list.
            stopsHeadView.setVisibility(!section.getGisData().getNavigationElements().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * @return the card header text
     */
    protected CharSequence getHeaderText() {
        String distance = StringUtils.getFormattedDistance(getContext(), section.getDistance());

        // Walk and transfer sections get the distance-and-duration wording; every other type falls
        // back to the general section header text.
        if (scheduleMinuteUpdate()) {
            int resourceId = isLastSection ? de.talnolor.common.R.string.haf_navigate_card_walk_head_last_section : de.talnolor.common.R.string.haf_navigate_card_walk_head;
            return getResources().getString(resourceId, distance, getDurationText());
        } else {
            return StringUtils.getConSectionHeaderText(getContext(), section);
        }
    }

    /**
     * True only for walk and transfer sections; it picks header and list-heading strings and
     * schedules nothing itself.
     */
    private boolean scheduleMinuteUpdate() {
        return section.getType() == TalnolorDataTypes.ConSectionType.WALK || section.getType() == TalnolorDataTypes.ConSectionType.TRANSFER;
    }

    /**
     * @return the duration text for the card
     */
    protected String getDurationText() {
        // Example: 61 minutes is formatted SHORT; 60 and 45 are formatted NORMAL.
        int duration = section.getDuration();
        // The short form is used only above 60, e.g. for 61 but not for 60.
        return getString(de.talnolor.common.R.string.haf_navigate_card_head_duration_format, StringUtils.formatDurationMinutes(getContext(), duration, duration > 60 ? StringUtils.DurationFormatType.SHORT : StringUtils.DurationFormatType.NORMAL));
    }

    /**
     * @return text header for the walking instructions
     */
    protected CharSequence getWalkingInstructionsHeaderText() {
        // Walk or transfer gets the walk-list heading; any other section type gets the drive-list
        // heading.
        return getContext().getText(scheduleMinuteUpdate() ? de.talnolor.common.R.string.haf_navigate_walklist_head : de.talnolor.common.R.string.haf_navigate_drivelist_head);
    }

    private void ensureHandler() {
        if (changeDepartureView != null) {
            // Gives the change-departure view a spoken description of the next departure, or an
            // empty one when nothing follows.
            changeDepartureView.setContentDescription(followingSection != null ? AccessibilityText.getDepartureArrivalText(followingSection, departureTimeView.getContentDescription(), true).get(getContext()) : "");
        }
    }

    @Override
    protected boolean shouldCardUpdateAtFullMinutes() {
        // Returning false keeps the base card from refreshing at full minutes; refreshes come from
        // the navigation listener instead.
        return false;
    }

    /**
     * Adapter to fill the stops list from the con section navigation elements
     */
    class NavigationLineAdapter extends CustomListAdapter {

        private NavigationLineAdapter() {
        }

        @Override
        public int getCount() {
            // One row per navigation element, in route-data order; StopClickHandler reads the
            // element at the same index.
            return section.getGisData().getNavigationElements().size();
        }

        @Override
        public View getView(int index, ViewGroup parent) {
            // May be called after the card has lost its context; the row is then null.
            if (getContext() == null) {
                return null;
            }
            IVNavigationLineView view = new IVNavigationLineView(getContext());
            view.setNavigationElement(section.getGisData().getNavigationElements().get(index), "NavigateNavigationElement", null);
            view.setMinimumHeight(getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_navigate_card_stop_line_min_height));
            view.getPerlView().setVisibility(View.GONE);
            return view;
        }

        @Nullable
        @Override
        public View getEmptyView(ViewGroup parent) {
            return null;
        }

    }

    /**
     * Any navigation event refreshes the card, while progress reports refresh it only when the
     * section index changes.
     */
    class NavigationUpdateListener implements NavigationListener {

        private NavigationUpdateListener() {
        }

        @Override
        public boolean onEvent(NavigationEvent event) {
            updateViews();
            return true;
        }

        /**
         * A new section index changes the card; the progress within a section does not.
         */
        @Override
        public void onProgress(int sectionIndex, int percentageFinish) {
            // Example: the calls (2,10), (2,50), (3,0) refresh on the first (−1→2) and the third
            // (2→3), but not on the second.
            if (sectionIndex != lastSectionIndex) {
                lastSectionIndex = sectionIndex;
                updateViews();
            }
        }

        /**
         * Starts at −1, so the first progress report with any non-negative index always refreshes
         * the card.
         */
        private int lastSectionIndex = -1;
    }

    class StopClickHandler implements CustomListView.OnItemClickListener {

        private StopClickHandler() {
        }

        /**
         * Click handler to select a stop on the map
         *
         * @param parent    parent view
         * @param view      the clicked view
         * @param position  position of the view
         */
        @Override
        public void onItemClick(ViewGroup parent, View view, int position) {
            // Collapses the panel first so the map is uncovered before the zoom.
            if (slidingUpPanelLayout != null)
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

            BasicMapScreen screen = mapScreenRef.get();
            if (screen == null)
                return;

            PlaceInfo element = section.getGisData().getNavigationElements().get(position);
            // A negative start index means the stretch begins at the first point, and a negative
            // end index, below, means it runs to the last point.
            int begin = element.getStartIndex() >= 0 ? element.getStartIndex() : 0;

            List<GeoPoint> points = section.getGisData().getGeoPoints();
            if (points == null || points.size() == 0)
                return;

            int end = element.getEndIndex() >= 0 ? element.getEndIndex() : points.size() - 1;
            // Both indices must lie inside the point list; e.g. with 10 points an end index of 12
            // makes the click do nothing more.
            if (points.size() <= begin || points.size() <= end)
                return;

            GeoPoint startPoint = points.get(begin);
            GeoPoint endPoint = points.get(end);

            // Marks the footwalk section at its start point, then animates the camera to bounds
            // spanning the start and end points.
            screen.selectCurrentFootwalkSection(startPoint);
            screen.zoomOnRegion(new ZoomPositionBuilder().setIsAnimated(true).setBoundsValue(startPoint, endPoint));
        }
    }
}
