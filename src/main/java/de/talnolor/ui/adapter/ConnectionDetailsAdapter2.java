package de.talnolor.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.config.messages.MessageMapping;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionUtils;
import de.talnolor.data.ConSection;
import de.talnolor.data.GisData;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ConSectionType;
import de.talnolor.data.Stop2;
import de.talnolor.net.hci.GisUtilsKt;
import de.talnolor.planner.FormatterFactory;
import de.talnolor.planner.details.ConnectionStopItem;
import de.talnolor.planner.details.TrafficLinePerlItem;
import de.talnolor.ui.listener.ExpandDescriptionListener;
import de.talnolor.ui.listener.WalkExpandListener;
import de.talnolor.ui.view.ChangeLineView;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.ui.view.ProductLineView;
import de.talnolor.ui.view.StopLineView;
import de.talnolor.utils.PerlUpdater;
import de.talnolor.utils.StyledLineResourceProvider;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * This adapter builds all connection widgets by itself.
 */
public class ConnectionDetailsAdapter2 extends CustomListAdapter {

    private final boolean recoloringEnabled;
    private final boolean loadAllPolys = MainConfig.getInstance().getBoolean("CONNECTION_DETAILS_GET_ALL_POLYS_ON_SHOW", false);
    private final ComponentActivity activity;
    private final ViewNavigation settings;
    private final PerlUpdater perlUpdater = new PerlUpdater();
    private Connection connection;
    /**
     * Optional listener that will be notified in case the user clicks a section.
     */
    @Nullable
    private SectionListener sectionListener;
    /**
     * Optional listener that will be notified in case the user clicks a product.
     *
     * @see ProductLineListener
     */
    @Nullable
    private ProductLineListener productListener;
    /**
     * generated view list that will be presented
     */
    private final List<View> views = new ArrayList<>();
    private ConnectionListener connectionListener;
    private final LifecycleOwner lifecycleOwner;

    /**
     * Creates a new instance of the connection details adapter.
     *
     * @param activity       the activity context
     * @param settings       the view navigation
     * @param lifecycleOwner the lifecycle owner the perl views are bound to
     */
    public ConnectionDetailsAdapter2(ComponentActivity activity, ViewNavigation settings, LifecycleOwner lifecycleOwner) {
        super();

        this.activity = activity;
        this.settings = settings;
        // Read once at construction; later config changes do not affect this adapter.
        this.recoloringEnabled = AppConfig.getInstance().isPerlRecoloringEnabled();
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * Forwards the partial search event to the delegate.
     */
    private class ProductLineCallback implements ProductLineView.PartialSearchListener {

        private final Connection connection;
        private final int sectionIndex;

        /**
         * Creates a new wrapper for the given connection and section.
         *
         * @param connection the connection owning the section
         * @param index      the index of the section this wrapper is associated with
         */
        private ProductLineCallback(Connection connection, int index) {
            this.connection = connection;
            sectionIndex = index;
        }

        @Override
        public void onPartialSearch(boolean forwards, int index) {
            // The listener is read at call time, so a later setProductListener also affects
            // callbacks already attached to views.
            if (productListener != null) {
                productListener.onPartialSearch(connection, sectionIndex, forwards, index);
            }
        }

        @Override
        public boolean isPartialSearchAvailable(boolean forwards) {
            return productListener != null && productListener.canPartialSearch(connection, sectionIndex, forwards);
        }
    }

    /**
     * Forwards clicks on a section to the delegate.
     */
    private class SectionClickHandler implements View.OnClickListener {

        private final ConSection section;

        private SectionClickHandler(ConSection section) {
            this.section = section;
        }

        @Override
        public void onClick(View view) {
            if (sectionListener != null) {
                sectionListener.onSectionClicked(section);
            }
        }


    }

    public void setConnection(Connection connection) {
        // Compares identity, not equality, so passing the same instance again keeps the views and
        // perls. A different but equal connection is rebuilt.
        if (this.connection == connection) return;

        this.connection = connection;
        // The updater gets the new connection before rebuildViews registers perls against its
        // section indices.
        perlUpdater.setConnection(connection);
        // rebuildViews only appends, so the old views must be dropped first or they would be shown
        // twice.
        views.clear();
        rebuildViews();
        notifyDataChanged();
    }

    /**
     * Sets the listener that is notified about connection changes.
     *
     * @param connectionListener The listener
     */
    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    /**
     * Sets the partial search listener.
     *
     * @param listener the new listener or null
     * @see ProductLineListener
     */
    public void setProductListener(@Nullable final ProductLineListener listener) {
        productListener = listener;
    }

    /**
     * Sets the listener which is relayed notifications on section clicks.
     *
     * @param listener the listener
     */
    public void setSectionListener(@Nullable SectionListener listener) {
        sectionListener = listener;
    }

    /**
     * Does nothing when recoloring is disabled, while stopTimer always unsets the timer.
     */
    public void startTimer() {
        if (recoloringEnabled) {
            perlUpdater.setTimer();
        }
    }

    private void rebuildViews() {
        // Requires a non-null connection. A journey yields its start, an expandable stop list and
        // an end stop line, plus a change line when the next section is also a journey. A walk
        // yields an optional start, an expand view and, only if it is last, an end stop line.
        // Hidden non-journey sections yield nothing.
        for (int i = 0; i < connection.getSectionCount(); i++) {
            ConSection section = connection.getSection(i);

            if ((section.getType() == TalnolorDataTypes.ConSectionType.JOURNEY)) {
                addExpandableStops(views, section, i);
                if (isSharedStop(i)) {
                    addChangeLine(views);
                }
            } else {
                if (!section.isHidden()) {
                    addWalkSection(views, section, i);
                }
            }
        }

        // Runs after all perls of the loop are registered, so one update covers the whole
        // connection.
        refreshRecoloring();
    }

    private void addStopLine(List<View> buffer, ConSection section, int index) {
        final StopLineView view = (StopLineView) LayoutInflater.from(activity).inflate(R.layout.haf_view_details_stop, null, false);
        view.setMinimumHeight(activity.getResources().getDimensionPixelSize(R.dimen.haf_min_conn_line_height));
        // Every section but the last gets a bottom divider.
        if (index < connection.getSectionCount() - 1) {
            view.setShowBottomDivider(true);
        }
        ViewUtils.setClickableViewBackground(view);

        Stop2 end = section.getDestination();
        StyledLineResourceProvider styleProvider = StyledLineResourceProvider.forDetails(activity, section);
        MessageMapping mapping = MessageMapping.getInstance(activity);
        LocationListAdapter<Stop2> locationMessages = new LocationListAdapter<>(activity, connection, mapping.getContainer("ConnectionDetailsLocation"), end, false);
        MessageListAdapter<Stop2> locationIcons = new MessageListAdapter<>(activity, mapping.getContainer("ConnectionDetailsLocationInfo"), end);
        StopLineInfo info = new StopLineInfo(view.getContext(), end, styleProvider, true, false, false, !(section.getType() == TalnolorDataTypes.ConSectionType.JOURNEY), locationMessages, null, locationIcons, null);
        // Only the very last stop of the connection uses the smart title.
        info.setUseSmartTitle(index == connection.getSectionCount() - 1);

        ConnectionStopItem.ConnectionSectionStop perl = new ConnectionStopItem.ConnectionSectionStop(section, false, false, new FormatterFactory(activity).createOverviewFormatter());
        view.getPerlView().bind(perl, lifecycleOwner);
        info.applyStyle(perl);
        view.setStop(info);
        view.setTag(end);
        buffer.add(view);
        perlUpdater.addPerl(perl, index, -1);
    }

    private boolean isSharedStop(int index) {
        // Checks the bounds first so getSection(index + 1) stays in range. For example, with 3
        // sections, index 2 returns false at once.
        return index < connection.getSectionCount() - 1 &&
                (connection.getSection(index).getType() == TalnolorDataTypes.ConSectionType.JOURNEY) &&
                (connection.getSection(index + 1).getType() == TalnolorDataTypes.ConSectionType.JOURNEY);
    }

    private void addChangeLine(List<View> buffer) {
        StyledLineResourceProvider provider = StyledLineResourceProvider.forChange(activity);
        ChangeLineView view = new ChangeLineView(activity);
        TrafficLinePerlItem perl = new TrafficLinePerlItem(true, provider);
        buffer.add(view);

        view.getPerlView().bind(perl, lifecycleOwner);

        perlUpdater.addPerl(perl);
    }

    /**
     * Creates and adds the view of the section start to the given list.
     *
     * @param buffer  the list to add the view to
     * @param section the section to create the view for
     * @param index   the index of the section
     */
    private void addSectionStart(List<View> buffer, ConSection section, int index) {
        StopLineView view = (StopLineView) LayoutInflater.from(activity).inflate(R.layout.haf_view_details_stop, null, false);
        view.setMinimumHeight(activity.getResources().getDimensionPixelSize(R.dimen.haf_min_conn_line_height));
        view.setShowBottomDivider(true);
        ViewUtils.setClickableViewBackground(view);

        Stop2 start = section.getOrigin();
        StyledLineResourceProvider provider = StyledLineResourceProvider.forDetails(activity, section);
        MessageMapping mapping = MessageMapping.getInstance(activity);
        LocationListAdapter<Stop2> locationMessages = new LocationListAdapter<>(activity, connection, mapping.getContainer("ConnectionDetailsLocation"), start, false);
        MessageListAdapter<Stop2> locationIcons = new MessageListAdapter<>(activity, mapping.getContainer("ConnectionDetailsLocationInfo"), start);
        StopLineInfo info = new StopLineInfo(view.getContext(), start, provider, false, true, false, !(section.getType() == TalnolorDataTypes.ConSectionType.JOURNEY), locationMessages, null, locationIcons, null);

        // Only the first section's start uses the smart title.
        info.setUseSmartTitle(index == 0);

        ConnectionStopItem.ConnectionSectionStop perl = new ConnectionStopItem.ConnectionSectionStop(section, true, false, new FormatterFactory(activity).createOverviewFormatter());
        view.getPerlView().bind(perl, lifecycleOwner);
        info.applyStyle(perl);
        view.setStop(info);
        view.setTag(start);
        buffer.add(view);

        perlUpdater.addPerl(perl, index, 0);
    }

    /**
     * Adds the basic view of the given walking section to the list of views for the list view.
     *
     * @param buffer  list of all views to add the created view to
     * @param section the section to create a view for
     * @param index   the section index
     */
    private void addWalkSection(List<View> buffer, ConSection section, int index) {
        if (shouldShowTransition(section, index)) {
            addSectionStart(buffer, section, index);
        }

        ExpandView v = new ExpandView(activity);
        // The callback carries this section's index, so partial searches report which section they
        // came from.
        NavigationSectionAdapter navigationAdapter = new NavigationSectionAdapter(activity, settings, connection, index, perlUpdater, new ProductLineCallback(connection, index), lifecycleOwner);
        v.setContentProvider(navigationAdapter);
        configureWalkExpand(navigationAdapter, v, section);
        v.setTag(section);
        buffer.add(v);

        // the walking part is always followed by another section which will be
        // added by the loop, except for the last section - this will have
        // no following sections.
        if (isLastSection(index)) {
            addStopLine(buffer, section, index);
        }
    }

    /**
     * Adds the views for all stops passed by a given section.
     *
     * @param buffer  list of all views to add the created view to
     * @param section the section to create a view for
     * @param index   the section index
     */
    private void addExpandableStops(List<View> buffer, ConSection section, int index) {
        // Unlike a walk, a journey always shows its start stop, whatever precedes it.
        addSectionStart(buffer, section, index);

        ExpandView view = new ExpandView(activity);
        view.setClickEnabled(true);
        final ConnectionDetailsSection details = new ConnectionDetailsSection(activity, connection, index, perlUpdater, new ProductLineCallback(connection, index), lifecycleOwner);
        view.setContentProvider(details);
        view.addExpandListener((expandView, expanded) -> {
            onExpandChanged(details, expandView, expanded);
        });
        // The expand icon is removed (-1) when at most one subsection counts and the header has no
        // visible messages. Whether stops without times count depends on configuration.
        details.getHeaderView().setRightCommandButtonIcon(ConnectionUtils.countSections(section.getStops(), MainConfig.getInstance().isHideStopsWithNoTimes()) <= 1 && !details.getHeaderView().hasVisibleMessages() ? -1 : R.drawable.haf_ic_expand);
        details.getHeaderView().setRightCommandButtonDescription(activity.getString(R.string.haf_descr_stops_show));
        ExpandDescriptionListener ev = new ExpandDescriptionListener(view, section);
        ev.setDescriptionIds(R.string.haf_descr_stops_show, R.string.haf_descr_stops_hide);
        details.getHeaderView().setRightCommandButtonListener(ev);
        view.setTag(section);
        buffer.add(view);
        addStopLine(buffer, section, index);
    }

    private static void onExpandChanged(ConnectionDetailsSection details, ExpandView v, boolean expanded) {
        details.setExpanded2(expanded);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public View createView(ViewGroup parent) {
        // getView2 ignores parent and returns the prebuilt view at the given position, so this is
        // only a placeholder.
        return new View(parent.getContext());
    }

    @Override
    public View getView2(int i, ViewGroup parent) {
        // i must be in [0, getCount()).
        return views.get(i);
    }

    /**
     * Clears all perls registered at the perl updater.
     */
    public void clearViews() {
        // Only the perls are cleared. The views list keeps its entries until setConnection is
        // called with another instance.
        perlUpdater.clear();
    }

    /**
     * Configures the given expand view and the passed navigation adapter accordingly to the walking section type. This includes the divider mode, the lock state
     * and finally the button handler. It also implements the behavior if the user clicks on the button shown on the section.
     *
     * @param adapter the adapter that needs to be configured
     * @param v       the view that needs to be configured
     * @param section the section that delivers the information displayed
     */
    private void configureWalkExpand(final NavigationSectionAdapter adapter, final ExpandView v, final ConSection section) {
        // Without GIS context the walk cannot expand: the title has no divider and the adapter is
        // locked.
        boolean canExpand = section.getGisData().hasGisContext();
        if (!canExpand) {
            v.setTitleDividerMode(ExpandView.DividerMode.NEVER);
        }
        adapter.setLocked(!canExpand);

        boolean mapIsAvailable = false;

        // Check-in and check-out sections get no command button, and mapIsAvailable stays false,
        // so they are never auto-expanded.
        if (section.getType() != TalnolorDataTypes.ConSectionType.CHECKIN && section.getType() != TalnolorDataTypes.ConSectionType.CHECKOUT) {
            if (canExpand || adapter.getHeaderView().hasVisibleMessages()) {
                mapIsAvailable = true;
                // show expand button if there is some info to show
                adapter.getHeaderView().setRightCommandButtonIcon(R.drawable.haf_ic_expand);
                WalkExpandListener ev = new WalkExpandListener(v, section, this::notifyConnectionChanged);
                ev.setExpandable(canExpand);
                ev.setDescriptionIds(R.string.haf_descr_walk_show, R.string.haf_descr_walk_hide);
                adapter.getHeaderView().setRightCommandButtonListener(ev);
                adapter.getHeaderView().setRightCommandButtonDescription(activity.getString(R.string.haf_descr_walk_show));

                // The walk route is preloaded only when it can expand and the config flag is set.
                // Both success and error notify the listener.
                if (canExpand && loadAllPolys) {
                    GisUtilsKt.refreshAsync(
                        section.getGisData(),
                        v.getContext(),
                        gisData -> onWalkRouteLoaded(section, gisData),
                        this::onWalkRouteError
                    );
                }
            } else if (section.getGisData().hasGisContext()) {
                adapter.getHeaderView().setRightCommandButtonIcon(R.drawable.haf_ic_map);
                adapter.getHeaderView().setRightCommandButtonClickable(false);
                adapter.getHeaderView().setRightCommandButtonBackground(null);
                adapter.getHeaderView().setRightCommandButtonDescription(activity.getString(R.string.haf_descr_map_show));
            }
        }

        //when true and the map is shown (= walk interchange) the map gets expanded when it's the only section in the connection
        final boolean imageViewExpandEnabled = AppConfig.getInstance().getBoolean("DETAILS_EXPAND_IV_CONNECTION", true);
        // Auto-expands only when the walk is the whole connection. The isExpanded check avoids
        // clicking an already expanded view again.
        if (imageViewExpandEnabled && connection.getSectionCount() == 1 && mapIsAvailable && !v.isExpanded()) {
            adapter.getHeaderView().clickRightActionButton();
        }

        // Only the command button and the preview map react to taps, not the header as a whole.
        adapter.getHeaderView().setClickable(false);

        adapter.getHeaderView().setPreviewMapClickListener(new SectionClickHandler(section));
        adapter.getHeaderView().setPreviewMapContentDescription(activity.getString(R.string.haf_descr_map_walk_show));
    }

    /**
     * Returns Unit because the Kotlin callback of refreshAsync expects a function returning Unit.
     */
    private Unit onWalkRouteLoaded(@NonNull ConSection section, @NonNull GisData gisData) {
        section.setGisData(gisData);
        notifyConnectionChanged();
        return Unit.INSTANCE;
    }

    /**
     * The error is not shown. The section keeps its previous GIS data and listeners are still told
     * to refresh.
     */
    private Unit onWalkRouteError(@NonNull Throwable e) {
        notifyConnectionChanged();
        return Unit.INSTANCE;
    }

    public void stopTimer() {
        perlUpdater.unsetTimer();
    }

    public void refreshRecoloring() {
        if (recoloringEnabled) {
            perlUpdater.update();
        } else {
            perlUpdater.disableRecoloring();
        }
    }

    public Connection getConnection() {
        return connection;
    }

    public Object getViewTag(View view) {
        return view == null ? null : view.getTag();
    }

    /**
     * Returns whether or not the given section is the last section of the current connection.
     *
     * @param index the index of the given section
     * @return whether or not the section is the last one
     */
    private boolean isLastSection(int index) {
        return index == connection.getSectionCount() - 1;
    }

    /**
     * Tries to find the previous section in the connection relative to the given section index skipping hidden sections.
     *
     * @param index the section index to find the previous section for
     */
    @Nullable
    private ConSection findPreviousSection(int index) {
        // Returns the nearest earlier non-hidden section, or null when index is 0 or all earlier
        // sections are hidden.
        for (int i = index - 1; i >= 0; i--) {
            ConSection section = connection.getSection(i);
            if (!section.isHidden()) {
                return section;
            }
        }

        return null;
    }

    /**
     * Returns whether or not the start of the given section should be shown, depending on the previous visible section.
     *
     * @param section The section to check
     * @param index   The index of the section to check
     */
    private boolean shouldShowTransition(ConSection section, int index) {
        // The first section always shows its start, as does one with no visible section before it.
        if (index == 0) return true;

        ConSection previousSection = findPreviousSection(index);
        if (previousSection == null) {
            return true;
        }

        // A journey is always followed by its own stop line (see addExpandableStops), so a section
        // after a visible journey does not repeat that stop as its start.
        if (previousSection.getType() == TalnolorDataTypes.ConSectionType.JOURNEY) {
            return false;
        } else return previousSection.getType() != TalnolorDataTypes.ConSectionType.CHECKIN
                && section.getType() != TalnolorDataTypes.ConSectionType.CHECKOUT;

    }

    /**
     * Notifies the connection listener about a change of the current connection displayed.
     */
    private void notifyConnectionChanged() {
        // The field is read once, so the null check and the call use the same listener.
        ConnectionListener listener = connectionListener;
        if (listener != null) {
            listener.onConnectionChanged(connection);
        }
    }

    /**
     * Listener for observing connection changes.
     */
    public interface ConnectionListener {

        /**
         * Called whenever the connection has been updated.
         *
         * @param connection the new connection delivered by the adapter
         */
        void onConnectionChanged(Connection connection);
    }

    /**
     * Interface for delegates that want to act whenever a partial search is requested.
     */
    public interface ProductLineListener {

        /**
         * Called whenever the user wants to perform a partial search for a section. Please note that the connection may be the same for different sections.
         *
         * @param connection       the connection instance owning the section for which a partial search should be performed
         * @param sectionNumber    the index of the section for which the partial search is executed
         * @param continueAfterEnd if the partial search is forwards
         * @param direction        the direction if the search is performed against or with the flow of the section
         */
        void onPartialSearch(final Connection connection, final int sectionNumber, boolean continueAfterEnd, int direction);

        /**
         * Returns whether the product can perform a partial search in the given direction or not.
         *
         * @param connection       the connection instance owning the section for which a partial search should be performed
         * @param sectionNumber    the index of the section for which the partial search is executed
         * @param continueAfterEnd if the partial search is forwards
         * @return true if it is possible to perform the search in that direction
         */
        boolean canPartialSearch(Connection connection, int sectionNumber, boolean continueAfterEnd);
    }

    /**
     * Interface for components that want to be notified when sections are clicked.
     */
    public interface SectionListener {
        /**
         * Triggered when the user clicks on to a section and this adapter is forwarding the click.
         *
         * @param section the selected section
         */
        void onSectionClicked(ConSection section);
    }
}
