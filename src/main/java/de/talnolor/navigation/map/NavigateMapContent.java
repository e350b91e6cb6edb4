/*
 * Map view that puts a default map content in place of a layout stub and overlays a pager of
 * navigation cards and a start/stop/resume button, all driven by a navigation session. Both
 * bindContent and setNavigationSession call setupPager, which does nothing until a fragment
 * manager is known and then builds a fresh adapter, page indicator and arrow handlers. Session
 * events and progress go through NavigationListener into updateCurrentPageState, which moves the
 * pager to the session's card and zooms the map to its section. In background mode, a user swipe
 * to another card pauses the session, and ResumeClickListener resumes, stops or starts it
 * according to its state.
 */
package de.talnolor.navigation.map;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigation;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.view.BasicMapContent;
import de.talnolor.maps.view.DefaultMapContent;
import de.talnolor.navigation.NavigationUtils;
import de.talnolor.navigation.api.BaseNavigationManager;
import de.talnolor.navigation.api.NavigationEvent;
import de.talnolor.navigation.card.CardListUtils;
import de.talnolor.navigation.card.NavigateJourneyCard;
import de.talnolor.navigation.card.NavigateJourneyFragment;
import de.talnolor.navigation.card.NavigationCard;
import de.talnolor.navigation.card.NavigationCard2;
import de.talnolor.navigation.card.NavigationCardFragment;
import de.talnolor.navigation.card.StartCard;
import de.talnolor.navigation.card.StartCardFragment;
import de.talnolor.tracking.Webbug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map content view that shows a map (from a BasicMapContent) and additional material on top:
 * - A ViewPager that shows navigation cards
 * - A ResumeButton that allows starting, stopping and resuming the navigation
 */
class NavigateMapContent extends BasicMapContent {

    /**
     * The session's state picks the button label and the card the pager follows.
     * setNavigationSession assigns it and binds new click and event listeners to it.
     */
    public BaseNavigationManager navigationSession;
    public Connection connection;
    /**
     * Request handed to the session together with connection when the user starts navigation.
     * updateConnection clears it, and CONNECTION_UPDATED events refill it from the session.
     */
    public ConnectionRequest connectionInfo;
    public NavigationListener navigationListener;

    /**
     * Default map content that initView creates in place of the layout stub; the resume button is
     * looked up inside it.
     */
    public BasicMapContent mapContent;

    /**
     * True only while the app config selects background navigation mode; it gates automatic page
     * following and pause-on-swipe.
     */
    public boolean inBackground;
    /**
     * Set through setPaused; the resume button stays hidden while this is true.
     */
    public boolean paused;
    public ViewPager2 viewPager;
    public Button resumeButton;
    public CardPagerAdapter cardAdapter;
    public MapViewModel mapViewModel;
    public PageChangeListener pageChangeListener;
    public TabLayoutMediator tabLayoutMediator;

    /**
     * Passed by the adapter as arguments to each NavigationCardFragment.
     */
    public Bundle savedState;
    public FragmentManager fragmentManager;
    public LifecycleOwner lifecycleOwner;
    /**
     * Last list given to setCards, kept so that an adapter rebuilt by setupPager receives the same
     * cards.
     */
    public List<NavigationCard> cards;


    /**
     * Each constructor runs initView, so mapContent, resumeButton and viewPager are looked up
     * before any other method here runs.
     */
    public NavigateMapContent(Context context) {
        super(context);
        initView();
    }

    public NavigateMapContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NavigateMapContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * These static accessors and delegates let the inner listener classes reach this view's state
     * through an explicit instance.
     */
    public static boolean isInBackground(NavigateMapContent content) {
        return content.inBackground;
    }

    public static Connection getConnectionOf(NavigateMapContent content) {
        return content.connection;
    }

    public static BaseNavigationManager getNavigationSessionOf(NavigateMapContent content) {
        return content.navigationSession;
    }

    public static ConnectionRequest getConnectionInfoOf(NavigateMapContent content) {
        return content.connectionInfo;
    }

    public static ViewPager2 getViewPagerOf(NavigateMapContent content) {
        return content.viewPager;
    }

    public static void setConnection(NavigateMapContent content, Connection connection) {
        content.connection = connection;
    }

    public static void setConnectionInfo(NavigateMapContent content, ConnectionRequest connectionInfo) {
        content.connectionInfo = connectionInfo;
    }

    public static void disableResumeButton(NavigateMapContent content) {
        content.deactivateResumeButton();
    }

    public static void updateCurrentPage(NavigateMapContent content) {
        content.updateCurrentPageState();
    }

    public static void zoomToPage(NavigateMapContent content, int pagerIndex) {
        content.zoomToSection(pagerIndex);
    }

    public static void updateResumeButton(NavigateMapContent content) {
        content.updateResumeButtonState();
    }

    /**
     * Updates the resume button and sets up the card pager.
     */
    @Override
    public void onMapReady() {
        super.onMapReady();
        updateResumeButtonState();
        // post runs setupPager from the view's message queue after this callback has returned.
        post(this::setupPager);
    }

    @Override
    public void onMapDestroyed() {
        super.onMapDestroyed();
        // Once the map is destroyed, a paused session is resumed on a later turn of the message
        // loop.
        post(this::finishNavigation);
    }

    private void finishNavigation() {
        if (navigationSession != null && navigationSession.isPaused()) {
            navigationSession.resumeNavigation();
        }
    }

    @Override
    public void bindContent(LifecycleOwner lifecycleOwner, FragmentManager fragmentManager, MapViewModel mapViewModel, ViewNavigation viewNavigation) {
        // The embedded content is bound first. The owners stored here are what setupPager needs
        // before it builds anything.
        if (mapContent != null) {
            mapContent.bindContent(lifecycleOwner, fragmentManager, mapViewModel, viewNavigation);
        }
        this.fragmentManager = fragmentManager;
        this.mapViewModel = mapViewModel;
        this.lifecycleOwner = lifecycleOwner;
        setupPager();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listener registration follows window attachment. A non-null mapViewModel means
        // bindContent has already run.
        if (mapViewModel != null && navigationListener != null) {
            navigationListener.register();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (navigationListener != null) {
            navigationListener.unregister();
        }
    }

    @Override
    public void setHasLiveMapButtons(boolean z) {
        super.setHasLiveMapButtons(z);
        mapContent.setHasLiveMapButtons(z);
    }

    public Connection getConnection() {
        return connection;
    }

    public ConnectionRequest getConnectionInfo() {
        return connectionInfo;
    }

    public void setCards(List<NavigationCard> cards) {
        // cardAdapter must already exist, so setupPager has to have run after bindContent. Keeping
        // the list lets later rebuilds reuse it.
        this.cards = cards;
        cardAdapter.setCards(cards);
        updateCurrentPageState();
    }

    public void setNavigationSession(BaseNavigationManager navigationSession) {
        this.navigationSession = navigationSession;
        // resumeButton is set in initView, so it exists here. A new click listener and navigation
        // listener are bound to this session; the listener of an earlier call is removed first.
        resumeButton.setOnClickListener(new ResumeClickListener(navigationSession));
        if (navigationListener != null) {
            navigationListener.unregister();
        }
        navigationListener = new NavigationListener(navigationSession);
        navigationListener.register();
        updateResumeButtonState();
        // In background mode the view takes over the session's current connection and request.
        if (inBackground) {
            navigationSession.addListener(navigationListener);
            connection = navigationSession.getConnection();
            connectionInfo = navigationSession.getConnectionRequest();
        }
        // The pager is rebuilt so that its page following reflects the new session.
        setupPager();
    }

    public void updateConnection(Connection connection) {
        // The connection must be non-null. equals(null) is false, so the first connection counts
        // as changed and sends the pager back to card 0.
        boolean changed = !connection.equals(this.connection);
        this.connection = connection;
        this.connectionInfo = null;
        updateBackgroundState();
        // The mode is re-read from config and then kept only while a running session exists. For
        // example, BACKGROUND config with a stopped session gives false, which turns off page
        // following and pause-on-swipe.
        inBackground = inBackground && navigationSession != null && navigationSession.isRunning();
        if (cardAdapter != null && changed && cardAdapter.getItemCount() > 0) {
            // The second argument animates the scroll back to the first card.
            viewPager.setCurrentItem(0, true);
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        updateResumeButtonState();
    }

    public void setSavedState(Bundle savedState) {
        this.savedState = savedState;
    }

    public final void updateBackgroundState() {
        // Read from the global app config on each call; only BACKGROUND mode sets the flag.
        inBackground = AppConfig.getInstance().getNavigationMode() == MainConfig.NavigationMode.BACKGROUND;
    }

    public final void deactivateResumeButton() {
        resumeButton.setEnabled(false);
    }

    public final void setupPager() {
        // The adapter cannot be created without a fragment manager. bindContent supplies one and
        // calls this method again.
        if (fragmentManager == null) return;
        // Set up adapter for the cards container
        cardAdapter = new CardPagerAdapter(fragmentManager, lifecycleOwner, savedState);
        viewPager.setAdapter(cardAdapter);
        if (pageChangeListener == null) {
            pageChangeListener = new PageChangeListener();
            viewPager.registerOnPageChangeCallback(pageChangeListener);
        }

        // Set up page indicator; the mediator of an earlier call is detached first.
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
        // The mediator ties indicator tabs to pager pages; onTabConfigured leaves each tab as
        // created.
        tabLayoutMediator = new TabLayoutMediator(findViewById(R.id.navigation_page_indicator), viewPager, NavigateMapContent::onTabConfigured);
        tabLayoutMediator.attach();

        findViewById(R.id.navigation_page_backward).setOnClickListener(this::onBackwardClick);
        findViewById(R.id.navigation_page_forward).setOnClickListener(this::onForwardClick);

        // The new adapter starts empty, so cards from an earlier setCards are handed over here.
        if (cards != null) {
            cardAdapter.setCards(cards);
        }

        updateCurrentPageState();
    }

    public static void onTabConfigured(TabLayout.Tab tab, int position) {
    }

    private void onBackwardClick(View view) {
        showPreviousCard();
    }

    private void onForwardClick(View view) {
        showNextCard();
    }

    public final void updateCurrentPageState() {
        // Page following happens only in background mode, with a built adapter and a session that
        // is not paused.
        if (!inBackground || cardAdapter == null || navigationSession == null || navigationSession.isPaused()) {
            return;
        }
        int currentPage = getCurrentPageIndex();
        // If the session's card differs from the shown one, the change is marked so that
        // onPageSelected does not take it as browsing and pause; that callback then zooms. If it
        // is the same card, no selection event fires, so the zoom is done directly.
        if (currentPage != viewPager.getCurrentItem()) {
            pageChangeListener.markIgnoreNext();
            viewPager.setCurrentItem(currentPage);
        } else {
            zoomToSection(currentPage);
        }
    }

    /**
     * Focuses the current connection section on the map.
     */
    public void refocusCurrentSection() {
        // mapViewModel stays null until bindContent has run.
        if (mapViewModel == null) {
            return;
        }
        int currentPage = getCurrentPageIndex();
        zoomToSection(currentPage);
    }

    public final void zoomToSection(int pagerIndex) {
        // Any highlighted point is cleared before the camera moves.
        mapViewModel.setHighlightedPoint(null);
        int sectionIndex = cardAdapter.getPositionForSection(pagerIndex);
        // A negative result from the adapter means the card has no section. The map then zooms to
        // the connection's destination at a fixed zoom of 16, with no bearing or tilt.
        if (sectionIndex < 0) {
            if (connection != null) {
                ZoomPositionBuilder builder = new ZoomPositionBuilder()
                        .setIsAnimated(true)
                        .setBearingValue(0f)
                        .setTiltValue(0f)
                        .setZoomValue(16f)
                        .setBoundsValue(connection.getDestination().getLocation().requireGeoPoint());
                mapViewModel.zoomToBuilder(builder);
            }
        } else {
            if (connection != null) {
                ConSection section = connection.getSection(sectionIndex);
                List<GeoPoint> points = new ArrayList<>();
                List<GeoPoint> polyPoints = section.getGisData().getGeoPoints();
                // Without route geometry, the section's origin and destination set the bounds;
                // otherwise all polyline points do. The zoom value is null, so the bounds alone
                // decide the zoom.
                if (polyPoints.isEmpty()) {
                    points.add(section.getOrigin().getLocation().requireGeoPoint());
                    points.add(section.getDestination().getLocation().requireGeoPoint());
                } else {
                    points.addAll(polyPoints);
                }
                ZoomPositionBuilder builder = new ZoomPositionBuilder()
                        .setIsAnimated(true)
                        .setBearingValue(0f)
                        .setTiltValue(0f)
                        .setZoomValue(null)
                        .setBoundsValue(points.toArray(new GeoPoint[0]));
                mapViewModel.zoomToBuilder(builder);
            }
        }
    }

    public final int getCurrentPageIndex() {
        // Before the trip starts, the first card counts as current.
        if (navigationSession == null || !navigationSession.isTripStarted()) {
            return 0;
        }
        // The adapter maps the session's section index to a pager position.
        return cardAdapter.getSectionIndex(navigationSession.getSectionIndex());
    }

    public final void updateResumeButtonState() {
        // The button is hidden without a session or while paused. Otherwise it is labelled by
        // session state: running gives stop, started but not running gives resume, and not started
        // gives start.
        if (navigationSession == null || paused) {
            resumeButton.setVisibility(View.GONE);
        } else {
            resumeButton.setVisibility(View.VISIBLE);
            // A click disables the button; this re-enables it on the next state update, for
            // example after a session event.
            resumeButton.setEnabled(true);
            if (navigationSession.isStarted()) {
                if (navigationSession.isRunning()) {
                    resumeButton.setText(R.string.haf_navigate_stop);
                    resumeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.haf_ic_navigate_stop, 0, 0, 0);
                } else {
                    resumeButton.setText(R.string.haf_navigate_resume);
                    resumeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.haf_ic_navigate_continue, 0, 0, 0);

                }
            } else {
                resumeButton.setText(R.string.haf_navigate_start);
                resumeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.haf_ic_navigate_start, 0, 0, 0);
            }
        }
    }

    public final void showPreviousCard() {
        int index = viewPager.getCurrentItem();
        // At index 0 the pager stays on the first card.
        if (index > 0) {
            viewPager.setCurrentItem(index - 1);
        }
    }

    public final void showNextCard() {
        int index = viewPager.getCurrentItem();
        // The upper bound comes from the cards list; for example, with 3 cards, index 2 stays put.
        if (index < cards.size() - 1) {
            viewPager.setCurrentItem(index + 1);
        }
    }

    public final void initView() {
        // The mode is read before inflating, so inBackground is valid from construction on.
        updateBackgroundState();
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_navigate_map_content, this, true);
        // This must run before the resume button lookup, because the button lives inside the
        // embedded map content.
        replaceStubWithDefaultContent();

        resumeButton = mapContent.findViewById(R.id.button_nav_resume);
        viewPager = findViewById(R.id.navigation_swipe);
    }

    public final void replaceStubWithDefaultContent() {
        // Once the stub has been replaced it is no longer found, so a repeat call does nothing.
        ViewStub stub = findViewById(R.id.stub_navigation_default_content);

        if (stub != null) {
            mapContent = new DefaultMapContent(getContext());
            Resources res = getContext().getResources();
            final int paddingLeft = res.getDimensionPixelSize(R.dimen.haf_navigate_default_map_content_padding_left_additional);
            final int paddingTop = res.getDimensionPixelSize(R.dimen.haf_navigate_default_map_content_padding_top_additional);
            final int paddingRight = res.getDimensionPixelSize(R.dimen.haf_navigate_default_map_content_padding_right_additional);
            // Bottom padding adds the collapsed card height, the indicator height and an extra
            // amount. For example, 120 + 16 + 8 adds 144 px to the content's existing bottom
            // padding.
            final int paddingBottom = res.getDimensionPixelSize(R.dimen.haf_navigate_card_collapsed_height_default)
                    + res.getDimensionPixelSize(R.dimen.haf_navigate_card_indicator_height)
                    + res.getDimensionPixelSize(R.dimen.haf_navigate_default_map_content_padding_bottom_additional);
            mapContent.setPadding(
                    mapContent.getPaddingLeft() + paddingLeft,
                    mapContent.getPaddingTop() + paddingTop,
                    mapContent.getPaddingRight() + paddingRight,
                    mapContent.getPaddingBottom() + paddingBottom);

            ViewGroup parent = (ViewGroup) stub.getParent();
            int index = parent.indexOfChild(stub);
            parent.removeView(stub);
            // The content takes the stub's position and layout params, so it sits where the layout
            // declared the stub.
            parent.addView(mapContent, index, stub.getLayoutParams());
        }
    }

    /**
     * Creates one fragment per card according to the card's type; it holds no cards until setCards
     * is called.
     */
    public static class CardPagerAdapter extends FragmentStateAdapter {
        public List<NavigationCard> cards;
        public final Bundle arguments;

        public CardPagerAdapter(FragmentManager fragmentManager, LifecycleOwner lifecycleOwner, Bundle arguments) {
            super(fragmentManager, lifecycleOwner.getLifecycle());
            this.cards = Collections.emptyList();
            this.arguments = arguments;
        }

        @Override
        public Fragment createFragment(int position) {
            // Fragments receive only their position, plus the saved bundle for NavigationCard2
            // cards; any other card type throws.
            NavigationCard viewModel = cards.get(position);
            if (viewModel instanceof StartCard) {
                return StartCardFragment.Companion.newInstance(position);
            } else if (viewModel instanceof NavigateJourneyCard) {
                return NavigateJourneyFragment.Companion.newInstance(position);
            } else if (viewModel instanceof NavigationCard2) {
                return NavigationCardFragment.Companion.newInstance(position, arguments);
            } else {
                throw new IllegalArgumentException("Unknown viewModel " + viewModel.getClass());
            }
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }

        public int getSectionIndex(int pagerPosition) {
            return CardListUtils.findCardIndex(cards, pagerPosition);
        }

        public int getPositionForSection(int sectionIndex) {
            return CardListUtils.cardIndexOfSection(cards, sectionIndex);
        }

        public void setCards(List<NavigationCard> cards) {
            this.cards = cards;
            // The list is kept by reference, and every page is refreshed after it is replaced.
            notifyDataSetChanged();
        }
    }

    /**
     * Tags user swipes and zooms the map to each selected page; ignoreNextSelection marks one
     * programmatic change.
     */
    public class PageChangeListener extends ViewPager2.OnPageChangeCallback {
        public boolean ignoreNextSelection = false;
        public boolean userSwiped = false;
        public int previousState;

        @Override
        public void onPageSelected(int position) {
            // A selection not marked as programmatic, of another card than the session's, means
            // the user browsed cards during background navigation. Navigation is paused so the
            // chosen card stays. The pager's own selection of its first card, when the cards
            // come, is no browsing.
            if (!ignoreNextSelection && isInBackground(NavigateMapContent.this) && getNavigationSessionOf(NavigateMapContent.this) != null
                    && position != getCurrentPageIndex()) {
                getNavigationSessionOf(NavigateMapContent.this).pauseNavigation();
            }
            // userSwiped is true only between a drag and its settling, so arrow clicks and
            // programmatic moves are not tracked.
            if (userSwiped) {
                Webbug.trackEvent("navigation-card-swiped");
            }
            zoomToPage(NavigateMapContent.this, position);
            // Reset after every selection, so a mark covers just one change.
            ignoreNextSelection = false;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // DRAGGING followed by SETTLING marks a swipe, and SETTLING followed by IDLE clears
            // it. A selection reported while settling after a drag therefore counts as swiped.
            if (previousState == ViewPager2.SCROLL_STATE_DRAGGING && state == ViewPager2.SCROLL_STATE_SETTLING) {
                userSwiped = true;
            } else if (previousState == ViewPager2.SCROLL_STATE_SETTLING && state == ViewPager2.SCROLL_STATE_IDLE) {
                userSwiped = false;
            }
            previousState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public final void markIgnoreNext() {
            ignoreNextSelection = true;
        }
    }

    /**
     * Bound to one session per setNavigationSession call. A click resumes a paused session, asks
     * before stopping a started one, and otherwise starts on the current connection.
     */
    public class ResumeClickListener implements View.OnClickListener {
        public final BaseNavigationManager navigationSession;

        public ResumeClickListener(BaseNavigationManager navigationSession) {
            this.navigationSession = navigationSession;
        }

        @Override
        public void onClick(View v) {
            if (navigationSession.isPaused()) {
                Webbug.trackEvent("navigation-resumed");
                // Zooms to the shown card and disables the button until a session event re-enables
                // it, then resumes and lets the pager follow the session.
                zoomToPage(NavigateMapContent.this, getViewPagerOf(NavigateMapContent.this).getCurrentItem());
                disableResumeButton(NavigateMapContent.this);
                navigationSession.resumeNavigation();
                updateCurrentPage(NavigateMapContent.this);
            } else if (navigationSession.isStarted()) {
                // Stopping waits for confirmation in a dialog; declining does nothing.
                NavigationUtils.showStopNavigationDialog(getContext(), false, new NavigationUtils.NavigationDialogListener() {
                    @Override
                    public void onDeclined() {
                    }

                    @Override
                    public void onConfirmed() {
                        Webbug.trackEvent("navigation-stopped");
                        disableResumeButton(NavigateMapContent.this);
                        navigationSession.stopNavigation(true);
                    }
                });
            } else {
                // Navigation does not start without a connection or once its destination has been
                // reached.
                if (getConnectionOf(NavigateMapContent.this) == null || NavigationUtils.isDestinationReached(getConnectionOf(NavigateMapContent.this))) {
                    return;
                }
                Webbug.trackEvent("navigation-started");
                disableResumeButton(NavigateMapContent.this);
                // Navigation is started by handing the connection and its request to the session.
                navigationSession.setConnection(getConnectionOf(NavigateMapContent.this), getConnectionInfoOf(NavigateMapContent.this));
            }
        }
    }

    public class NavigationListener implements de.talnolor.navigation.api.NavigationListener {
        public final BaseNavigationManager navigationSession;

        public NavigationListener(BaseNavigationManager navigationSession) {
            this.navigationSession = navigationSession;
        }

        @Override
        public boolean onEvent(NavigationEvent event) {
            // Connection updates refresh the local copy, and trip start moves the pager to the
            // session's card. The button is refreshed after every event, whether or not it is
            // handled here.
            switch (event) {
                case CONNECTION_UPDATED:
                    setConnection(NavigateMapContent.this, navigationSession.getConnection());
                    setConnectionInfo(NavigateMapContent.this, navigationSession.getConnectionRequest());
                    break;
                case TRIP_START:
                    updateCurrentPage(NavigateMapContent.this);
                    break;
            }
            updateResumeButton(NavigateMapContent.this);
            return true;
        }

        @Override
        public void onProgress(int currentSection, int currentStop) {
            // The progress values are not used; the page is derived again from the session.
            updateCurrentPage(NavigateMapContent.this);
        }

        /**
         * Called from setNavigationSession and on window attach. unregister runs on detach or when
         * a new session replaces this one.
         */
        public void register() {
            navigationSession.addListener(this);
        }

        public void unregister() {
            navigationSession.removeListener(this);
        }
    }
}
