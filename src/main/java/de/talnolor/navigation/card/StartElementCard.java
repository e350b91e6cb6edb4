/*
 * Card shown before the first section of a connection, with a header giving the trip start time or
 * a countdown and the origin's location name below it. Content is filled when the view is created,
 * again in each onStart, and on every progress callback; the minute timer stays off. The header
 * colour follows isNavigationStarted, which counts navigation as started only after the manager
 * has moved past section 0 or made progress within it.
 */
package de.talnolor.navigation.card;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.Connection;
import de.talnolor.data.DateTimeValue;
import de.talnolor.navigation.NavigationUtils;
import de.talnolor.navigation.api.BaseNavigationManager;
import de.talnolor.navigation.api.NavigationEvent;
import de.talnolor.navigation.api.NavigationListener;
import de.talnolor.navigation.utils.CountdownTextFormatter;
import de.talnolor.utils.CalendarUtils;
import de.talnolor.utils.MemoryLeakFragmentCounter;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StringUtils;

public class StartElementCard extends MapSwipeCard {

    private Connection connection;
    private TextView headerView;
    private TextView locationView;
    /**
     * A new listener is created in each onStart, and that same instance is removed in onStop.
     */
    private StartNavigationListener navigationListener;

    public StartElementCard(BaseNavigationManager navigationManager, Connection connection) {
        super(navigationManager);
        this.connection = connection;
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshed on each start because the header depends on the current time and this card has
        // no minute timer.
        updateContent();
        navigationListener = new StartNavigationListener();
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
    protected View getCardContent(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.haf_navigate_swipe_card_start, viewGroup, false);
        bindViews(view);
        updateContent();
        return view;
    }

    private void bindViews(View view) {
        headerView = view.findViewById(de.talnolor.common.R.id.text_navigate_card_head);
        locationView = view.findViewById(de.talnolor.common.R.id.text_navigate_card_location);
    }

    private void updateContent() {
        // Nothing is updated while detached.
        if (getContext() == null) return;

        if (headerView != null) {
            // Colours are taken from the first section of the connection.
            ProductResourceProvider productResourceProvider = new ProductResourceProvider(getContext(), connection.getSection(0));
            // Before navigation counts as started, a drawable background is tinted with the
            // product colour made fully opaque. A missing background gets a plain colour, which
            // becomes the completed colour once started. A background that exists after the start
            // keeps its current filter.
            if (headerView.getBackground() != null && !isNavigationStarted()) {
                PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(productResourceProvider.getBackgroundColor() | 0xFF000000,
                        PorterDuff.Mode.SRC_IN);
                headerView.getBackground().setColorFilter(colorFilter);
            } else if (headerView.getBackground() == null) {
                headerView.setBackgroundColor(isNavigationStarted() ?
                        ContextCompat.getColor(getContext(), de.talnolor.common.R.color.haf_navigation_head_complete) :
                        productResourceProvider.getBackgroundColor());
            }
            headerView.setText(buildHeaderText());
        }
        if (locationView != null) {
            locationView.setText(connection.getOrigin().getLocation().getName());
        }
    }

    /**
     * E.g. a started manager at section 0 with progress 0 still counts as not started, so the card
     * keeps the product colour until the first progress.
     */
    private boolean isNavigationStarted() {
        BaseNavigationManager navigationManager = getNavigationManager();
        return navigationManager != null && navigationManager.isStarted()
                && (navigationManager.getSectionIndex() > 0 || navigationManager.getProgress() > 0);
    }

    private CharSequence buildHeaderText() {
        // Time calculation.
        DateTimeValue now = new DateTimeValue();
        // The day difference to the first section picks the wording. 0 shows the clock time and 1
        // the tomorrow string. Any other value up to 7, negatives included, shows the same-week
        // string, and anything larger the other-day string. The last three each carry a countdown
        // to section 0.
        int daysUntilTripStart = NavigationUtils.getSectionTimeDiff(connection, 0, now);
        String headerText;
        if (daysUntilTripStart == 0) {
            headerText = getResources().getString(de.talnolor.common.R.string.haf_navigate_card_start_head_time,
                    StringUtils.getNiceTime(getContext(), CalendarUtils.getSectionCalendar(connection, connection.getSection(0), true)));
        } else if (daysUntilTripStart == 1) {
            headerText = getResources().getString(de.talnolor.common.R.string.haf_navigate_card_start_head_tomorrow,
                    new CountdownTextFormatter(connection).formatCountdown(0, now).get(getContext()));
        } else if (daysUntilTripStart <= 7) {
            headerText = getResources().getString(de.talnolor.common.R.string.haf_navigate_card_start_head_same_week,
                    new CountdownTextFormatter(connection).formatCountdown(0, now).get(getContext()));
        } else {
            headerText = getResources().getString(de.talnolor.common.R.string.haf_navigate_card_start_head_on_other_day,
                    new CountdownTextFormatter(connection).formatCountdown(0, now).get(getContext()));
        }
        // All four variants are wrapped in the same header wrapper string.
        return getString(de.talnolor.common.R.string.haf_navigate_card_start_head_wrapper, headerText);
    }

    @Override
    protected boolean shouldCardUpdateAtFullMinutes() {
        // No minute timer; refreshes come only from onStart and progress callbacks.
        return false;
    }

    class StartNavigationListener implements NavigationListener {


        @Override
        public boolean onEvent(NavigationEvent navigationStatus) {
            // nothing to do here
            return true;
        }

        public void onNavigationPositionChanged(double latitude, double longitude, double accuracy, int distance) {
            // nothing to do here
        }

        @Override
        public void onProgress(int sectionIndex, int routeIndex) {
            // Progress can change isNavigationStarted, so the colour and text are rebuilt.
            updateContent();
        }

        public void onUserTurned(int direction) {

        }
    }
}
