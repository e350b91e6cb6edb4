/*
 * Builds and runs the request form for a station departure board. The form holds a start station,
 * an optional direction station, date and time, the departure or arrival choice, and options, all
 * kept in one StationTableRequestStore. The layout variant is picked from config flags and
 * inflated only on the first onCreateView, then reused; a view model built on the store's request
 * feeds texts and visibilities through LiveData observers. Station picks from location searches,
 * the nearby lookup, the current-position button, the quick input panel and the map all go through
 * the location proxy, which is setStation: it writes the store and may fire an instant search. A
 * search validates the params on a background thread, and the callback opens the result screen,
 * records history and reports shortcut usage.
 */
package de.talnolor.location.request;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.snackbar.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorViewNavigation;
import de.talnolor.app.MainConfig;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.app.permission.PermissionRequestHandler;
import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.history.History;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.InstantSearchRunner;
import de.talnolor.data.request.RequestValidator;
import de.talnolor.data.request.ValidatorCode;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.data.request.stationtable.StationTableRequestValidator;
import de.talnolor.framework.BindingSupportTalnolorView;
import de.talnolor.location.LocationOverviewFragment;
import de.talnolor.location.LocationScreenFactory;
import de.talnolor.maps.ExpandingMapProvider;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.maps.screen.ExpandingMapScreen;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.SilentLocationRequest;
import de.talnolor.proxy.CombinedDateTimeDepartureProxy;
import de.talnolor.proxy.datetime.AbstractDateTimeProxy;
import de.talnolor.proxy.departure.AbstractDepartureProxy;
import de.talnolor.proxy.location.INeedStation;
import de.talnolor.proxy.location.FavoriteStationProxy;
import de.talnolor.shortcuts.DynamicShortcutManager;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.screen.LocationSearchScreen;
import de.talnolor.ui.stationtable.screen.StationTableOptionsScreen;
import de.talnolor.ui.stationtable.view.StationTableQuickInputPanel;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.view.OnlineOfflineSearchButton;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.TrackingUtils;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.material.SnackbarUtils;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.dataflow.BundleListener;
import de.talnolor.locationsearch.LocationSearchArguments;
import de.talnolor.locationsearch.LocationSearchConfiguration;
import de.talnolor.positioning.CurrentLocationHandler;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.PermissionSnackbarUtils;
import de.talnolor.utils.ResetTimeUtils;
import android.widget.Toast;
import androidx.lifecycle.Observer;

import java.lang.ref.WeakReference;

/**
 * A fragment-style screen whose lifecycle callbacks come from BindingSupportTalnolorView. It
 * relies on onAttach running before onCreateView, because the view model, the proxies and the
 * result listeners that onAttach builds are used when the views are bound. Small static listener
 * and runnable classes below hold either the screen or weak references, and forward to it.
 */
public class StationTableRequestScreen extends BindingSupportTalnolorView {

    /** The station slots of the location proxy. */
    static final int START_LOCATION = 100;
    /**
     * Slot value for the direction filter. setStation treats any other value, START_LOCATION
     * included, as the start slot.
     */
    static final int DIRECTION_LOCATION = 300;
    /**
     * Result key for the start search. onAttach registers a StationResultListener for
     * START_LOCATION under it, so a result sent under this key lands in the start slot.
     */
    private static final String START_RESULT_KEY = "stationTableRequestStart";
    /**
     * Result key for the direction search. Its listener applies results to the DIRECTION_LOCATION
     * slot.
     */
    private static final String DIRECTION_RESULT_KEY = "stationTableRequestDirection";

    /**
     * Sole holder of the request params. The view model, the combined date/time/departure proxy,
     * the options screen and setStation all read or write the params through it.
     */
    StationTableRequestStore requestStore = new StationTableRequestStore();

    /**
     * The buttons on the layout
     */
    private TextView stationInput;
    ImageButton nearbyButton;
    ImageButton currentPositionButton;
    private TextView nowButton;
    CompoundButton optionsToggle; //either ToggleButton or ImageButton (disguised as CompoundButton for simplicity)
    ComplexButton optionsComplexButton;
    /**
     * Set to the toggle in the direction and toggle variants, or to a plain text button. It stays
     * null in the icon variant, and when the layout has no options stub.
     */
    private TextView optionsTextButton;
    private OnlineOfflineSearchButton searchButton;

    OptionDescriptionView optionDescriptionView;

    /**
     * True while the quick input panel's current tab still has to be tracked. onShow tracks it and
     * clears the flag. onStop sets it again, so the next showing tracks once more.
     */
    private boolean tabTrackPending = true;

    /**
     * departureProxy and dateTimeProxy both point to the one CombinedDateTimeDepartureProxy made
     * in invalidateMenu. They stay null until the first fresh layout is built. locationProxy is
     * this::setStation, set in onAttach.
     */
    AbstractDepartureProxy departureProxy;
    AbstractDateTimeProxy dateTimeProxy;
    FavoriteStationProxy locationProxy;
    /**
     * Inflated once and kept across view recreation. onCreateView detaches it from its old parent
     * before returning it again.
     */
    ViewGroup rootView;
    /**
     * The view model for this screen.
     */
    private StationTableRequestViewModel viewModel;
    /**
     * Config flags read once per instance, at construction. The expanding map is never used in the
     * tablet layout, whatever the config says.
     */
    private final boolean compactStyle = TalnolorConfig.getInstance().getBool("REQUEST_COMPACT_STYLE", true);
    private final boolean darkCompactStyle = TalnolorConfig.getInstance().getBool("COMPACT_STYLE_DARK", true);
    private final boolean expandingMapEnabled = !AppUtils.isTabletLayout && TalnolorConfig.getInstance().getBool("STATIONTABLE_REQUEST_EXPANDING_MAP", false);

    /**
     * Set only when favorites are enabled and the history stub exists. Every use checks it for
     * null.
     */
    private StationTableQuickInputPanel quickInputPanel;

    /**
     * Built in onAttach. setStation skips the instant search while it is null.
     */
    private InstantSearchRunner instantSearchRunner;

    /**
     * Created by the first setupToolbar call and kept. Later view creations attach this same map
     * screen again, rather than building a new one.
     */
    private ExpandingMapScreen expandingMapScreen;

    /**
     * Checked before the nearby lookup. Its managed permissions are what the snackbar action
     * requests.
     */
    LocationPermissionChecker locationPermissionChecker;

    /**
     * the current location on the map
     * - used for updating or removing when the screen is hidden
     */
    private MapData mapData;
    /**
     * the map location representing our start
     */
    private Location location;
    /**
     * Builds the state that does not depend on views: the view model over the store's request, the
     * instant search handler, the location proxy, the permission checker, and the two result
     * listeners keyed per slot, with this screen as owner. Menu actions are added here as well, so
     * they exist whichever layout variant is inflated later.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = new StationTableRequestViewModel(requestStore.getRequest(), new StationTableRequestFormatter(getContext()));
        instantSearchRunner = new InstantSearchHandler(getActivity(), provideTalnolorViewNavigation());
        locationProxy = this::setStation;
        FragmentResultManager.INSTANCE.registerListener(START_RESULT_KEY, this, new StationResultListener(START_LOCATION));
        FragmentResultManager.INSTANCE.registerListener(DIRECTION_RESULT_KEY, this, new StationResultListener(DIRECTION_LOCATION));
        locationPermissionChecker = new LocationPermissionChecker(getContext());

        addDefaultMenuActions();

        // Back first collapses an expanded map, and only otherwise leaves the screen.
        setBackAction(this::collapseMapOrLeave);

        // The clear action has two forms. With RESET_INPUT_COMPLETE it replaces all params with a
        // fresh object (resetInput). Otherwise it clears only the start, the departure choice and
        // the time (clearInput), keeping other settings such as the direction filter.
        if (TalnolorConfig.getInstance().getBool("STATIONTABLE_REQUEST_RESET_INPUT", true)) {
            if (TalnolorConfig.getInstance().getBool("RESET_INPUT_COMPLETE", true)) {
                addSimpleMenuAction(R.string.haf_action_clear_input, 5, this::resetInput).setShowAsActionIfRoom(false);
            } else {
                addSimpleMenuAction(R.string.haf_action_clear_input, 5, this::clearInput).setShowAsActionIfRoom(false);
            }
        }

        // The options menu entry appears only when options are enabled and
        // REQUEST_OPTIONS_IN_SCREEN is off. With that flag on, the text button in the form is
        // shown instead.
        if (!TalnolorConfig.getInstance().isStationTableRequestOptionsDisabled() && !TalnolorConfig.getInstance().getBool("REQUEST_OPTIONS_IN_SCREEN", false)) {
            addSimpleMenuAction(R.string.haf_options, de.talnolor.android.R.drawable.haf_action_settings, 0, this::openOptionsScreen);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // A start of type 98 triggers a silent location request each time the screen starts. A
        // null start, or any other type, triggers none. The start is read twice, so both reads
        // must return the same params.
        if (requestStore.getRequestParams().getStart() != null && requestStore.getRequestParams().getStart().getType() == 98) {
            LocationServiceFactory.getLocationService(getContext())
                    .requestLocation(SilentLocationRequest.getSilentRequest());
        }
    }

    /**
     * Inflation and all view lookups happen only on the first call; later calls reuse rootView.
     * The map toolbar, the tab-tracking flag, the hint, the selection and the bindings are redone
     * on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {




        if (rootView == null) {
            // Picks the root layout: the expanding-map root when enabled, else the scrolling root
            // on short displays (see isScrolling), else the non-scrolling root. The form itself is
            // inflated into the root's container below.
            rootView = (ViewGroup) inflater.inflate(
                    expandingMapEnabled ? de.talnolor.android.R.layout.haf_screen_stationtable_request_root_expanding_map : isScrolling(getContext().getResources()) ?
                            de.talnolor.android.R.layout.haf_root_layout_scrolling : de.talnolor.android.R.layout.haf_root_layout_non_scrolling,
                    container, false);

            ViewGroup requestContainer = (ViewGroup) rootView.findViewById(R.id.container);

            if (compactStyle) {
                // The compact overlay is applied to the context theme before the compact form is
                // inflated, so its views pick up the dark or light compact style. Passing true
                // lets the overlay override theme values that are already set.
                Resources.Theme theme = getContext().getTheme();
                int compactStyle = darkCompactStyle ? de.talnolor.android.R.style.HaConTheme_DarkCompactStyle : de.talnolor.android.R.style.HaConTheme_LightCompactStyle;
                theme.applyStyle(compactStyle, true);

                inflater.inflate(de.talnolor.android.R.layout.haf_screen_stationtable_request_compact,
                        requestContainer, true);

            } else {
                inflater.inflate(de.talnolor.android.R.layout.haf_screen_stationtable_request,
                        requestContainer, true);
            }
            // stationInput and searchButton are used later without null checks, so every form
            // layout must contain them. All other lookups may return null in some variants and are
            // checked before use.
            stationInput = (TextView) rootView.findViewById(R.id.input_station);

            nearbyButton = (ImageButton) rootView.findViewById(R.id.button_nearby_locations);
            GraphicUtils.invalidateVectorCache(nearbyButton);
            currentPositionButton = (ImageButton) rootView.findViewById(R.id.button_current_position);
            GraphicUtils.invalidateVectorCache(currentPositionButton);
            // Only one of the two location buttons is made visible, chosen by the
            // multi-station-table flag. The other keeps the visibility it has in the layout.
            if (TalnolorConfig.getInstance().isMultiStationTableEnabled()) {
                if (currentPositionButton != null) {
                    currentPositionButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (nearbyButton != null) {
                    nearbyButton.setVisibility(View.VISIBLE);
                }
            }
            nowButton = (TextView) rootView.findViewById(R.id.button_now);

            optionsComplexButton = (ComplexButton) rootView.findViewById(R.id.button_options_complex);

            View optionsComplexButtonDivider = rootView.findViewById(R.id.divider_options_complex);

            // The options stub becomes one of four variants, checked in this order: a direction
            // toggle, an icon button, an options toggle, or a plain text button. The dark compact
            // style has its own layout for the first three variants; the plain button looks only
            // at compactStyle.
            ViewStub optionsButtonStub = (ViewStub) rootView.findViewById(R.id.button_options);
            if (optionsButtonStub != null) {
                if (TalnolorConfig.getInstance().showDirectionInsteadOfStationTableRequestOptions()) {
                    optionsButtonStub.setLayoutResource(
                            compactStyle && darkCompactStyle ? de.talnolor.android.R.layout.haf_view_togglebutton_options_compact
                                    : de.talnolor.android.R.layout.haf_view_togglebutton_options);
                    // The inflated root is searched for R.id.button_options because the toggle may
                    // sit inside it. The icon variant below casts the inflated root itself.
                    optionsToggle = (ToggleButton) optionsButtonStub.inflate().findViewById(R.id.button_options);
                    optionsTextButton = optionsToggle;
                    // In direction mode the toggle shows the direction title for both its off and
                    // on text. Its checked state, driven by OptionsChangedObserver, therefore
                    // never changes its label.
                    optionsTextButton.setText(R.string.haf_title_stationlist_direction);
                    String directionText = getContext().getResources().getString(R.string.haf_title_stationlist_direction);
                    ((ToggleButton) optionsTextButton).setTextOff(directionText);
                    ((ToggleButton) optionsTextButton).setTextOn(directionText);
                } else if (TalnolorConfig.getInstance().isOptionButtonAsIcon()) {
                    optionsButtonStub.setLayoutResource(
                            compactStyle && darkCompactStyle ? de.talnolor.android.R.layout.haf_view_imagebutton_options_inverse
                                    : de.talnolor.android.R.layout.haf_view_imagebutton_options);
                    // An image button used through the CompoundButton type. optionsTextButton
                    // stays null, so the text-button branches below skip it.
                    optionsToggle = (CompoundButton) optionsButtonStub.inflate();
                } else if (TalnolorConfig.getInstance().isOptionButtonAsToggle()) {
                    optionsButtonStub.setLayoutResource(
                            compactStyle && darkCompactStyle ? de.talnolor.android.R.layout.haf_view_togglebutton_options_compact
                                    : de.talnolor.android.R.layout.haf_view_togglebutton_options);
                    optionsToggle = (ToggleButton) optionsButtonStub.inflate().findViewById(R.id.button_options);
                    optionsTextButton = optionsToggle;
                } else {
                    optionsButtonStub.setLayoutResource(
                            compactStyle ? de.talnolor.android.R.layout.haf_view_button_options_compact
                                    : de.talnolor.android.R.layout.haf_view_button_options);
                    // In this variant optionsToggle stays null, so OptionsChangedObserver is never
                    // bound.
                    optionsTextButton = (TextView) optionsButtonStub.inflate();
                }
            }

            searchButton = (OnlineOfflineSearchButton) rootView.findViewById(R.id.button_search);

            optionDescriptionView = (OptionDescriptionView) rootView.findViewById(R.id.options_description);
            // The description row is hidden when the config does not show it in the request
            // screen, or when options are disabled altogether.
            if (optionDescriptionView != null &&
                    (!TalnolorConfig.getInstance().showOptionDescriptionInRequestScreen() ||
                            TalnolorConfig.getInstance().isStationTableRequestOptionsDisabled())) {
                optionDescriptionView.setVisibility(View.GONE);
            }
            // When reset is offered inside the options, the row's own reset button is hidden,
            // except in direction mode.
            if (optionDescriptionView != null && TalnolorConfig.getInstance().isResetInOptionsEnabled() &&
                    !TalnolorConfig.getInstance().showDirectionInsteadOfStationTableRequestOptions()) {
                optionDescriptionView.setResetButtonVisibility(View.GONE);
            }

            // Visibility precedence works like this. The complex button replaces every other
            // options control, including the description row. Otherwise a text button, which is
            // also set in the toggle variants, shows only when options live in the screen.
            // Otherwise a bare icon toggle is hidden only when options are disabled.
            if (TalnolorConfig.getInstance().getBool("REQUEST_OPTION_BUTTON_AS_COMPLEX", false) &&
                    !TalnolorConfig.getInstance().isStationTableRequestOptionsDisabled()) {

                if (optionsComplexButtonDivider != null) {
                    optionsComplexButtonDivider.setVisibility(View.VISIBLE);
                }
                if (optionsComplexButton != null) {
                    optionsComplexButton.setVisibility(View.VISIBLE);
                }
                if (optionsTextButton != null) {
                    optionsTextButton.setVisibility(View.GONE);
                }
                if (optionsToggle != null) {
                    optionsToggle.setVisibility(View.GONE);
                }
                if (optionDescriptionView != null) {
                    optionDescriptionView.setVisibility(View.GONE);
                }
            } else if (optionsTextButton != null) {
                if (!TalnolorConfig.getInstance().isStationTableRequestOptionsDisabled() && TalnolorConfig.getInstance().getBool("REQUEST_OPTIONS_IN_SCREEN", false)) {
                    optionsTextButton.setVisibility(View.VISIBLE);
                } else {
                    optionsTextButton.setVisibility(View.GONE);
                }
            } else if (optionsToggle != null) {
                if (TalnolorConfig.getInstance().isStationTableRequestOptionsDisabled()) {
                    optionsToggle.setVisibility(View.GONE);
                }
            }

            // The spacer's visibility follows the options-disabled flag, filling the gap left by
            // the hidden options controls.
            View spacer = rootView.findViewById(de.talnolor.style.R.id.spacer);
            ViewUtils.setVisibility(spacer, TalnolorConfig.getInstance().isStationTableRequestOptionsDisabled());

            // The theme attribute supplies the date/time icon, with the default icon as fallback.
            // With REQUEST_DATETIME_ICON_SHOW off, 0 is passed instead. The TypedArray is recycled
            // right after its only read.
            TypedArray dateTimeIconValues = getContext().obtainStyledAttributes(new int[] { de.talnolor.style.R.attr.requestScreenDateTimeIcon });
            ViewUtils.setDrawableLeft((TextView) rootView.findViewById(R.id.button_datetime),
                    TalnolorConfig.getInstance().getBool("REQUEST_DATETIME_ICON_SHOW", false) ? dateTimeIconValues.getResourceId(0, de.talnolor.android.R.drawable.haf_ic_datetime) : 0);
            dateTimeIconValues.recycle();
            // Listeners, the combined proxy and the quick input panel are set up only with a fresh
            // layout, because they attach to the views just found.
            setupListeners();
            invalidateMenu();
            addDefaultActions();
        } else {
            // A View can have only one parent. The kept root is therefore removed from its
            // previous container before it is returned again, since adding a child that still has
            // a parent throws.
            if (rootView.getParent() != null) {
                //noinspection ConstantConditions
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }

            // The panel was set up with the child fragment manager of an earlier call, so it is
            // handed the current one.
            if (quickInputPanel != null) {
                quickInputPanel.changeFragmentManager(getChildFragmentManager());
            }
        }

        // Runs on every call, so a reused map screen gets its animations, gestures and listeners
        // prepared again.
        if (expandingMapEnabled) {
            this.setupToolbar();
        }


        // Tab tracking is armed only when a panel exists and its current tab is the default one
        // for STATIONTABLE_HISTORY_TABS. onShow consumes the flag.
        tabTrackPending = quickInputPanel != null && TrackingUtils.isDefaultTab("STATIONTABLE_HISTORY_TABS", quickInputPanel.getCurrentTabTag());


        stationInput.setHint(TalnolorConfig.getInstance().isMultiStationTableEnabled() ? R.string.haf_hint_station_multi_departure : R.string.haf_hint_station);
        // setSelected(true) is what lets a TextView with marquee ellipsizing scroll its text.
        stationInput.setSelected(true);
        // Bindings are made again on every call, with this screen as lifecycle owner.
        layoutTabletContent();
        return rootView;
}

    /**
     * Binds the view model's LiveData to the views. The option text goes to one target, chosen by
     * the REQUEST_OPTION_BUTTON_AS_COMPLEX flag. Without the flag it goes to the description row,
     * but only if the row is present and either shown in the request screen or in direction mode.
     * With the flag it becomes the complex button's summary. Without the flag, a present toggle
     * also follows the options-changed value.
     */
    private void layoutTabletContent() {
        bindText(stationInput, viewModel.getStartText());
        bindContentDescription(stationInput, viewModel.getStartContentDescription());
        bindVisibleOrGone(nowButton, viewModel.getNowButtonVisibility());
        if (!TalnolorConfig.getInstance().getBool("REQUEST_OPTION_BUTTON_AS_COMPLEX", false)
                && optionDescriptionView != null && (TalnolorConfig.getInstance().showOptionDescriptionInRequestScreen() || TalnolorConfig.getInstance().showDirectionInsteadOfStationTableRequestOptions())) {
            bindVisibleOrGone(optionDescriptionView, viewModel.getOptionDescriptionVisibility());
            viewModel.getOptionDescriptionText()
                    .observe(this, new OptionDescriptionTextObserver(this));
        }
        if (TalnolorConfig.getInstance().getBool("REQUEST_OPTION_BUTTON_AS_COMPLEX", false)
                && optionsComplexButton != null) {
            viewModel.getOptionDescriptionText()
                    .observe(this, new OptionDescriptionComplexObserver(this));
        }

        if (!TalnolorConfig.getInstance().getBool("REQUEST_OPTION_BUTTON_AS_COMPLEX", false)
                && optionsToggle != null) {
            viewModel.getOptionsChanged()
                    .observe(this, new OptionsChangedObserver(this));
        }
    }

    /**
     * Does nothing when the layout has no map container. Otherwise it hands the provider the
     * request container and the location proxy. On first use it builds the map screen; on later
     * calls it only prepares the kept screen's animations, gestures and listeners again.
     */
    private void setupToolbar() {
        if (rootView != null && rootView.findViewById(R.id.container_map) != null) {
            ViewGroup requestContainer = (ViewGroup) rootView.findViewById(R.id.container);
            ExpandingMapProvider expandingMapProvider = new ExpandingMapProvider(this, requestContainer, talnolorContext, locationProxy, 1);
            if (expandingMapScreen == null) {
                expandingMapScreen = expandingMapProvider.provideMap();
            } else {
                expandingMapProvider.prepareAnimations(expandingMapScreen);
                expandingMapProvider.prepareGestureDetector(expandingMapScreen);
                expandingMapProvider.prepareListeners(expandingMapScreen);
            }

            // Not added to the back stack, so back does not pop the map; collapseMapOrLeave
            // collapses it instead. Allowing state loss avoids a throw if the state was already
            // saved.
            getChildFragmentManager().beginTransaction().disallowAddToBackStack().replace(R.id.container_map, expandingMapScreen).commitAllowingStateLoss();
        }
    }

    /**
     * True when the display is shorter than the threshold dimension. For example, a display 1200
     * px high with a threshold of 1400 px gets the scrolling root. Both sides are in pixels, since
     * getDimensionPixelSize converts the dimension.
     */
    public static boolean isScrolling(Resources res) {
        return res.getDisplayMetrics().heightPixels < res.getDimensionPixelSize(R.dimen.haf_station_table_request_scrolling_height_threshold);
    }

    /**
     * Adds the history and favorites panel, not menu actions. It runs only when
     * REQUEST_WITH_FAVORITES is on. A missing stub or panel ends it quietly and leaves
     * quickInputPanel null.
     */
    private void addDefaultActions() {
        if (!TalnolorConfig.getInstance().getBool("REQUEST_WITH_FAVORITES", false)) {
            return;
        }

        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.viewstub_history);

        if (viewStub == null) {
            return;
        }

        viewStub.inflate();

        quickInputPanel = (StationTableQuickInputPanel) rootView.findViewById(R.id.tabhost_history);

        if (quickInputPanel == null) {
            return;
        }

        // show history and favorites
        quickInputPanel.setup(talnolorContext, getChildFragmentManager(), locationProxy);
    }


    /**
     * Each showing tracks the screen, refreshes the date/time and departure views, tracks the
     * current tab if pending, and enables both location buttons again after a nearby lookup may
     * have left one disabled.
     */
    @Override
    public void onShow() {
        super.onShow();

        Webbug.trackScreen(getActivity(), "stationboard-main");
        showTutorial();

        // The tab is tracked only once per pending flag. Without a panel, the flag stays set.
        if (tabTrackPending && quickInputPanel != null) {
            quickInputPanel.trackCurrentTab(true);
            tabTrackPending = false;
        }

        if (nearbyButton != null) {
            nearbyButton.setEnabled(true);
        }

        if (currentPositionButton != null) {
            currentPositionButton.setEnabled(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        tabTrackPending = true;
    }

    /**
     * Shows the start on a tablet map and returns true. It returns false, leaving the map
     * untouched, when there is no request value, no start, no geo point, or a point whose E6
     * latitude and longitude are both 0. For example, latitude 0 with longitude 0 returns false,
     * while latitude 0 with longitude 13000000 goes on.
     */
    public boolean updateTabletMapOnShow(BasicMapScreen mapScreen) {
        Location start = null;

        if (requestStore.getRequest().getValue() != null) {
            start = requestStore.getRequest().getValue().getStart();
        }

        if (start == null) {
            return false;
        }

        if (start.getGeoPoint() == null || start.getGeoPoint().getLongitudeE6() == 0 && start.getGeoPoint().getLatitudeE6() == 0) {
            return false;
        }

        // The marker from an earlier call is removed first, so this screen leaves at most one
        // start marker of its own.
        if (mapData != null) {
            mapScreen.removeMapData(mapData);
        }

        location = start;
        mapData = mapScreen.addLocation(location);

        // Whatever location is selected gets deselected before the start is selected, so the start
        // takes over the selection.
        if (mapScreen.getSelectedLocation() != null) {
            mapScreen.deselectLocationIfSelected(mapScreen.getSelectedLocation());
        }

        mapScreen.selectLocation(location);

        // Animates the map to a region bounded by the start's geo point, which the check above has
        // shown to be non-null.
        mapScreen.zoomOnRegion(new ZoomPositionBuilder()
                .setIsAnimated(true)
                .setBoundsValue(location.requireGeoPoint())
        );

        return true;
    }

    /**
     * Undoes updateTabletMapOnShow: it removes the marker, deselects the remembered start, and
     * then forgets both. When nothing was shown, only the deselect runs, with a null location.
     */
    public void updateTabletMapOnHide(BasicMapScreen mapScreen) {
        if (mapData != null) {
            mapScreen.removeMapData(mapData);
        }

        mapData = null;

        mapScreen.deselectLocationIfSelected(location);
        location = null;
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    /**
     * Replaces the params held by the store, which the proxies and options read from.
     */
    public void setRequestParams(TalnolorStationTableRequestParams requestParams) {
        requestStore.setRequestParams(requestParams);
    }


    /**
     * Creates one combined proxy that serves as both departure proxy and date/time proxy, with the
     * store as agent for both. Short texts follow the compact style. Departure and arrival choices
     * are enabled by whether the config has departure and arrival tables.
     */
    private void invalidateMenu() {
        // get departure options from TalnolorConfig
        CombinedDateTimeDepartureProxy proxy = new CombinedDateTimeDepartureProxy.Builder(talnolorContext)
                .setScreen(this)
                .setDateTimeAgent(requestStore)
                .setDepartureAgent(requestStore)
                .setShortText(compactStyle)
                .create();

        final TalnolorConfig talnolorConfig = TalnolorConfig.getInstance();
        proxy.setDepartureArrivalEnabled(talnolorConfig.hasDepartureTable(), talnolorConfig.hasArrivalTable());
        departureProxy = proxy;
        dateTimeProxy = proxy;
    }

    /**
     * Refreshes the date/time views through the combined proxy. It does nothing until
     * invalidateMenu has created the proxy.
     */
    final void getActivityOrThrow() {
        if (dateTimeProxy != null) {
            dateTimeProxy.updateViews();
        }
    }

    /**
     * Posts a departure-view refresh to the UI thread, so it can be called from any thread.
     */
    private void invalidateOptionsMenuNow() {
        runOnUiThread(new LayoutRefreshRunnable(this));
    }

    /**
     * Refreshes the date/time views at once, then the departure views through the UI thread.
     * Called after each input change made on this screen, and on each showing.
     */
    private void showTutorial() {
        getActivityOrThrow();
        invalidateOptionsMenuNow();
    }

    public TalnolorStationTableRequestParams getRequestParams() {
        return requestStore.getRequestParams();
    }

    /**
     * The tracking event is sent before validation, so it counts every attempt, valid or not. The
     * validator runs on a new background thread and reports to a ValidationCallback that carries
     * the offline flag. Nothing is returned here; the result screen opens from the callback.
     */
    public void startSearch(final Activity activity, final TalnolorViewNavigation viewNavigation, PermissionRequestHandler permissionRequestHandler, final boolean offline) {
        Webbug.trackEvent("stationboard-request-triggered", new Webbug.Param("type", "initial"));
        StationTableRequestValidator validator = new StationTableRequestValidator(
                activity, viewNavigation, permissionRequestHandler, requestStore.getRequestParams(), new ValidationCallback(activity, viewNavigation, offline), this, "departure");
        // A plain thread is started per search, so repeated taps start separate validations.
        new Thread(validator).start();
    }

    /**
     * searchButton is the only control used without a null check. Each other control gets its
     * listener only if the layout contains it. All options controls share one
     * OptionsClickListener.
     */
    private void setupListeners() {
        searchButton.setOnSearchListener(new OnlineSearchListener(this));
        if (stationInput != null) {
            stationInput.setOnClickListener(new StationInputClickListener(this));
        }
        if (nearbyButton != null) {
            nearbyButton.setOnClickListener(new NearbyClickListener(this));
        }
        if (currentPositionButton != null) {
            currentPositionButton.setOnClickListener(new CurrentPositionClickListener(this));
        }
        if (nowButton != null) {
            nowButton.setOnClickListener(new NowClickListener(this));
        }

        OptionsClickListener optionsClickListener = new OptionsClickListener(this);
        if (optionsToggle != null) {
            optionsToggle.setOnClickListener(optionsClickListener);
        }

        if (optionsTextButton != null) {
            optionsTextButton.setOnClickListener(optionsClickListener);
        }

        if (optionsComplexButton != null) {
            optionsComplexButton.setOnClickListener(optionsClickListener);
        }

        if (optionDescriptionView != null) {
            optionDescriptionView.setOnClickListener(optionsClickListener);
            optionDescriptionView.setResetClickListener(new ResetClickListener(this));
            optionDescriptionView.setOnSwipeListener(new SwipeListener(this));
        }
    }

    /**
     * When the helper returns no snackbar, nothing is shown. The snackbar's action asks for the
     * location permissions.
     */
    final void showLocationSnackbar() {
        Snackbar snackbar = ViewUtils.createSnackbar(rootView, R.string.haf_permission_location_snackbar, Snackbar.LENGTH_LONG);
        if (snackbar != null) {
            snackbar.setAction(R.string.haf_permission_location_snackbar_action, new LocationPermissionAction(this)).show();
        }
    }

    /**
     * Forwards a station to the proxy if it is still reachable, then enables the view again on the
     * UI thread. Both are held through weak references, so a pending call does not keep them
     * reachable.
     */
    static class StationProxyListener implements INeedStation {
        private final WeakReference<FavoriteStationProxy> proxyRef;
        final WeakReference<View> viewRef;

        StationProxyListener(FavoriteStationProxy proxy, View v) {
            proxyRef = new WeakReference<>(proxy);
            viewRef = new WeakReference<>(v);
        }

        @Override
        public void setStation(de.talnolor.data.Location station, int localizedChangedReason) {
            FavoriteStationProxy proxy = proxyRef.get();
            if (proxy != null) {
                proxy.setStation(station, localizedChangedReason);
            }

            AppUtils.runOnUiThread(new ProxyUpdateRunnable(this));
        }
    }

    final void openLocationSearch() {
        // The search lists stations only, without the current position. Its result becomes the
        // direction.
        LocationSearchScreen screen = new LocationSearchScreen();
        LocationSearchConfiguration config = new LocationSearchConfiguration();
        // Default sources are dropped for the direction search. The start search drops them only
        // without multi station tables.
        config.disableDefaultSources(true);
        config.setHint(requireContext().getString(R.string.haf_hint_station));
        // The result comes back under DIRECTION_RESULT_KEY, where the listener registered in
        // onAttach puts it into the direction slot.
        LocationSearchArguments.attachLocationSearchWithResult(screen, config, DIRECTION_RESULT_KEY);
        ViewNavigationKt.getViewNavigation(this).pushScreen(screen, 7);
    }


    /**
     * The options screen gets this same store, so options set there change the params this screen
     * searches with.
     */
    final void openOptionsScreen() {
        StationTableOptionsScreen optionsScreen = new StationTableOptionsScreen(this, requestStore);

        provideTalnolorViewNavigation().showView(optionsScreen, this, 7);
    }

    /**
     * An inner class. The context and navigation passed in are held weakly and checked before the
     * result screen opens. Visibility, store, history and shortcut reporting go through the screen
     * itself.
     */
    class ValidationCallback implements RequestValidator.Callback {
        private final WeakReference<Context> contextRef;
        private final WeakReference<TalnolorViewNavigation> navigationRef;
        private final boolean offlineOnly;

        private ValidationCallback(@NonNull Context context, @NonNull TalnolorViewNavigation viewNavigation, boolean offline) {
            contextRef = new WeakReference<>(context);
            navigationRef = new WeakReference<>(viewNavigation);
            offlineOnly = offline;
        }

        /**
         * Formats the validator's code and location into a message and shows it as a long toast,
         * but only while the screen is visible.
         */
        @Override
        public void onValidationInterrupted(TalnolorRequestParams requestParams, ValidatorCode code, Location location) {
            if (isVisible()) {
                String message = ErrorMessageFormatter.formatErrorForOutput(getContext(), code, location);
                UiUtils.showToast(getContext(), message, Toast.LENGTH_LONG);
            }
        }

        /**
         * Runs only while the weakly held context and navigation still exist. The params are cast
         * to the station table type, so the validator must hand back such params.
         */
        @Override
        public void onValidationComplete(@NonNull TalnolorRequestParams requestParams) {
            Context context = contextRef.get();
            TalnolorViewNavigation viewNavigation = navigationRef.get();

            if (context != null && viewNavigation != null) {
                TalnolorStationTableRequestParams stationTableRequestParams =
                        (TalnolorStationTableRequestParams) requestParams;
                // The offline flag from the search button picks the mode: offline only when set,
                // online preferred otherwise. The mode is set on the same object that is stored
                // below.
                requestParams.setSearchMode(offlineOnly ? TalnolorDataTypes.SearchMode.OFFLINE_ONLY
                        : TalnolorDataTypes.SearchMode.ONLINE_PREFERRED);

                LocationOverviewFragment screen = LocationScreenFactory.createOffline(null, StationTableRequestActions.toRequest(stationTableRequestParams), offlineOnly);
                ViewNavigationKt.getViewNavigation(StationTableRequestScreen.this).openScreen(screen, null, 7);

                // The validated params are stored after the result screen opens, then the request
                // is added to history and reported for dynamic shortcuts.
                requestStore.setRequestParams(stationTableRequestParams);
                History.add(StationTableRequestActions.toRequest(stationTableRequestParams));
                new DynamicShortcutManager(getContext()).reportUsageForJVM(StationTableRequestActions.toRequest(stationTableRequestParams));
            }
        }
    }

    /**
     * Used by the nearby lookup. A non-null station is applied on the UI thread while proxy and
     * context are still reachable.
     */
    static class StationContextListener implements INeedStation {
        final WeakReference<FavoriteStationProxy> proxyRef;
        final WeakReference<Context> contextRef;
        final WeakReference<View> viewRef;

        StationContextListener(FavoriteStationProxy proxy, View v, Context context) {
            proxyRef = new WeakReference<>(proxy);
            contextRef = new WeakReference<>(context);
            viewRef = new WeakReference<>(v);
        }

        @Override
        public void setStation(de.talnolor.data.Location newStation,
                               int localizedChangedReason) {

            if (newStation != null) {
                FavoriteStationProxy proxy = proxyRef.get();
                Context context = contextRef.get();

                if (proxy != null && context != null) {
                    AppUtils.runOnUiThread(new StationSetRunnable(this, newStation));
                }
            }

            // Posted on every call, after any station runnable, so the button comes back even when
            // no station was found or the references were cleared.
            AppUtils.runOnUiThread(new StationClearRunnable(this));
        }
    }

    /**
     * Starts a search right after a station change, when the configured trigger allows it.
     * MANUAL_ONLY never searches. LOCATION_INPUT searches only for LAST_LOCATION changes. Any
     * other trigger searches on every change. A start station and a reachable activity and
     * navigation are also needed.
     */
    @SuppressWarnings("WeakerAccess")
    class InstantSearchHandler implements InstantSearchRunner {
        private final WeakReference<Activity> activityRef;
        private final WeakReference<TalnolorViewNavigation> navigationRef;

        public InstantSearchHandler(Activity activity, TalnolorViewNavigation viewNavigation) {
            activityRef = new WeakReference<>(activity);
            navigationRef = new WeakReference<>(viewNavigation);
        }

        @Override
        public void search(ChangedRequestParam param) {
            MainConfig.SearchTrigger trigger = TalnolorConfig.getInstance().getSearchTrigger();

            if (trigger == MainConfig.SearchTrigger.MANUAL_ONLY) {
                return;
            }

            // With LOCATION_INPUT, a LAST_LOCATION change passes this check and any other param
            // returns. setStation passes only LAST_LOCATION.
            if (trigger == MainConfig.SearchTrigger.LOCATION_INPUT && param != ChangedRequestParam.LAST_LOCATION) {
                return;
            }

            if (requestStore.getRequestParams().getStart() != null) {
                Activity activity = activityRef.get();
                TalnolorViewNavigation viewNavigation = navigationRef.get();

                if (activity != null && viewNavigation != null) {
                    // Always an online search, with this screen as permission handler.
                    startSearch(activity, viewNavigation, StationTableRequestScreen.this, false);
                }
            }
        }
    }
    
    /**
     * The back action. An expanded map is collapsed. Otherwise, with no map or a collapsed one, it
     * calls showView(null, null, 9) on the navigation.
     */
    private void collapseMapOrLeave() {
        if (expandingMapScreen != null && expandingMapScreen.isExpanded()) {
            expandingMapScreen.setExpanded(false);
        } else {
            provideTalnolorViewNavigation().showView(null, null, 9);
        }
    }

    /**
     * Clears only the start, the departure/arrival choice and the time, then refreshes views. The
     * direction filter and other options stay.
     */
    private void clearInput() {
        // Here 100 is START_LOCATION, so setStation makes the start null, resets any set date, and
        // runs no instant search, because the station is null.
        locationProxy.setStation(null, 100);
        departureProxy.setDepart(true);
        dateTimeProxy.setDate(null);
        showTutorial();
    }

    /**
     * Builds a fresh params object from null, null and true and stores it in place of the old one,
     * rather than editing the old one.
     */
    private void resetInput() {
        TalnolorStationTableRequestParams params = new TalnolorStationTableRequestParams(null, null, true);
        requestStore.setRequestParams(params);
        showTutorial();
    }


    /**
     * The location proxy of this screen: a favorite or start station becomes the start (with the
     * time reset to now), a direction station the one-element direction filter; null clears it.
     */
    private void setStation(Location station, int stationType) {
        // The params object is edited in place and set back into the store below.
        TalnolorStationTableRequestParams params = requestStore.getRequestParams();
        if (stationType == DIRECTION_LOCATION) {
            // A direction becomes a one-element filter; picking station X, for example, gives [X].
            // A null station removes the filter.
            params.setStationFilter(station != null ? new Location[] { station } : null);
        } else {
            params.setStart(station);
            // A set time is reset to now where the settings ask for it; no time already means now.
            if (params.getDate() != null) {
                // The date goes through epoch millis into a DateTimeValue for ResetTimeUtils, and
                // comes back into a MyCalendar the same way.
                DateTimeValue reset = ResetTimeUtils.newResetTime(new DateTimeValue(params.getDate().getTimeInMillis()));
                params.setDate(new MyCalendar(new java.util.Date(reset.toEpochMillis())));
            }
        }
        // Setting the edited object back is what passes the change on through the store.
        requestStore.setRequestParams(params);
        // No instant search for a null station or a current position still to be looked up.
        if (instantSearchRunner != null && station != null && station.getType() != 98) {
            instantSearchRunner.search(InstantSearchRunner.ChangedRequestParam.LAST_LOCATION);
        }
    }

    /**
     * Hands the station picked in a location search to the location proxy, for the given slot.
     */
    class StationResultListener implements BundleListener {
        /**
         * START_LOCATION or DIRECTION_LOCATION, fixed when the listener is registered in onAttach.
         */
        private final int stationType;

        StationResultListener(int stationType) {
            this.stationType = stationType;
        }

        @Override
        public void onResult(@NonNull String requestKey, @NonNull Bundle result) {
            // A cancelled search keeps the current station.
            if (!result.getBoolean("LocationSearch.Canceled")) {
                // The location is read from the bundle under LocationSearch.ResultLocation. If it
                // is null, setStation clears that slot.
                locationProxy.setStation(ParcelUtilsKt.getLocation(result, "LocationSearch.ResultLocation"), stationType);
            }
        }
    }

    /**
     * The search button's listener. Its offline flag ends up choosing the search mode in
     * ValidationCallback. requireActivity throws if the screen is no longer attached.
     */
    static class OnlineSearchListener implements OnlineOfflineSearchButton.OnSearchListener {
        private final StationTableRequestScreen screen;

        OnlineSearchListener(StationTableRequestScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onSearch(View v, boolean offline) {
            screen.startSearch(screen.requireActivity(), screen.provideTalnolorViewNavigation(), screen, offline);
        }
    }

    static class StationInputClickListener implements View.OnClickListener {
        private final StationTableRequestScreen screen;

        StationInputClickListener(StationTableRequestScreen screen) {
            this.screen = screen;
        }

        /**
         * Opens the location search for the start; its result becomes the start.
         */
        @Override
        public void onClick(View v) {
            // With multi station tables, the default sources stay on and the multi-departure hint
            // is shown. Otherwise the default sources are disabled, as in the direction search.
            boolean multi = TalnolorConfig.getInstance().isMultiStationTableEnabled();
            LocationSearchScreen search = new LocationSearchScreen();
            LocationSearchConfiguration config = new LocationSearchConfiguration();
            config.disableDefaultSources(!multi);
            config.setHint(screen.getString(multi ? R.string.haf_hint_station_multi_departure : R.string.haf_hint_station));
            LocationSearchArguments.attachLocationSearchWithResult(search, config, START_RESULT_KEY);
            ViewNavigationKt.getViewNavigation(screen).pushScreen(search, 7);
        }
    }

    /**
     * Looks up the current position; the station found becomes the start. The button stays
     * disabled until the lookup ends.
     */
    static class NearbyClickListener implements View.OnClickListener {
        private final StationTableRequestScreen screen;

        NearbyClickListener(StationTableRequestScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            // Without all permissions only the snackbar is shown, and the button stays enabled.
            if (!screen.locationPermissionChecker.areAllPermissionsGranted()) {
                screen.showLocationSnackbar();
                return;
            }
            // Stays disabled until StationContextListener posts its re-enable, so taps during a
            // lookup start no second one. onShow also enables it again.
            v.setEnabled(false);
            StationContextListener listener = new StationContextListener(screen.locationProxy, v, v.getContext());
            // The handler receives START_LOCATION as the reason. The listener ignores that reason,
            // and StationSetRunnable always sets the start.
            new CurrentLocationHandler(v.getContext(), listener::setStation, START_LOCATION).getCurrentLocation();
        }
    }

    /**
     * The current position becomes the start; it is resolved when the screen starts.
     */
    static class CurrentPositionClickListener implements View.OnClickListener {
        private final StationTableRequestScreen screen;

        CurrentPositionClickListener(StationTableRequestScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            // Sets a current-position location as the start at once, through the same proxy used
            // for every other station pick.
            new StationProxyListener(screen.locationProxy, v).setStation(LocationUtils.createCurrentPosition(v.getContext()), START_LOCATION);
        }
    }

    static class NowClickListener implements View.OnClickListener {
        private final StationTableRequestScreen screen;

        NowClickListener(StationTableRequestScreen screen) {
            this.screen = screen;
        }

        /**
         * A null date stands for now in this screen. The views are refreshed right after.
         */
        @Override
        public void onClick(View v) {
            screen.dateTimeProxy.setDate(null);
            screen.showTutorial();
        }
    }

    static class OptionsClickListener implements View.OnClickListener {
        private final StationTableRequestScreen screen;

        OptionsClickListener(StationTableRequestScreen screen) {
            this.screen = screen;
        }

        /**
         * In direction mode every options control opens the direction search instead of the
         * options screen.
         */
        @Override
        public void onClick(View v) {
            Webbug.trackEvent("stationboard-options-pressed");
            if (TalnolorConfig.getInstance().showDirectionInsteadOfStationTableRequestOptions()) {
                screen.openLocationSearch();
            } else {
                screen.openOptionsScreen();
            }
        }
    }

    static class ResetClickListener implements View.OnClickListener {
        private final StationTableRequestScreen screen;

        ResetClickListener(StationTableRequestScreen screen) {
            this.screen = screen;
        }

        /**
         * Same effect as swiping the description row: the store resets its options.
         */
        @Override
        public void onClick(View v) {
            screen.requestStore.resetOptions();
        }
    }

    static class SwipeListener implements OptionDescriptionView.OnSwipeListener {
        private final StationTableRequestScreen screen;

        SwipeListener(StationTableRequestScreen screen) {
            this.screen = screen;
        }

        /**
         * Same effect as the reset button on the description row.
         */
        @Override
        public void onSwipe(View v) {
            screen.requestStore.resetOptions();
        }
    }

    static class LocationPermissionAction implements View.OnClickListener {
        private final StationTableRequestScreen screen;

        LocationPermissionAction(StationTableRequestScreen screen) {
            this.screen = screen;
        }

        /**
         * Requests the checker's managed permissions with request code 0.
         */
        @Override
        public void onClick(View v) {
            screen.requestPermissionsCompat(screen.locationPermissionChecker.getManagedPermissions(), 0);
        }
    }

    /**
     * Posted by invalidateOptionsMenuNow. Before invalidateMenu has run, departureProxy is null
     * and nothing happens.
     */
    static class LayoutRefreshRunnable implements Runnable {
        private final StationTableRequestScreen screen;

        LayoutRefreshRunnable(StationTableRequestScreen screen) {
            this.screen = screen;
        }

        @Override
        public void run() {
            if (screen.departureProxy != null) {
                screen.departureProxy.updateViews();
            }
        }
    }

    /**
     * Sets the found station as the start on the UI thread. If the proxy has been cleared, the
     * station is dropped.
     */
    static class StationSetRunnable implements Runnable {
        private final StationContextListener listener;
        private final Location station;

        StationSetRunnable(StationContextListener listener, Location station) {
            this.listener = listener;
            this.station = station;
        }

        @Override
        public void run() {
            FavoriteStationProxy proxy = listener.proxyRef.get();
            if (proxy != null) {
                proxy.setStation(station, START_LOCATION);
            }
        }
    }

    /** Enables the button again once its lookup has ended. */
    static class StationClearRunnable implements Runnable {
        private final StationContextListener listener;

        StationClearRunnable(StationContextListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            View view = listener.viewRef.get();
            if (view != null) {
                view.setEnabled(true);
            }
        }
    }

    /**
     * Enables the view again after a current-position pick. A cleared view is skipped.
     */
    static class ProxyUpdateRunnable implements Runnable {
        private final StationProxyListener listener;

        ProxyUpdateRunnable(StationProxyListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            View view = listener.viewRef.get();
            if (view != null) {
                view.setEnabled(true);
            }
        }
    }

    /**
     * Puts the view model's option text into the description row. Bound only when that row exists
     * and is used.
     */
    static class OptionDescriptionTextObserver implements Observer<String> {
        private final StationTableRequestScreen screen;

        OptionDescriptionTextObserver(StationTableRequestScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onChanged(String text) {
            screen.optionDescriptionView.setDescriptionText(text);
        }
    }

    /**
     * Puts the option text into the complex button's summary. Bound only when the complex-button
     * flag is on.
     */
    static class OptionDescriptionComplexObserver implements Observer<String> {
        private final StationTableRequestScreen screen;

        OptionDescriptionComplexObserver(StationTableRequestScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onChanged(String text) {
            screen.optionsComplexButton.setSummaryText(text);
        }
    }

    /**
     * Mirrors the options-changed value into the toggle's checked state. A null value counts as
     * false, so for example null leaves the toggle unchecked.
     */
    static class OptionsChangedObserver implements Observer<Boolean> {
        private final StationTableRequestScreen screen;

        OptionsChangedObserver(StationTableRequestScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onChanged(Boolean changed) {
            screen.optionsToggle.setChecked(changed != null && changed);
        }
    }
}
