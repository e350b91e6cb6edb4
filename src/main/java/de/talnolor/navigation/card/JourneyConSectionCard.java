/*
 * Fragment card for one ride section of a journey during navigation. It shows a header with the
 * stop count and duration, the arrival location, the product line and its destination, departure
 * and arrival stops with platforms, and a list of the section's stops. getCardContent inflates the
 * layout, binds the views, fills them and attaches the stop adapter. Afterwards three sources
 * refresh the views: navigation events redraw all content, while progress callbacks and
 * full-minute ticks redraw only the header. The header colour and text depend on whether the
 * manager is started and whether its section index is before, at or past this card's index.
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
import android.widget.TableRow;
import android.widget.TextView;

import de.talnolor.accessibility.AccessibilityText;
import de.talnolor.android.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.DataUtils;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.DateTimeValue;
import de.talnolor.navigation.NavigationUtils;
import de.talnolor.navigation.api.BaseNavigationManager;
import de.talnolor.navigation.api.NavigationEvent;
import de.talnolor.navigation.api.NavigationListener;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.StopLineView;
import de.talnolor.ui.view.StopTimeView;
import de.talnolor.utils.MemoryLeakFragmentCounter;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.StyledLineResourceProvider;

public class JourneyConSectionCard extends MapSwipeCard {

    /**
     * Ride section shown by this card; it supplies the stops, origin, destination and journey data
     * for every view.
     */
    private JourneyConSection section;
    /**
     * Position of this section in the connection, compared with the manager's section index to
     * decide whether the section is passed, current or still ahead.
     */
    private int sectionIndex;
    /**
     * Set in onAttach; updateContent, updateHeader and the adapter return early while getContext()
     * is null, which keeps them from reading this provider before it exists.
     */
    private StyledLineResourceProvider lineResourceProvider;
    /**
     * When true, the header text is wrapped in the last-section string.
     */
    private boolean isLastSection;

    private TextView headerView;
    private TextView locationView;
    private ImageView productIcon;
    private ProductSignetView productSignet;
    private TextView destinationView;
    private StopTimeView departureStopView;
    private TextView departurePlatformView;
    private StopTimeView arrivalStopView;
    private TextView arrivalPlatformView;
    private CustomListView stopsList;
    /**
     * One instance per card, so the listener added in onStart is the same object removed in
     * onStop.
     */
    private final JourneyNavigationListener navigationListener;
    private TableRow departureRow;
    private TableRow arrivalRow;

    public JourneyConSectionCard(@NonNull BaseNavigationManager navigationManager, @NonNull JourneyConSection section, int sectionIndex, boolean isLastSection) {
        super(navigationManager);
        this.section = section;
        this.sectionIndex = sectionIndex;
        this.isLastSection = isLastSection;
        this.navigationListener = new JourneyNavigationListener();
        // Views are not created here but in getCardContent, once the fragment inflates its layout.
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Line styling is derived from the section once a context exists; the product icon, header
        // colour and stop rows all read from it.
        this.lineResourceProvider = StyledLineResourceProvider.forDetails(getContext(), (ConSection) section);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The manager is nullable; without one the card still shows its static data but receives
        // no events or progress updates.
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
    protected View getCardContent(LayoutInflater inflater, ViewGroup container) {
        // Order matters: views are bound before updateContent fills them, and
        // updateContentDescriptions comes last because it reads the stop views' descriptions after
        // their stops were set.
        View layout = inflater.inflate(R.layout.haf_navigate_swipe_card_journey, container, false);
        bindViews(layout);
        hideProductLinePrefix(layout);
        updateContent();
        updateContentDescriptions();
        // The stop list is optional in the layout; without it no adapter is created.
        if (this.stopsList != null) {
            this.stopsList.setAdapter(new StopListAdapter());
        }
        return layout;
    }

    /**
     * Lookups return null when the layout lacks an id, so the update methods guard the views with
     * null checks.
     */
    private void bindViews(View layout) {
        headerView = layout.findViewById(de.talnolor.common.R.id.text_navigate_card_head);
        locationView = layout.findViewById(de.talnolor.common.R.id.text_navigate_card_location);
        productIcon = layout.findViewById(de.talnolor.common.R.id.image_product_icon);
        productSignet = layout.findViewById(de.talnolor.common.R.id.text_product_name);
        destinationView = layout.findViewById(de.talnolor.common.R.id.text_navigate_card_product_destination);
        departureStopView = layout.findViewById(de.talnolor.common.R.id.text_navigate_card_departure);
        departurePlatformView = layout.findViewById(de.talnolor.common.R.id.text_navigate_card_departure_platform);
        arrivalStopView = layout.findViewById(de.talnolor.common.R.id.text_navigate_card_arrival);
        arrivalPlatformView = layout.findViewById(de.talnolor.common.R.id.text_navigate_card_arrival_platform);
        stopsList = layout.findViewById(de.talnolor.common.R.id.list_navigate_card_stops);
        departureRow = layout.findViewById(de.talnolor.common.R.id.tablerow_navigate_departure);
        arrivalRow = layout.findViewById(de.talnolor.common.R.id.tablerow_navigate_arrival);
    }

    private void hideProductLinePrefix(View layout) {
        // The prefix view is hidden only if the layout contains it.
        View productLinePrefixView = layout.findViewById(de.talnolor.common.R.id.text_navigate_product_line_prefix);
        if (productLinePrefixView != null) {
            productLinePrefixView.setVisibility(View.GONE);
        }
    }

    private void updateContent() {
        // Returns early while detached; this also covers calls before onAttach, when the line
        // resource provider is not yet set.
        if (getContext() == null) return;


        updateHeader();
        if (locationView != null) {
            locationView.setText(getArrivalLocationName());
        }
        if (productIcon != null) {
            productIcon.setImageDrawable(lineResourceProvider.getDrawable());
        }
        if (productSignet != null) {
            productSignet.setText(section.getName());
            productSignet.setProduct(section.getJourney().getProduct());
        }
        if (destinationView != null) {
            destinationView.setText(section.getJourney().getDestination());
        }
        if (departureStopView != null) {
            departureStopView.setStop(section.getOrigin(), true);
        }
        if (arrivalStopView != null) {
            arrivalStopView.setStop(section.getDestination(), false);
        }
        if (departurePlatformView != null) {
            // getPlatformText prefixes a comma only when a platform is known, so the platform
            // reads as a continuation of the stop text.
            departurePlatformView.setText(getPlatformText(true));
        }
        if (arrivalPlatformView != null) {
            arrivalPlatformView.setText(getPlatformText(false));
        }
    }

    private void updateHeader() {
        if (getContext() == null) return;

        if (headerView != null) {
            BaseNavigationManager navigationManager = getNavigationManager();
            // A drawable background is tinted with the line color while navigation is not started
            // or this section is current or still ahead, and with the completed color once the
            // section is passed. The `| 0xFF000000` forces full opacity, e.g. 0x00336699 becomes
            // 0xFF336699.
            if (headerView.getBackground() != null &&
                    (navigationManager == null || !navigationManager.isStarted() || navigationManager.getSectionIndex() <= this.sectionIndex)) {
                PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(lineResourceProvider.getLineBackgroundColor() | 0xFF000000, PorterDuff.Mode.SRC_IN);
                headerView.getBackground().setColorFilter(colorFilter);
            } else if(headerView.getBackground() == null) {
                headerView.setBackgroundColor(navigationManager != null && navigationManager.isStarted() &&
                        navigationManager.getSectionIndex() > this.sectionIndex ?
                        ContextCompat.getColor(getContext(), de.talnolor.common.R.color.haf_navigation_head_complete) :
                        lineResourceProvider.getLineBackgroundColor());
            } else {
                // Reached when a background exists and navigation is started with the manager's
                // index above sectionIndex; e.g. with the manager at section 3, the card for
                // section 2 gets the completed colour.
                headerView.getBackground().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), de.talnolor.common.R.color.haf_navigation_head_complete), PorterDuff.Mode.SRC_IN));
            }
            // The text is rebuilt on each header update, so the stop count and the time-based
            // duration follow progress and the clock.
            headerView.setText(buildHeaderText());
        }
    }

    private CharSequence buildHeaderText() {
        BaseNavigationManager navigationManager = getNavigationManager();
        // Remaining stops calculation.
        boolean isDepartureFragment = navigationManager != null && navigationManager.isStarted() && navigationManager.getSectionIndex() == this.sectionIndex
                && navigationManager.getProgress() > 0;
        // While this section is current and progress is above zero, the count is stops minus
        // progress; otherwise it is all stops minus the origin. E.g. with 8 stops it shows 7
        // overall before reaching the section and 5 remaining at progress 3.
        int numStops;
        if (isDepartureFragment) {
            numStops = section.getStops().size() - navigationManager.getProgress();
        } else {
            numStops = section.getStops().size() - 1;
        }
        // The plural resource follows the same condition: remaining while riding this section,
        // overall otherwise.
        int quantifierRes;
        if (isDepartureFragment) {
            quantifierRes = de.talnolor.common.R.plurals.haf_navigate_card_ride_x_stops_remaining;
        } else {
            quantifierRes = de.talnolor.common.R.plurals.haf_navigate_card_ride_x_stops_overall;
        }
        // numStops is passed twice, once to select the plural form and once as the first format
        // argument, followed by the duration text computed with the same flag.
        String rideStopsText = getContext().getResources().getQuantityString(quantifierRes, numStops, numStops, getDurationText(isDepartureFragment));
        // The last section of the trip gets an extra wrapper around the stop text.
        if (isLastSection) {
            return getContext().getString(de.talnolor.common.R.string.haf_navigate_card_journey_last_section_wrapper, rideStopsText);
        }
        return rideStopsText;
    }

    protected String getDurationText(boolean isDeparture) {
        // Minutes are measured from the current time by NavigationUtils, with the departure flag
        // passed through unchanged.
        int sectionDurationInMinutes = NavigationUtils.getDepartureTimeDiff(section, new DateTimeValue(), isDeparture);
        // Durations over 60 minutes use the short format; 61 minutes gives SHORT, while exactly 60
        // stays NORMAL.
        return getString(de.talnolor.common.R.string.haf_navigate_card_head_duration_format, StringUtils.formatDurationPdb(getContext(), DataUtils.minutesToTalnolorTime(sectionDurationInMinutes),
                sectionDurationInMinutes > 60 ? StringUtils.DurationFormatType.SHORT : StringUtils.DurationFormatType.NORMAL));
    }

    private CharSequence getArrivalLocationName() {
        // The destination's location name fills the location view below the header.
        return section.getDestination().getLocation().getName();
    }

    private CharSequence getPlatformText(boolean isDeparture) {
        String platformName;
        if (isDeparture) {
            platformName = StringUtils.formatPlatform(getContext(), section.getOrigin().getDeparturePlatform(), R.string.haf_descr_platform);
        } else {
            platformName = StringUtils.formatPlatform(getContext(), section.getDestination().getArrivalPlatform(), R.string.haf_descr_platform);
        }
        // An empty or null platform text is returned as is; otherwise ", " is prefixed, so a
        // formatted platform X becomes ", X".
        return !TextUtils.isEmpty(platformName) ? ", " + platformName : platformName;
    }

    @Override
    protected void fullMinuteUpdate() {
        super.fullMinuteUpdate();
        updateHeader();
    }

    /**
     * Each row's description combines the section with the stop view's own description, for
     * departure (true) and arrival (false).
     */
    private void updateContentDescriptions() {
        if (departureRow != null) {
            departureRow.setContentDescription(AccessibilityText.getDepartureArrivalText(section,
                    departureStopView.getContentDescription(), true).get(getContext()));
        }

        if (arrivalRow != null) {
            arrivalRow.setContentDescription(AccessibilityText.getDepartureArrivalText(section,
                    arrivalStopView.getContentDescription(), false).get(getContext()));
        }
    }

    @Override
    protected boolean shouldCardUpdateAtFullMinutes() {
        // Turns on the base class's minute timer for this card.
        return true;
    }

    /**
     * Routes manager callbacks into the card: any event redraws all content, progress redraws the
     * header, and position and turn callbacks do nothing.
     */
    class JourneyNavigationListener implements NavigationListener {

        @Override
        public boolean onEvent(NavigationEvent navigationStatus) {
            updateContent();
            return true;
        }

        public void onNavigationPositionChanged(double latitude, double longitude, double accuracy, int distance) {

        }

        @Override
        public void onProgress(int sectionIndex, int routeIndex) {
            // Progress changes the section index and progress that decide the header colour and
            // the stop count.
            updateHeader();
        }

        public void onUserTurned(int direction) {

        }
    }

    /**
     * Renders each stop of the section as a StopLineView inside the card's list.
     */
    class StopListAdapter extends CustomListAdapter {

        @Override
        public int getCount() {
            return section.getStops().size();
        }

        @Override
        public View getView(int position, ViewGroup parent) {
            // While detached, no row view is produced.
            if (getContext() == null) return null;
            // Only the first and last stops use the stop layout; the others use the stopover
            // layout. E.g. with 5 stops, positions 0 and 4 are end stops and 1 to 3 are stopovers.
            boolean isStopoverStop = !(position == 0 || position == section.getStops().size() - 1);
            boolean lastItem = position == section.getStops().size() - 1;
            boolean lastStopover = position != section.getStops().size() - 1;
            StopLineView stopLineView = (StopLineView) LayoutInflater.from(getContext())
                    .inflate(isStopoverStop ? R.layout.haf_view_journey_stopover : R.layout.haf_view_journey_stop, parent, false);
            stopLineView.setStop(section.getStops().get(position), lineResourceProvider, lastItem, lastStopover, isStopoverStop, null, false, null, null, null, null);
            stopLineView.setMinimumHeight(getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_navigate_card_stop_line_min_height));
            // Rows are made non-clickable, so tapping the list does nothing.
            stopLineView.setClickable(false);
            return stopLineView;
        }

        @Nullable
        @Override
        public View getEmptyView(ViewGroup parent) {
            // No placeholder is supplied for an empty stop list.
            return null;
        }
    }
}
