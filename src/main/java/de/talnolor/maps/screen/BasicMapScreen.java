/*
 * Builds a map screen whose behaviour comes from a MapConfiguration looked up by key. The
 * constructors load that configuration and create the map component and its managers; onCreateView
 * later inflates the frame, places the header, footer and content views, and picks the map or the
 * list fragment. Callers add journeys, connections, sections, locations and raw MapData to the map
 * component and can zoom on them, mostly through zoomOnRegion, which posts camera moves to the
 * main looper. Map component events reach MapEventHandler, which updates the location selection
 * and flyouts, keeps the camera near the configured maximum area and then forwards each event to
 * registered listeners. Padding and preview mode may be set before the view exists; they are kept
 * in fields and applied in onCreateView.
 */
package de.talnolor.maps.screen;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.EventList;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.IVConSection;
import de.talnolor.data.Journey;
import de.talnolor.data.Location;
import de.talnolor.data.Stop2;
import de.talnolor.data.StopSequence;
import de.talnolor.data.takemethere.TakeMeThereItem;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.permission.PermissionCheckCallback;
import de.talnolor.app.permission.PermissionCheckResultMap;
import de.talnolor.app.permission.PermissionChecker;
import de.talnolor.app.permission.PermissionRationalePresenter;
import de.talnolor.app.permission.PermissionRequest;
import de.talnolor.framework.TalnolorView;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.locationsearch.LocationSearchArguments;
import de.talnolor.locationsearch.LocationSearchConfiguration;
import de.talnolor.framework.MenuAction;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.MapComponentFactory;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.MapShape;
import de.talnolor.maps.MapLoadingCallback;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.ZoomToCurrentPositionPermissionListener;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.data.MapConfigRepository;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.data.MapDataLineUtilsKt;
import de.talnolor.maps.data.MapDataOrigin;
import de.talnolor.maps.data.MapSettingParams;
import de.talnolor.maps.data.MobilityMapSettings;
import de.talnolor.maps.data.OfflineSettings;
import de.talnolor.maps.data.SettingsProvider;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.maps.events.GeoEvent;
import de.talnolor.maps.events.JourneyGeoEvent;
import de.talnolor.maps.events.LocationGeoEvent;
import de.talnolor.maps.events.SystemEvent;
import de.talnolor.maps.floorchooser.FloorChooserView;
import de.talnolor.maps.floorchooser.FloorChooserViewModel;
import de.talnolor.maps.flyout.FlyoutViewProvider;
import de.talnolor.maps.flyout.MobilityMapLocationFlyoutProvider;
import de.talnolor.maps.flyout.SimpleLocationFlyoutProvider;
import de.talnolor.maps.listener.MapEventCallback;
import de.talnolor.maps.listener.SystemEventCallback;
import de.talnolor.maps.manager.FlyoutManager;
import de.talnolor.maps.manager.IndoorMapLevelManager;
import de.talnolor.maps.manager.LivemapManager;
import de.talnolor.maps.manager.LocationManager;
import de.talnolor.maps.manager.MapHintManager;
import de.talnolor.maps.manager.MapManager;
import de.talnolor.maps.manager.MobilityMapManager;
import de.talnolor.maps.manager.TakeMeThereManager;
import de.talnolor.maps.marker.MapMarker;
import de.talnolor.maps.pojo.BoundingBox;
import de.talnolor.maps.pojo.QuickSelectionGroup;
import de.talnolor.maps.pojo.QuickSelectionItem;
import de.talnolor.maps.view.BasicMapContent;
import de.talnolor.maps.view.BasicMapFooterView;
import de.talnolor.maps.view.BasicMapHeaderView;
import de.talnolor.maps.view.DefaultMapContentDialog;
import de.talnolor.maps.view.DefaultMapContentToggle;
import de.talnolor.maps.view.LiveMapButton;
import de.talnolor.maps.view.MobilityMapShortcutView;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.lookup.LocationCallback;
import de.talnolor.positioning.lookup.ReverseLookupListener;
import de.talnolor.positioning.lookup.ReverseLookupService;
import de.talnolor.proxy.location.INeedStation;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.TagbasedLayoutUpdater;
import de.talnolor.ui.screen.LocationSearchScreen;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ListenerList;
import de.talnolor.utils.LocationResourceProvider;
import de.talnolor.utils.MobilityMapUtils;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * MobilityMap, LiveMap and TrafficNews use the same code, which is hosted in this View
 */
public class BasicMapScreen extends TalnolorView {

    // map layout configurations
    public static final String CONFIG_MAP_PREVIEW = "preview";
    /**
     * Configuration keys. applyConfiguration falls back to CONFIG_DEFAULT when no key is given.
     * CONFIG_MAP_PREVIEW selects the preview frame layout and skips flyouts, the floor chooser and
     * the indoor level manager.
     */
    public static final String CONFIG_MAP_HOMESCREEN = "homescreen";
    public static final String CONFIG_DEFAULT = "default";
    public static final String CONFIG_MAP_PICKER = "picker";

    /**
     * Compared in getDefaultContent with TalnolorConfig's map option style to choose the dialog or
     * the toggle content view.
     */
    public static final String OPTION_MODE_DIALOG = "DIALOG";
    public static final String OPTION_MODE_TOGGLE = "TOGGLE";

    /**
     * Zoom used when focusing a single point, as in selectAndShowLocation and in zoomOnMapData;
     * zoomOnRegion replaces it when the bounds hold several points.
     */
    public static final float DEFAULT_ZOOM_LEVEL = 14.5f;

    /**
     * When true, the view-based constructor swaps any given key for the UI test configuration key;
     * the layout-resource constructor does not read this flag.
     */
    @VisibleForTesting
    public static boolean configForUITest = false;

    /**
     * Created lazily by MapFragmentManager.showListFragment and set back to null by
     * showMapFragment, so a later return to list mode gets a fresh fragment.
     */
    @Nullable
    MapListViewFragment listFragment;

    /**
     * The map instance of this screen
     */
    protected MapComponent mapComponent;

    /**
     * Which content is placed inside map
     */
    public BasicMapContent contentLayout;
    /**
     * Content above map
     */
    private BasicMapHeaderView headerView;
    /**
     * Content below the map
     */
    private BasicMapFooterView footerView;

    /**
     * Screen shown on back navigation
     */
    private TalnolorView previousScreen;
    // layout ids for header/footer/mapcontent
    private int headerLayoutRes = 0;
    /**
     * A resource id of 0 means no layout resource; onCreateView then puts the view passed to the
     * constructor, if any, in place of the stub.
     */
    private int footerLayoutRes = 0;
    private int contentLayoutRes = 0;

    /**
     * Holds the selected location and footwalk section; onCreateView re-applies the current
     * selection to each newly created view.
     */
    protected LocationManager managerLocation;
    /**
     * The view in which the loading-messages will be shown
     */
    private ViewGroup loadingIndicatorView;
    /**
     * The view in which the Mobility Map short cuts will be shown
     */
    private MobilityMapShortcutView shortcutView;

    /**
     * Last event list given to addEvents; each MobilityMapLocationFlyoutProvider created on a
     * location click receives it.
     */
    @Deprecated
    EventList events;

    /**
     * Container view of current fragments content area (not the whole fragment)
     */
    private ViewGroup rootView;

    /**
     * Hidden in preview mode, and by setupToolbar whenever the map component reports a non-zero
     * status.
     */
    private RelativeLayout additionalContentLayout;

    /**
     * Click overlay used in preview mode
     */
    @Nullable
    private View previewClickReceiver;

    /**
     * Kept in a field so enablePreviewMode can attach it to the click overlay again after the view
     * is created.
     */
    @Nullable
    private View.OnClickListener previewClickListener;


    /**
     * Re-applied together with the click listener when onCreateView re-enters preview mode.
     */
    private String previewContentDescription;

    /**
     * Manager of the live map
     */
    private LivemapManager livemapManager;
    /**
     * Manager of Mobility Map functions
     */
    private MobilityMapManager mobilityMapManager;
    /**
     * Shared by the mobility map manager and by the shortcut view, which onCreateView sets up with
     * it.
     */
    private MapViewModel mapViewModel;
    /**
     * Manager of the Maps fragments
     */
    private MapFragmentManager fragmentManager;
    /**
     * Registered menuactions
     */
    @Nullable
    private MenuAction settingsMenuAction;

    /**
     * Null unless the configuration enables marking the position; showTutorial shows it only while
     * the map, not the list, is displayed.
     */
    @Nullable
    private MenuAction markPositionMenuAction;

    /**
     * Manager of map modes
     */
    private MapManager mapManager;
    /**
     * Manager of hints/loading messages
     */
    private MapHintManager mapHintManager;

    /**
     * Registered with the permission check observable in onCreateView and removed again in
     * onDestroy.
     */
    private ZoomToCurrentPositionPermissionListener zoomPermissionListener;

    /**
     * Null for preview configurations, so addConnection and removeMapData check it before use.
     */
    private IndoorMapLevelManager indoorLevelManager;
    private TakeMeThereManager takeMeThereManager;

    /**
     * Given map optional actions and behaviour
     */
    private MapConfiguration configuration;

    /**
     * Fed by MapEventHandler after its own handling of each event; removeAllListeners clears only
     * this list.
     */
    private ListenerList<MapEventCallback> mapEventListeners;
    /**
     * Notified by fireSystemEvent from onStart, onResume, onPause, onStop, onDetach and onDestroy.
     */
    private ListenerList<SystemEventCallback> systemEventListeners;

    /**
     * addSettingsProvider keeps duplicates out. The providers' setting page counts decide whether
     * the settings action is visible, and the list is handed to the settings screens.
     */
    private List<SettingsProvider> settingsProviders;

    /**
     * Persistent settings for Mobility Map
     */
    private MobilityMapSettings mapSettings;

    /**
     * Passed to every SimpleLocationFlyoutProvider created when a location is clicked.
     */
    int simpleFlyoutButtonsMask;
    /**
     * Null before onCreateView and in preview configurations; every flyout method of this screen
     * checks it first.
     */
    protected FlyoutManager managerFlyouts;

    /**
     * Starts from the configuration; while true, each flyout provider set through
     * setFlyoutViewProvider opens its flyout expanded.
     */
    private boolean flyoutsInitiallyExpanded;

    /**
     * When false, setMapPadding returns at once, so the values are neither stored nor applied.
     */
    private boolean mapPaddingUpdatesEnabled = true;

    private FloorChooserView floorChooserView;
    private FloorChooserViewModel floorChooserViewModel;

    /**
     * When true, the map component's info windows are turned off, and a location click opens the
     * detailed MobilityMapLocationFlyoutProvider instead of the simple one; onResume applies it
     * again.
     */
    private boolean detailedFlyoutsEnabled = TalnolorConfig.getInstance().useMapFlyout();

    /**
     * Set by enablePreviewMode so onCreateView can enter preview mode again on the newly inflated
     * views.
     */
    private boolean previewModeEnabled = false;
    /**
     * Set when setMapPadding runs before the root view exists; onCreateView applies the stored
     * padding and clears the flag.
     */
    private boolean pendingPadding = false;
    /**
     * Last requested padding; the padding getters return these values only until the root view
     * exists, and after that read the map component.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    // Alternate receiver for locations chosen in a flyout
    @Nullable
    private Connection requestedConnection;
    /**
     * Callback of the latest requestMissingPermissions call; a later request overwrites it, so
     * only the latest caller receives the launcher's result.
     */
    @Nullable
    private PermissionCheckCallback permissionCallback;
    /**
     * Registered while the screen object is built, as the Activity Result API requires
     * registration before the fragment is created. The raw result map is wrapped in a
     * PermissionCheckResultMap and handed to permissionCallback when one is set.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            result -> {
                if (permissionCallback != null) {
                    permissionCallback.onCheckResult(new PermissionCheckResultMap(result));
                }
            });
    /**
     * Receiver and request codes given to every flyout provider set later, and pushed to the
     * current flyout by setAlternateFlyoutLocationReceiver.
     */
    protected INeedStation alternateFlyoutLocationReceiver;
    protected int alternateFlyoutLocationReceiverStart;
    protected int alternateFlyoutLocationReceiverTarget;

    /**
     * Layout resources are inflated into the stubs only in onCreateView, so contentLayout is still
     * null while applyConfiguration runs; in this case no live map button is found and the floor
     * chooser is not set up.
     */
    public BasicMapScreen(@Nullable String mapConfigKey, TalnolorContext context, TalnolorView previousScreen,
                          int contentLayoutRes, int headerLayoutRes, int footerLayoutRes) {
        super(context);
        this.contentLayoutRes = contentLayoutRes;
        this.headerLayoutRes = headerLayoutRes;
        this.footerLayoutRes = footerLayoutRes;
        applyConfiguration(mapConfigKey != null ? mapConfigKey : CONFIG_DEFAULT, previousScreen);
    }

    /**
     * Views passed here are moved into the stub positions in onCreateView; with a null content
     * view the map manager's listeners are never enabled.
     */
    public BasicMapScreen(@Nullable String mapConfigKey, TalnolorContext context, TalnolorView previousScreen,
                          BasicMapContent contentLayout, BasicMapHeaderView headerView, BasicMapFooterView footerView) {
        super(context);
        // if a view is passed, we dont need an layoutres
        this.contentLayout = contentLayout;
        this.headerView = headerView;
        this.footerView = footerView;
        if (configForUITest) {
            mapConfigKey = "mobilitymap_ui_test";
        }
        applyConfiguration(mapConfigKey != null ? mapConfigKey : CONFIG_DEFAULT, previousScreen);
    }

    /**
     * Any other option style yields null, leaving the screen without a content view, a floor
     * chooser or a live map button.
     */
    public static BasicMapContent getDefaultContent(Context context) {
        if (OPTION_MODE_DIALOG.equals(TalnolorConfig.getInstance().getMapOptionStyle())) {
            return new DefaultMapContentDialog(context);
        } else if (OPTION_MODE_TOGGLE.equals(TalnolorConfig.getInstance().getMapOptionStyle())) {
            return new DefaultMapContentToggle(context);
        } else {
            return null; // do not add a content layout by default if the mode is not
            // supported
        }
    }

    public BasicMapScreen(TalnolorContext context, TalnolorView previousScreen) {
        this(null, context, previousScreen);
    }

    public BasicMapScreen(@Nullable String mapConfigKey, TalnolorContext context, TalnolorView previousScreen) {
        // Chains to the view-based constructor with the default content for the configured option
        // style and with no header or footer view.
        this(mapConfigKey, context, previousScreen, getDefaultContent(context.getContext()), null, null);
    }

    /**
     * The configuration is loaded first, because settings, menu actions and the map component are
     * built from it, and the map component must exist before the managers that take it as an
     * argument.
     */
    private void applyConfiguration(@NonNull String mapConfig, TalnolorView previousScreen) {
        this.configuration = MapConfigRepository.INSTANCE.getConfiguration(getContext(), mapConfig);
        this.previousScreen = previousScreen;
        this.mapSettings = new MobilityMapSettings(configuration);

        OfflineSettings.getInstance().load();

        flyoutsInitiallyExpanded = configuration.isFlyoutsInitiallyExpandedEnabled();

        // Back presses run getActivityOrThrow, which steps an open flyout down before leaving the
        // screen.
        setBackAction(this::getActivityOrThrow);

        //add default menu actions
        addDefaultMenuActions();

        // The location search action runs invalidateOptionsMenuNow, which opens the location
        // search screen.
        if (configuration.isLocationSearchEnabled()) {
            addSimpleMenuAction(
                    R.string.haf_action_location_search,
                    de.talnolor.android.R.drawable.haf_action_search,
                    5, this::invalidateOptionsMenuNow
            );
        }

        // Always added, but toggleSettingsCommand later sets its visibility from the configuration
        // and the registered settings providers.
        settingsMenuAction = addSimpleMenuAction(R.string.haf_action_settings,
                de.talnolor.android.R.drawable.haf_action_settings, 0,
                this::openMapSettings
        );

        if (configuration.isMarkPositionEnabled()) {
            markPositionMenuAction = addSimpleMenuAction(R.string.haf_action_mark_position,
                    de.talnolor.android.R.drawable.haf_action_location,
                    10, this::lookupCenterAddress
            );
        }

        mapComponent = MapComponentFactory.getInstance().createMapComponent(configuration);
        // Every map component event passes through MapEventHandler before any registered listener
        // sees it.
        mapComponent.setMapCallback(new MapEventHandler());

        mapEventListeners = new ListenerList<>();
        systemEventListeners = new ListenerList<>();
        settingsProviders = new LinkedList<>();

        fragmentManager = new MapFragmentManager();

        mapManager = new MapManager(getContext(), this, mapComponent, fragmentManager);
        zoomPermissionListener = new ZoomToCurrentPositionPermissionListener(getContext(), this);

        LiveMapButton liveMapButton = null;
        // Only a content view passed to the constructor can be searched here, since a content
        // layout resource is not inflated until onCreateView.
        if (contentLayout != null) {
            liveMapButton = (LiveMapButton) contentLayout.findViewById(R.id.button_map_live_map);
        }

        livemapManager = new LivemapManager(this, talnolorContext, mapComponent, liveMapButton);

        managerLocation = new LocationManager(getContext(), mapComponent);
        // The built mobility map manager loads through a map view model, held for this screen.
        mapViewModel = MapViewModel.Companion.getViewModel(Integer.toHexString(System.identityHashCode(this)), this,
                talnolorContext.getAppCompatActivity(), new Bundle());
        mobilityMapManager = new MobilityMapManager(mapViewModel, configuration);

        //add additional actions for interactive maps
        if (!mapConfig.equals(CONFIG_MAP_PREVIEW)) {
            addDefaultActions();

            indoorLevelManager = new IndoorMapLevelManager(this, mobilityMapManager, this);
        }

        takeMeThereManager = new TakeMeThereManager(configuration, this);
        mapHintManager = new MapHintManager(getContext());
    }

    /**
     * Resolves the map centre on a background thread; the true flag reaches selectAndShowLocation
     * as its selectOnly argument, so the footwalk section is left as it is.
     */
    private void lookupCenterAddress() {
        new ReverseLookupThread(mapComponent.getCenter(), true).start();
    }

    /**
     * Clears the map component when the screen object is finalized.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (mapComponent != null) {
            mapComponent.clear();
        }
    }

    /**
     * Builds the root view once and reuses it later. On every call it re-registers the permission
     * listener, shows the fragment for the current mode, restores flyouts, re-applies the location
     * selection and pending padding, and starts the take-me-there observation. A root view kept
     * from an earlier call is only detached from its old parent before it is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewStub stub;

        //react on permission changes
        talnolorContext.getPermissionCheckObservable().removePermissionCheckListener(zoomPermissionListener);
        // Removing before adding keeps the listener registered once, although this runs each time
        // the view is created.
        talnolorContext.getPermissionCheckObservable().addPermissionCheckListener(zoomPermissionListener);

        // avoid recreating
        if (rootView == null) {
            // inflate map frame
            rootView = (ViewGroup) inflater.inflate(
                    CONFIG_MAP_PREVIEW.equals(configuration.getKey()) ? de.talnolor.android.R.layout.haf_screen_map_preview
                            : de.talnolor.android.R.layout.haf_screen_map,
                    container, false);

            //add header
            stub = (ViewStub) rootView.findViewById(R.id.stub_map_header);
            // A header layout resource takes precedence over a header view given to the
            // constructor; the inflated root must be a BasicMapHeaderView, or view creation fails
            // with IllegalArgumentException.
            if (headerLayoutRes != 0) {
                stub.setLayoutResource(headerLayoutRes);
                View inflate = stub.inflate();
                if (inflate instanceof BasicMapHeaderView) {
                    headerView = (BasicMapHeaderView) inflate;
                    headerView.registerMapScreen(this);
                } else {
                    throw new IllegalArgumentException("Invalid header specified!");
                }
            } else if (headerView != null) {
                // move existing view reference to the stub parent
                if (headerView.getParent() != null) {
                    ((ViewGroup) headerView.getParent()).removeView(headerView);
                }
                // The view takes the stub's place at the same child index and with the stub's
                // layout params, so it sits exactly where the layout put the stub.
                ViewGroup stubParent = (ViewGroup) stub.getParent();
                int stubIndex = stubParent.indexOfChild(stub);
                stubParent.removeView(stub);
                stubParent.addView(headerView, stubIndex, stub.getLayoutParams());
                headerView.registerMapScreen(this);
            }
            if (null != headerView) {
                headerView.setTag(getContext().getString(R.string.haf_layouttag_map_header));
            }
            //add footer
            stub = (ViewStub) rootView.findViewById(R.id.stub_map_footer);
            // Same placement rules as the header: a footer layout resource must inflate to a
            // BasicMapFooterView, otherwise an IllegalArgumentException is thrown.
            if (footerLayoutRes != 0) {
                stub.setLayoutResource(footerLayoutRes);
                View inflate = stub.inflate();
                if (inflate instanceof BasicMapFooterView) {
                    footerView = (BasicMapFooterView) inflate;
                    footerView.registerMapScreen(this);
                } else {
                    throw new IllegalArgumentException("Invalid header specified!");
                }
            } else if (footerView != null) {
                // move existing view reference to the stub parent
                if (footerView.getParent() != null) {
                    ((ViewGroup) footerView.getParent()).removeView(footerView);
                }
                ViewGroup stubParent = (ViewGroup) stub.getParent();
                int stubIndex = stubParent.indexOfChild(stub);
                stubParent.removeView(stub);
                stubParent.addView(footerView, stubIndex, stub.getLayoutParams());
                footerView.registerMapScreen(this);
            }
            if (null != footerView) {
                footerView.setTag(getContext().getString(R.string.haf_layouttag_map_footer));
            }

            stub = (ViewStub) rootView.findViewById(R.id.stub_map_content);
            // The content view is registered with the map manager and the configuration, while
            // header and footer are registered with the screen only.
            if (contentLayoutRes != 0) {
                stub.setLayoutResource(contentLayoutRes);
                View inflate = stub.inflate();
                if (inflate instanceof BasicMapContent) {
                    contentLayout = (BasicMapContent) inflate;
                    contentLayout.registerMapScreen(this, mapManager, configuration);
                } else {
                    throw new IllegalArgumentException("Invalid header specified!");
                }
            } else if (this.contentLayout != null) {
                // move existing view reference to the stub parent
                if (contentLayout.getParent() != null) {
                    ((ViewGroup) contentLayout.getParent()).removeView(contentLayout);
                }
                ViewGroup stubParent = (ViewGroup) stub.getParent();
                int stubIndex = stubParent.indexOfChild(stub);
                stubParent.removeView(stub);
                stubParent.addView(contentLayout, stubIndex, stub.getLayoutParams());
                contentLayout.registerMapScreen(this, mapManager, configuration);
            }
            if (null != contentLayout) {
                contentLayout.setTag(getContext().getString(R.string.haf_layouttag_map_content));
            }

            // no flyouts in preview mode
            if (!CONFIG_MAP_PREVIEW.equals(configuration.getKey())) {
                // Preview configurations get no FlyoutManager, which leaves managerFlyouts null.
                this.managerFlyouts = new FlyoutManager(rootView, true, this);
            }

            this.loadingIndicatorView = (ViewGroup) rootView.findViewById(R.id.view_map_loading_indicator);
            shortcutView = (MobilityMapShortcutView) rootView.findViewById(R.id.view_map_fastselector);
            if (null != shortcutView) {
                // The shortcut view is optional in the frame layout and is only set up when
                // present.
                shortcutView.setUp(mapViewModel, this);
            }
            this.additionalContentLayout = (RelativeLayout) rootView.findViewById(R.id.view_map_additional_content);
            previewClickReceiver = rootView.findViewById(R.id.view_map_preview_mode_click_receiver);

            // Preview mode requested before the view existed is applied now that the overlay and
            // the other views have been found.
            if (previewModeEnabled) {
                enablePreviewMode(previewClickListener, previewContentDescription);
            }

        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        // The stored current mode decides which fragment is shown, so the view comes back in list
        // or map mode as last chosen.
        if (layoutTabletContent()) {
            fragmentManager.showListFragment();
        } else {
            fragmentManager.showMapFragment();
        }

        if (managerFlyouts != null) {
            managerFlyouts.restoreState();
        }

        // Re-applies the current location selection to the newly created map.
        managerLocation.selectLocation(managerLocation.getCurrentlySelectedLocation());

        // pendingPadding is cleared on every call, after setMapPadding has applied any stored
        // values to the map and the layout.
        if (pendingPadding) {
            setMapPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        pendingPadding = false;

        // enable the map manager listeners only when a content layout exists
        if (this.contentLayout != null) {
            // Listeners stay off when there is no content view; onDestroyView turns them off
            // again.
            mapManager.enableListeners(true);
        }

        takeMeThereManager.startObserving();

        return rootView;
    }

    /**
     * @return whether the current mode shows the list instead of the map
     */
    private boolean layoutTabletContent() {
        // A missing current mode counts as map mode.
        return this.mapSettings.getCurrentMode() != null && this.mapSettings.getCurrentMode().getSystemModeList();
    }

    @Override
    public void onDestroy() {
        // The live map and the map component are cleared only when the configuration asks for it;
        // otherwise they are left as they are.
        super.onDestroy();
        fireSystemEvent(SystemEvent.SystemEventType.ONDESTROY);
        talnolorContext.getPermissionCheckObservable().removePermissionCheckListener(zoomPermissionListener);
        if (livemapManager != null && configuration.clearOnDestroy()) {
            livemapManager.clearLivemap();
        }
        if (mapComponent != null && configuration.clearOnDestroy()) {
            mapComponent.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reverses the enableListeners(true) done in onCreateView.
        mapManager.enableListeners(false);

        FragmentManager fm = getChildFragmentManager();

        FragmentTransaction mContentTransaction = fm.beginTransaction();
        // Removes the fragment of the current mode: the list fragment in list mode, otherwise the
        // map component's fragment.
        mContentTransaction.remove(layoutTabletContent() ? listFragment : mapComponent.getMapFragment());

        // commitAllowingStateLoss allows this after the state has been saved, and
        // executePendingTransactions carries out the removal at once rather than later.
        mContentTransaction.commitAllowingStateLoss();
        fm.executePendingTransactions();

        // The root view is kept for reuse by the next onCreateView and is only detached from its
        // parent.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        fireSystemEvent(SystemEvent.SystemEventType.DETACH);
    }

    @Override
    public void onPause() {
        super.onPause();
        fireSystemEvent(SystemEvent.SystemEventType.PAUSE);
        // Map hints are stopped while paused and restarted in the loading indicator view on
        // resume.
        mapHintManager.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        fireSystemEvent(SystemEvent.SystemEventType.RESUME);
        mapHintManager.start(loadingIndicatorView);
        // Info windows are enabled exactly when detailed flyouts are off, which decides the flyout
        // type in MapEventHandler.onLocationClicked.
        mapComponent.setInfoWindowEnabled(!detailedFlyoutsEnabled);
        setupToolbar();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (managerFlyouts != null) {
            managerFlyouts.onConfigurationChanged();
        }
    }

    private void setupToolbar() {
        // A status code of 0 shows the additional content, the content view and, when it has
        // shortcuts, the shortcut view; any other status hides them all.
        boolean displayToolbar = mapComponent.getStatusCode() == 0;

        ViewUtils.setVisibility(additionalContentLayout, displayToolbar);

        boolean hasShortcuts = shortcutView != null && shortcutView.hasShortcuts();
        ViewUtils.setVisibility(shortcutView, displayToolbar && hasShortcuts);

        ViewUtils.setVisibility(contentLayout, displayToolbar);

        // if there was an error, restyle the error message like a standard talnolor error message
        if (!displayToolbar) {
            View mapFragmentContent = rootView.findViewById(R.id.frag_map_container);
            // unwrap content
            while (mapFragmentContent instanceof FrameLayout) {
                mapFragmentContent = ((ViewGroup) mapFragmentContent).getChildAt(0);
            }
            // Only a LinearLayout is restyled: a top margin and padding of haf_medium, top centre
            // gravity and the content background colour.
            if (mapFragmentContent instanceof LinearLayout) {
                int margin = getContext().getResources().getDimensionPixelSize(de.talnolor.style.R.dimen.haf_medium);
                int padding = getContext().getResources().getDimensionPixelSize(de.talnolor.style.R.dimen.haf_medium);

                ((FrameLayout.LayoutParams) mapFragmentContent.getLayoutParams()).setMargins(0, margin, 0, 0);
                ((LinearLayout) mapFragmentContent).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                mapFragmentContent
                        .setBackgroundColor(ContextCompat.getColor(getContext(), de.talnolor.style.R.color.haf_background_content));
                mapFragmentContent.setPadding(padding, padding, padding, padding);
                mapFragmentContent.requestLayout();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        fireSystemEvent(SystemEvent.SystemEventType.START);
        if (this.contentLayout != null) {
            this.contentLayout.onMapScreenStart();
        }
    }

    @Override
    public void onShow() {
        super.onShow();

        // Only the mobilitymap, trafficnews and livemap keys send a screen event; other
        // configurations are not tracked.
        String key = configuration.getKey();

        if ("mobilitymap".equals(key)) {
            Webbug.trackScreen(getActivity(), "mobilitymap-main");
        } else if ("trafficnews".equals(key)) {
            Webbug.trackScreen(getActivity(), "trafficnews-main");
        } else if ("livemap".equals(key)) {
            Webbug.trackScreen(getActivity(), "livemap-main");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        fireSystemEvent(SystemEvent.SystemEventType.STOP);

        if (this.contentLayout != null) {
            this.contentLayout.onMapScreenStop();
        }
    }

    /**
     * Replaces the fragment in the map container and runs the transaction at once, so callers can
     * adjust the container right afterwards; does nothing while the screen is not added.
     */
    private void showFragment(Fragment fragment) {
        if (!isAdded()) {
            return;
        }

        FragmentManager fm = getChildFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.frag_map_container, fragment);
        transaction.commit();
        fm.executePendingTransactions();
    }

    public MapConfiguration getCurrentConfiguration() {
        return this.configuration;
    }

    /**
     * These three methods synchronize on the screen. Adding also gives the provider the content
     * view's additional content area, when a content view exists.
     */
    public synchronized void addTileProvider(@NonNull TileUrlProvider tileUrlProvider) {
        mapComponent.addLayer(tileUrlProvider);
        if (contentLayout != null) {
            tileUrlProvider.provideAdditionalContent(contentLayout.getAdditionalContentLayout());
        }
    }

    public synchronized void removeTileProvider(@NonNull TileUrlProvider tileUrlProvider) {
        mapComponent.removeLayer(tileUrlProvider);
        if (contentLayout != null) {
            tileUrlProvider.removeAdditionalContent(contentLayout.getAdditionalContentLayout());
        }
    }

    public synchronized void refreshTileProvider(@NonNull TileUrlProvider tileUrlProvider) {
        mapComponent.updateLayer(tileUrlProvider);
    }

    public LivemapManager getLivemapManager() {
        return livemapManager;
    }

    /**
     * Unlike addTileProvider, adds only the map layer, without additional content or
     * synchronization.
     */
    public void addLayer(@NonNull TileUrlProvider map) {
        mapComponent.addLayer(map);
    }

    public void removeLayer(@NonNull TileUrlProvider map) {
        mapComponent.removeLayer(map);
    }

    /**
     * expose the method to add a journey to the displayed map
     *
     * @param journey journey for the line layer
     * @return added mapdata
     */
    public MapData addJourney(Journey journey) {
        return addJourney(journey, false);
    }

    /**
     * @param journey     journey to show
     * @param onlyWalkSec whether only the walk sections of the journey should be displayed
     * @return the rendereable line layer
     */
    public MapData addJourney(Journey journey, boolean onlyWalkSec) {
        // The live map filter follows the journey only when the whole journey is shown, not just
        // its walk sections.
        MapData lineMapData = createJourneyMapData(journey);
        mapComponent.addMapData(lineMapData);

        if (!onlyWalkSec) {
            livemapManager.setFilter(null, journey, lineMapData);
        }

        return lineMapData;
    }

    /**
     * The journey's line runs through its stops, in the colours of its product, with a marker on
     * each stop.
     */
    private MapData createJourneyMapData(Journey journey) {
        // For stops A, B and C where B has no coordinates, the line runs from A to C, and only A
        // and C get STOPOVER markers; a journey without a stop sequence gives an empty line and no
        // markers.
        List<GeoPoint> points = new ArrayList<>();
        List<LocationParams> stops = new ArrayList<>();
        StopSequence stopSequence = journey.getAllStops();
        if (stopSequence != null) {
            for (Stop2 stop : stopSequence) {
                if (stop.getLocation().getGeoPoint() == null) {
                    continue;
                }
                points.add(stop.getLocation().getGeoPoint());
                stops.addAll(MapData.Companion.fromLocation(getContext(), stop.getLocation(), LocationParamsType.STOPOVER).getLocations());
            }
        }
        ProductResourceProvider rp = new ProductResourceProvider(getContext(), journey.getIcon());
        List<MapShape> lines = new ArrayList<>();
        // The single line takes the background colour of the journey's product icon.
        lines.add(new MapLine(points, 0, rp.getBackgroundColor()));
        return new MapData(lines, stops, MapDataOrigin.Journey);
    }

    /** Runs one of the map data's suspending builders on the calling thread. */
    private static MapData buildMapData(kotlin.jvm.functions.Function1<kotlin.coroutines.Continuation<? super MapData>, Object> builder) {
        // runBlocking blocks the calling thread until the builder finishes; on interruption the
        // thread's interrupt flag is set again and empty map data with origin Unknown is returned.
        try {
            return kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> builder.invoke(continuation));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new MapData(new ArrayList<>(), new ArrayList<>(), MapDataOrigin.Unknown);
        }
    }

    /** The map data of an individual section: its detail lines. */
    private MapData createSectionMapData(ConSection section) {
        // Holds only the section's detail lines, with no location markers.
        return new MapData(new ArrayList<>(MapDataLineUtilsKt.createDetailLines(section, getContext())), new ArrayList<>(), MapDataOrigin.Unknown);
    }

    public boolean shouldDisplayLiveMapButton() {
        return livemapManager.shouldDisplayLiveMapButton();
    }

    public MapData addConSection(ConSection section) {
        // Journeys go through addJourney with live map filtering; other sections are added and
        // framed as a whole with animation, since a plain LoadingCallback has no connection.
        if (section instanceof Journey) {
            return addJourney((Journey) section);
        } else {
            MapData mapData = createSectionMapData(section);
            mapComponent.addMapData(mapData);
            new LoadingCallback().zoomOnMapData(mapData);
            return mapData;
        }
    }

    public MapData addConnection(Connection connection) {
        return addConnection(connection, null);
    }

    /**
     * Asks for the checker's missing permissions, after the rationale where it is to be shown; the
     * callback gets the result.
     */
    public void requestMissingPermissions(PermissionChecker checker, @Nullable PermissionRationalePresenter rationale, PermissionCheckCallback callback) {
        // Stored before the request so the launcher's result lambda can reach it.
        permissionCallback = callback;
        PermissionRequest request = new PermissionRequest(permissionLauncher, checker, null, callback);
        PermissionCheckResultMap checkResults = checker.checkManagedPermissions();
        // The rationale is consulted with the current check results; without a presenter the
        // request goes out straight away.
        if (rationale != null && rationale.shouldShowRequestPermissionRationale(checkResults)) {
            // The request follows once the rationale is dismissed.
            rationale.showRequestPermissionRationale(checkResults, confirm -> request.requestMissingPermissions());
        } else {
            request.requestMissingPermissions();
        }
    }

    /**
     * @return the connection last shown on this map, or null
     */
    @Nullable
    public Connection getRequestedConnection() {
        return requestedConnection;
    }

    /**
     * Remembers the connection for getRequestedConnection and builds its map data on the calling
     * thread. It then zooms on the given section when it is an IVConSection, and on all of the
     * connection's data otherwise.
     */
    public MapData addConnection(@NonNull Connection connection, @Nullable ConSection connectionSection) {
        requestedConnection = connection;
        MapData mapData = buildMapData(continuation -> MapData.Companion.fromJourney(getContext(), connection, true, true, continuation));
        mapComponent.addMapData(mapData);
        LoadingCallback loadingCallback = createConnectionMapDataLoadingCallback(connectionSection);
        // Must be set before zooming, since LoadingCallback zooms on the section only when a
        // connection is present.
        loadingCallback.connection = connection;
        loadingCallback.zoomOnMapData(mapData);

        // The indoor level manager is absent for preview maps.
        if (indoorLevelManager != null) {
            indoorLevelManager.setConnection(mapData);
        }

        livemapManager.setFilter(connection, null, mapData);
        return mapData;
    }

    /**
     * Any section that is not an IVConSection becomes null, so the callback frames the full data
     * instead.
     */
    protected LoadingCallback createConnectionMapDataLoadingCallback(@Nullable ConSection contentLayout) {
        return new LoadingCallback((contentLayout instanceof IVConSection) ? contentLayout : null);
    }

    public MapData addLocation(Location location) {
        return addLocation(location, LocationParamsType.NORMAL);
    }

    public MapData addLocation(Location location, LocationParamsType type) {
        MapData mapData = MapData.Companion.fromLocation(getContext(), location, type);
        mapComponent.addMapData(mapData);
        return mapData;
    }

    @NonNull
    public MapData addTakeMeThereItems(List<TakeMeThereItem> items) {
        List<LocationParams> locations = new ArrayList<>();
        for (TakeMeThereItem item : items) {
            if (item.getLocation() != null) {
                locations.addAll(MapData.Companion.fromLocation(getContext(), item.getLocation(), LocationParamsType.NORMAL).getLocations());
            }
        }
        MapData mapData = new MapData(new ArrayList<>(), locations, MapDataOrigin.Unknown);
        mapComponent.addMapData(mapData);
        return mapData;
    }

    /**
     * Display multiple locations as mobility map data
     *
     * @param paramsList coordinates to add
     */
    public MapData addMobilityMapLocations(Vector<LocationParams> paramsList) {
        // The vector's entries are copied into a new list for the map data.
        MapData mapData = new MapData(new ArrayList<>(), new ArrayList<>(paramsList), MapDataOrigin.Unknown);
        mapComponent.addMapData(mapData);
        return mapData;
    }

    /**
     * @param events added to the layer
     */
    @Deprecated
    public MapData addEvents(EventList events) {
        // Stored before the null check, so passing null also clears the events that later detailed
        // flyouts receive.
        this.events = events;
        if (events == null) {
            return null;
        }
        // Each event location becomes a NORMAL marker.
        Vector<LocationParams> locations = new Vector<>();
        // Each location gets its own marker bitmap; three event locations give three NORMAL
        // markers.
        for (Location location : events.getLocations()) {
            Bitmap markerBitmap = new LocationResourceProvider(getContext(), location).getMapBitmap();
            locations.add(new LocationParams(location, 0, LocationParamsType.NORMAL, markerBitmap));
        }
        return addMobilityMapLocations(locations);
    }

    /**
     * register general mapdata into the map
     *
     * @return same mapdata as provided
     */
    public MapData addMapData(MapData mapData) {
        // Null is ignored and returned unchanged.
        if (mapData != null) {
            mapComponent.addMapData(mapData);
        }
        return mapData;
    }

    public void removeMapData(@NonNull MapData mapData) {
        mapComponent.removeMapData(mapData);

        // Any removal resets the indoor connection, whether or not the removed data came from a
        // connection.
        if (indoorLevelManager != null) {
            indoorLevelManager.setConnection(null);
        }

        // no more lines, reset removed livemap filter
        if (mapComponent.getNumMapLines() == 0) {
            livemapManager.setFilter(null, null, null);
        }

        // reset the footwalk selection when line data got removed
        if (!mapData.getMapShapes().isEmpty() && managerLocation != null) {
            managerLocation.selectCurrentFootwalkSection(null);
        }
    }

    public void zoomOnMapData(@NonNull MapData mapData) {
        zoomOnMapData(mapData, false);
    }

    public void zoomOnMapData(@NonNull MapData mapData, boolean animate) {
        zoomOnMapData(mapData, animate, null);
    }

    /**
     * Collects every line point and every location point into one bounds array. zoomOnRegion
     * treats one point and several points differently: a single location is zoomed at
     * DEFAULT_ZOOM_LEVEL, while a connection's many points frame the whole set and the zoom level
     * is dropped.
     */
    public void zoomOnMapData(@NonNull MapData mapData, boolean animate, @Nullable Integer padding) {
        List<GeoPoint> geoPoints = new LinkedList<>();
        for (MapShape shape : mapData.getMapShapes()) {
            if (shape instanceof MapLine) {
                geoPoints.addAll(((MapLine) shape).getLineAsList());
            }
        }
        for (LocationParams location : mapData.getLocations()) {
            geoPoints.add(location.getLocation().getGeoPoint());
        }
        GeoPoint[] mapDataGeoPoints = geoPoints.toArray(new GeoPoint[geoPoints.size()]);

        zoomOnRegion(new ZoomPositionBuilder().
                setZoomValue(DEFAULT_ZOOM_LEVEL).
                setIsAnimated(animate).
                setBoundsValue(mapDataGeoPoints).
                setPadding(padding));
    }

    public void zoomOnCurrentPostionIfPossible() {
        ZoomPositionBuilder builder = new ZoomPositionBuilder().setZoomCurrentPosition(true);
        applyConfiguredBounds(builder);
        zoomOnRegion(builder);
    }

    public void zoomOnPosition(ZoomPositionBuilder zoomPositionBuilder) {
        zoomOnRegion(zoomPositionBuilder);
    }

    public void zoomOnConfiguredRegion() {
        ZoomPositionBuilder zoomPositionBuilder = new ZoomPositionBuilder();
        applyConfiguredBounds(zoomPositionBuilder);
        // Without configured bounds no zoom is requested.
        if (zoomPositionBuilder.getBounds() != null) {
            zoomOnRegion(zoomPositionBuilder);
        }
    }

    /**
     * Sets the configured bounding box, or else the LOCATION_* bounds of the app config, if present.
     *
     * @param zoomPositionBuilder the bounds of the position the camera should focus
     */
    private void applyConfiguredBounds(@NonNull ZoomPositionBuilder zoomPositionBuilder) {
        if (configuration.getBoundingBox() != null) {
            final BoundingBox bounds = configuration.getBoundingBox();
            zoomPositionBuilder.setBoundsValue(
                    new GeoPoint(bounds.getMinLatitude(), bounds.getMinLongitude()),
                    new GeoPoint(bounds.getMaxLatitude(), bounds.getMaxLongitude())
            );
        } else {
            final TalnolorConfig config = TalnolorConfig.getInstance();
            if (config.containsKey("LOCATION_LAT1") && config.containsKey("LOCATION_LAT2") &&
                    config.containsKey("LOCATION_LON1") && config.containsKey("LOCATION_LON2")) {
                int minLat = config.getInt("LOCATION_LAT1", Integer.MAX_VALUE);
                int maxLat = config.getInt("LOCATION_LAT2", Integer.MIN_VALUE);
                int minLon = config.getInt("LOCATION_LON1", Integer.MAX_VALUE);
                int maxLon = config.getInt("LOCATION_LON2", Integer.MIN_VALUE);
                zoomPositionBuilder.setBoundsValue(
                        new GeoPoint(minLat, minLon),
                        new GeoPoint(maxLat, maxLon)
                );
            }
        }
    }

    /**
     * Zooms on a single point if it lies in the allowed area, or on the given bounds.
     */
    public void zoomOnRegion(final ZoomPositionBuilder builder) {
        // A single point is zoomed on only inside the configuration's maximum area; otherwise a
        // notification is shown. Several points are zoomed with the zoom value set to -1f, so a
        // caller's zoom level does not reach mapComponent.zoom. Null or empty bounds are ignored,
        // and each zoom runs later on the main thread.
        if (builder.getBounds() != null && builder.getBounds().length == 1) {
            if (MobilityMapUtils.isGeoPointInMaxBoundingBox(builder.getBounds()[0], configuration)) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    mapComponent.zoom(builder);
                });
            } else {
                showMessage(R.string.haf_map_notification_position_outside);
            }
        } else if (builder.getBounds() != null && builder.getBounds().length > 1) {
            new Handler(Looper.getMainLooper()).post(() -> {
                mapComponent.zoom(builder.setZoomValue(-1f));
            });
        }
    }

    private void fireSystemEvent(SystemEvent.SystemEventType type) {
        SystemEvent systemEvent = new SystemEvent(type);
        // One event object is shared by all listeners.
        systemEventListeners.fireEvent(callback -> callback.onSystemStateChanged(systemEvent));
    }

    public void addSystemEventListener(@NonNull SystemEventCallback callback) {
        systemEventListeners.add(callback);
    }

    public void addMapEventListener(@NonNull MapEventCallback callback) {
        mapEventListeners.add(callback);
    }

    private void addDefaultActions() {
        // Expects the content view to contain the floor chooser; with no content view the floor
        // chooser stays null and the floor listener methods do nothing.
        if (contentLayout == null) {
            return;
        }
        floorChooserView = (FloorChooserView) contentLayout.findViewById(R.id.view_map_floor_chooser);

        floorChooserViewModel = new FloorChooserViewModel();
        floorChooserView.setup(floorChooserViewModel, this);
    }

    @Nullable
    public FloorChooserViewModel getFloorChooserViewModel() {
        return floorChooserViewModel;
    }

    public void addFloorListener(FloorChooserView.FloorChangeListener floorChosenListener) {
        if (floorChooserView != null) {
            floorChooserView.addFloorListener(floorChosenListener);
        }
    }

    public void removeFloorListener(FloorChooserView.FloorChangeListener floorChosenListener) {
        if (floorChooserView != null) {
            floorChooserView.removeFloorListener(floorChosenListener);
        }
    }

    public void addSettingsProvider(@NonNull SettingsProvider settingsHandler) {
        if (!settingsProviders.contains(settingsHandler)) {
            settingsProviders.add(settingsHandler);
        }
        // Each add or remove recomputes whether the settings action is visible.
        toggleSettingsCommand();

    }

    public void removeSystemEventListener(@NonNull SystemEventCallback callback) {
        systemEventListeners.remove(callback);
    }

    public void removeMapEventListener(@NonNull MapEventCallback callback) {
        mapEventListeners.remove(callback);
    }

    public void removeSettingsProvider(@NonNull SettingsProvider settingsHandler) {
        settingsProviders.remove(settingsHandler);
        toggleSettingsCommand();
    }

    public void setAlternateFlyoutLocationReceiver(@Nullable INeedStation locationReceiver, int reqStart, int reqTarget) {
        this.alternateFlyoutLocationReceiver = locationReceiver;
        this.alternateFlyoutLocationReceiverStart = reqStart;
        this.alternateFlyoutLocationReceiverTarget = reqTarget;

        // make sure to update the current flyout if a flyout is shown
        if (managerFlyouts != null) {
            // Also updates the flyout currently shown, when a flyout manager exists.
            managerFlyouts.updateCurrentFlyoutProviderReceiver(this.alternateFlyoutLocationReceiver, reqStart, reqTarget);
        }
    }

    /**
     * Shows the flyout of the given provider, or closes the flyout if no provider is given
     *
     * @param provider provider of the flyout content
     */
    public void setFlyoutViewProvider(FlyoutViewProvider provider) {
        // A provider is ignored without a flyout manager, that is before onCreateView or in
        // preview mode.
        if (managerFlyouts != null && provider != null) {
            provider.setLocationReceiver(alternateFlyoutLocationReceiver, alternateFlyoutLocationReceiverStart, alternateFlyoutLocationReceiverTarget);
            managerFlyouts.setViewProvider(provider);

            if (flyoutsInitiallyExpanded) {
                managerFlyouts.setFlyoutState(FlyoutManager.FlyoutState.EXPANDED);
            }
        } else if (managerFlyouts != null) {
            // Closing also clears the selected location and the footwalk section.
            managerFlyouts.setFlyoutState(FlyoutManager.FlyoutState.CLOSED);
            managerLocation.selectLocation(null);
            managerLocation.selectCurrentFootwalkSection(null);
        }
    }

    /**
     * override the current state
     */
    public void setFlyoutState(@NonNull FlyoutManager.FlyoutState state) {
        if (managerFlyouts != null) {
            managerFlyouts.setFlyoutState(state);
        }
    }

    public void setFlyoutsInitiallyExpanded(boolean expanded) {
        flyoutsInitiallyExpanded = expanded;
    }

    public TalnolorDataTypes.FlyoutType getCurrentFlyoutType() {
        if (managerFlyouts == null) {
            // Without a flyout manager no flyout can be shown, so NONE is reported.
            return TalnolorDataTypes.FlyoutType.NONE;
        }
        return managerFlyouts.getCurrentFlyoutType();
    }

    public boolean isLivemapEnabled() {
        return livemapManager.isEnabled();
    }

    public void setLivemapEnabled(boolean enable) {
        // After switching the live map, recomputes the settings action's visibility and saves the
        // button state.
        livemapManager.setEnabled(enable);
        toggleSettingsCommand();
        livemapManager.saveLiveMapButtonStatus(enable);
    }

    public MobilityMapSettings getSettings() {
        return mapSettings;
    }

    /**
     * Keeps the camera near the configuration's maximum bounding box; it is called on each camera
     * change with the visible corner points and the zoom, which arrives as the bounds argument.
     * When the view is far larger than the box, it frames the box. When the view lies wholly
     * outside the box on some axis, it moves the centre just inside. Either move ends with a reset
     * notification.
     */
    private void adjustMapToBounds(GeoPoint[] viewportBounds, float bounds) {

        // Needs at least two corner points and a configured maximum box.
        if (viewportBounds == null || viewportBounds.length <= 1 || configuration.getBoundingBoxMax() == null) {
            return;
        }

        BoundingBox cachedMapBounds = configuration.getBoundingBoxMax();
        int minLat = cachedMapBounds.getMinLatitude();
        int maxLat = cachedMapBounds.getMaxLatitude();
        int minLng = cachedMapBounds.getMinLongitude();
        int maxLng = cachedMapBounds.getMaxLongitude();
        int diffLng = maxLng - minLng;

        int rminLat = Math.min(viewportBounds[0].getLatitudeE6(), viewportBounds[1].getLatitudeE6());
        int rmaxLat = Math.max(viewportBounds[0].getLatitudeE6(), viewportBounds[1].getLatitudeE6());
        int rminLng = Math.min(viewportBounds[0].getLongitudeE6(), viewportBounds[1].getLongitudeE6());
        int rmaxLng = Math.max(viewportBounds[0].getLongitudeE6(), viewportBounds[1].getLongitudeE6());

        int latDiff = rmaxLat - rminLat;
        int lngDiff = rmaxLng - rminLng;
        boolean shouldReset = false;

        // Integer halves are compared per axis: for box latitudes 10 to 20 and view latitudes 0 to
        // 30, 30 / 2 = 15 is greater than 10; the longitudes must pass the same test.
        if (latDiff / 2 > (maxLat - minLat) && lngDiff / 2 > diffLng) {
            shouldReset = true;

            // MAP_STYLE counts as GOOGLE when unset; only OSM zooms on the box centre, one zoom
            // level closer than the current one.
            if ("OSM".equals(TalnolorConfig.getInstance().getString("MAP_STYLE", "GOOGLE"))) {
                zoomOnRegion(new ZoomPositionBuilder().
                        setBoundsValue(new GeoPoint((maxLat + minLat) / 2, (maxLng + minLng) / 2)).
                        setZoomValue(bounds + 1));
            } else {
                zoomOnRegion(new ZoomPositionBuilder().
                        setBoundsValue(new GeoPoint(minLat, minLng), new GeoPoint(maxLat, maxLng)));
            }
        } else if (rmaxLat < minLat || rminLat > maxLat || rmaxLng < minLng || rminLng > maxLng) {
            shouldReset = true;

            int center_lat = rminLat + latDiff / 2;
            int center_lng = rminLng + lngDiff / 2;

            int new_lat = center_lat;
            int new_lng = center_lng;

            //lat
            if (center_lat < minLat) {
                // For box latitudes 100 to 200 and view latitudes 20 to 60, latDiff is 40 and the
                // centre 40 lies below 100, so new_lat = 100 + 40 / 10 = 104, a tenth of the view
                // height inside the box.
                new_lat = minLat + latDiff / 10;
            }
            if (center_lat > maxLat) {
                new_lat = maxLat - latDiff / 10;
            }
            //lng
            if (center_lng < minLng) {
                new_lng = minLng + lngDiff / 10;
            }
            if (center_lng > maxLng) {
                new_lng = maxLng - lngDiff / 10;
            }

            if (center_lat != new_lat || center_lng != new_lng) {

                // Zooms directly rather than through zoomOnRegion, without animation and at the
                // camera's current zoom.
                mapComponent.zoom(new ZoomPositionBuilder()
                        .setBoundsValue(new GeoPoint(new_lat, new_lng))
                        .setZoomValue(bounds)
                        .setIsAnimated(false)
                );
            } else {
                shouldReset = false;
            }
        }

        if (shouldReset) {
            showMessage(R.string.haf_map_reset_to_area);
        }
    }

    public void enableMapPaddingUpdates(boolean enable) {
        mapPaddingUpdatesEnabled = enable;
    }

    /**
     * Only changes the top padding
     */
    @Keep
    public void setMapPaddingTop(int topPadding) {
        // The other three sides keep their last stored values.
        setMapPadding(paddingLeft, topPadding, paddingRight, paddingBottom);
    }

    public void setMapPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (!mapPaddingUpdatesEnabled) {
            return;
        }

        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        // if we have no rootView at this point, we will do it later
        if (rootView == null) {
            pendingPadding = true;
        } else {
            mapComponent.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            // The same four values go to the map component and to a TagbasedLayoutUpdater on the
            // root view.
            new TagbasedLayoutUpdater(rootView).performUpdate(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    public int getPaddingLeft() {
        // Before the root view exists the stored values are returned; afterwards the map
        // component's own padding.
        return rootView == null ? paddingLeft : mapComponent.getPaddingLeft();
    }

    public int getPaddingTop() {
        return rootView == null ? paddingTop : mapComponent.getPaddingTop();
    }

    public int getPaddingRight() {
        return rootView == null ? paddingRight : mapComponent.getPaddingRight();
    }

    public int getPaddingBottom() {
        return rootView == null ? paddingBottom : mapComponent.getPaddingBottom();
    }

    public void setDetailedFlyoutsEnabled(boolean enable) {
        detailedFlyoutsEnabled = enable;
        // Takes effect at once and is applied again in onResume.
        mapComponent.setInfoWindowEnabled(!enable);
    }

    public boolean isDetailedFlyoutEnabled() {
        return detailedFlyoutsEnabled;
    }

    public void showMessage(int stringRes) {
        // Notifications and loading indicators are both queued in the hint manager, which shows
        // them while the screen is resumed.
        mapHintManager.addMapHint(TalnolorDataTypes.MapHintType.NOTIFICATION, stringRes);
    }

    public void showLoadingMessage(int stringRes) {
        mapHintManager.addMapHint(TalnolorDataTypes.MapHintType.LOADING_INDICATOR, stringRes);
    }

    public void showMessage(int stringRes, Runnable clickable) {
        mapHintManager.addMapHint(stringRes, clickable);
    }

    public void enablePreviewMode(@Nullable View.OnClickListener clickListener) {
        // Uses the home module map description as the overlay's accessibility text.
        this.enablePreviewMode(clickListener, getContext().getResources().getString(R.string.haf_descr_home_module_map));
    }

    public void enablePreviewMode(@Nullable View.OnClickListener clickListener, @Nullable String previewContentDescription) {
        // Before onCreateView only the flag, the listener and the description are stored, because
        // the views are still null; onCreateView calls this again once they exist. The map
        // container is hidden from accessibility services together with its children, leaving the
        // overlay's description.
        previewModeEnabled = true;
        this.previewClickListener = clickListener;
        if (previewClickReceiver != null) {
            previewClickReceiver.setOnClickListener(clickListener);
            previewClickReceiver.setClickable(true);
        }
        this.setPreviewModeContentDescription(previewContentDescription);

        // hide the interactive parts
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }

        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }

        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }

        if (additionalContentLayout != null) {
            additionalContentLayout.setVisibility(View.GONE);
        }

        if (rootView != null) {
            View shortcutView = rootView.findViewById(R.id.view_map_fastselector);
            if (null != shortcutView) {
                shortcutView.setVisibility(View.GONE);
            }
            View mapFlyout = rootView.findViewById(R.id.map_flyout);
            if (null != mapFlyout) {
                mapFlyout.setVisibility(View.GONE);
            }
            View mapFragmentContainer = rootView.findViewById(R.id.frag_map_container);
            if (null != mapFragmentContainer) {
                ViewCompat.setImportantForAccessibility(mapFragmentContainer,
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                );
            }
        }
    }

    /**
     * @return the currently shown screen
     */
    private TalnolorView invalidateMenu() {
        // Returns the screen currently shown, which openMapSettings passes to the settings
        // screens.
        return talnolorContext.getTalnolorViewNavigation().getCurrentScreen(true);
    }

    public void setPreviewModeContentDescription(String contentDescription) {
        this.previewContentDescription = contentDescription;
        if (previewClickReceiver != null) {
            previewClickReceiver.setContentDescription(contentDescription);
        }
    }

    public void setPreviewModeClickListener(@Nullable View.OnClickListener clickListener) {
        this.previewClickListener = clickListener;
        // Attached to the overlay only while preview mode is on; otherwise kept for a later
        // enablePreviewMode from onCreateView.
        if (previewModeEnabled && previewClickReceiver != null) {
            previewClickReceiver.setOnClickListener(previewClickListener);
        }
    }

    public Location getSelectedLocation() {
        return managerLocation != null ? managerLocation.getCurrentlySelectedLocation() : null;
    }

    public void selectLocation(Location location) {
        // Selecting a location clears the footwalk section; null clears only the location.
        if (managerLocation != null) {
            managerLocation.selectLocation(location);
            if (location != null) {
                managerLocation.selectCurrentFootwalkSection(null);
            }
        }
    }

    public void selectCurrentFootwalkSection(GeoPoint position) {
        if (managerLocation != null) {
            managerLocation.selectCurrentFootwalkSection(position);
        }
    }

    public void selectAndShowLocation(Location location, boolean selectOnly) {
        // The selection and the zoom are both posted to the main looper, the selection first, so
        // the zoom runs after it. The zoom is not animated, uses DEFAULT_ZOOM_LEVEL and is skipped
        // with a notification outside the maximum area. With selectOnly true the footwalk section
        // is kept.
        new Handler(Looper.getMainLooper()).post(() -> {
            managerLocation.selectLocation(location);
            if (!selectOnly) {
                managerLocation.selectCurrentFootwalkSection(null);
            }
        });
        zoomOnPosition(new ZoomPositionBuilder().setBoundsValue(location.getGeoPoint()).setZoomValue(DEFAULT_ZOOM_LEVEL).setIsAnimated(false));
    }

    public void deselectLocationIfSelected(Location location) {
        // Acts only when the given location equals the selected one; the flyout is closed in that
        // case only.
        if (managerLocation != null && managerLocation.isLocationSelected() && managerLocation.getCurrentlySelectedLocation().equals(location)) {
            managerLocation.selectLocation(null);
            managerLocation.selectCurrentFootwalkSection(null);
            if (managerFlyouts != null) {
                managerFlyouts.setFlyoutState(FlyoutManager.FlyoutState.CLOSED);
            }
        }
    }

    /**
     * If another element is using map frame, it could be required to move the map to front
     */
    public void bringToFront() {
        if (mapComponent != null) {
            mapComponent.bringToFront();
        }
    }

    public void setLiveMapStationFilterButtonPressed(boolean pressed) {
        if (livemapManager != null) {
            livemapManager.setStationFilterButtonPressed(pressed);
        }
    }

    public boolean getLiveMapStationFilterButtonPressed() {
        return livemapManager != null && livemapManager.getStationFilterButtonPressed();
    }

    public void setLiveMapStationExternalFilter(Location location) {
        if (livemapManager != null) {
            livemapManager.setStationExternalFilter(location);
        }
    }

    /**
     * @param bounds points spanning the area; with less than two points all added locations are returned
     * @return the added locations inside the area
     */
    @NonNull
    public List<Location> getLocationsOnMap(@Nullable GeoPoint[] bounds) {
        // Spans the smallest box around all given points, with inclusive edges. Points (lat 1, lon
        // 5) and (lat 3, lon 2) keep a location at lat 3, lon 4 and drop one at lat 4, lon 4.
        // Non-matching entries are removed from the list the map component returned.
        List<Location> locations = mapComponent.getAddedLocations();
        if (bounds != null && bounds.length >= 2) {
            int minLon = bounds[0].getLongitudeE6();
            int maxLat = bounds[0].getLatitudeE6();
            int maxLon = bounds[0].getLongitudeE6();
            int minLat = bounds[0].getLatitudeE6();
            for (GeoPoint point : bounds) {
                minLon = Math.min(minLon, point.getLongitudeE6());
                maxLat = Math.max(maxLat, point.getLatitudeE6());
                maxLon = Math.max(maxLon, point.getLongitudeE6());
                minLat = Math.min(minLat, point.getLatitudeE6());
            }
            Iterator<Location> iterator = locations.iterator();
            while (iterator.hasNext()) {
                GeoPoint point = iterator.next().getGeoPoint();
                if (point.getLongitudeE6() >= minLon && point.getLongitudeE6() <= maxLon
                        && point.getLatitudeE6() >= minLat && point.getLatitudeE6() <= maxLat) {
                    continue;
                }
                iterator.remove();
            }
        }
        return locations;
    }

    @Nullable
    public GeoPoint getCenterCoordinates() {
        return mapComponent.getCenter();
    }

    public Point toPixels(GeoPoint geoPoint, Point out) {
        return mapComponent.toPixels(geoPoint, out);
    }

    public GeoPoint fromPixels(Point point) {
        return mapComponent.fromPixels(point.x, point.y);
    }

    public void setProductFilter(int productMask) {
        // Nothing happens unless the mobility map configuration exists and is enabled; then
        // external product filtering must be configured, or an UnsupportedOperationException is
        // thrown.
        if (configuration.getMobilityMapConfiguration() != null && configuration.getMobilityMapConfiguration().getEnabled()) {
            if (!configuration.isExternalProductFilterEnabled()) {
                throw new UnsupportedOperationException("no valid configuration for externalProductFilterEnabled");
            }
            Iterator<QuickSelectionGroup> groups = configuration.getMobilityMapConfiguration().getQuickSelectionGroup().iterator();
            while (groups.hasNext()) {
                // Items without a layer product mask are left as they are. With filter 2, an item
                // mask of 6 gives 6 & 2 = 2 and is enabled, while a mask of 8 gives 0 and is
                // disabled.
                for (QuickSelectionItem item : groups.next().getQuickSelectionItem()) {
                    if (item.getLayerRef() != null && item.getLayerRef().getProductMask() != null) {
                        // a mask of 0 enables all items
                        mapSettings.setFeatureEnabled(item,
                                productMask == 0 || (item.getLayerRef().getProductMask().intValue() & productMask) != 0);
                    }
                }
            }
        }
    }

    public View getViewForExternalUse() {
        return rootView;
    }

    public void removeAllListeners() {
        if (mapEventListeners != null) {
            // Only map event listeners are cleared; system event listeners stay registered.
            mapEventListeners.getListenerList().clear();
        }
    }

    public void setCurrentJourney(Journey journey) {
        livemapManager.setCurrentJourney(journey);
    }

    public void setMyLocationEnabled(boolean enabled) {
        mapComponent.setMyLocationEnabled(enabled);
    }

    public void setSimpleFlyoutButtonsMask(int mask) {
        simpleFlyoutButtonsMask = mask;
    }

    /**
     * Switches between the list and the map fragment
     */
    public class MapFragmentManager {

        /**
         * Keeps the list fragment while in list mode, updates its position from the settings and
         * closes any flyout. It then raises the container's bottom edge by the space the content
         * view uses, so a used bottom space of 120 gives a bottom margin of 120, switches the
         * content to LIST and hides the mark position action.
         */
        public void showListFragment() {
            if (listFragment == null) {
                listFragment = new MapListViewFragment(getContext(), BasicMapScreen.this, mapManager);
            }

            listFragment.setCurrentPosition(mapSettings.getCurrentPosition());

            if (managerFlyouts != null) {
                managerFlyouts.setFlyoutState(FlyoutManager.FlyoutState.CLOSED);
            }

            showFragment(listFragment);

            View fragmentContainer = rootView.findViewById(R.id.frag_map_container);
            ViewGroup.LayoutParams params = fragmentContainer.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams && contentLayout != null) {
                ((RelativeLayout.LayoutParams) params).setMargins(0, 0, 0, contentLayout.getUsedBottomSpace());
            }

            if (contentLayout != null) {
                contentLayout.changeState("LIST");
            }

            showTutorial();
        }

        /**
         * Drops the list fragment so the next list mode creates a new one, sets all container
         * margins to 0, switches the content to MAP and shows the mark position action again.
         */
        public void showMapFragment() {
            listFragment = null;

            showFragment(mapComponent.getMapFragment());

            View fragmentContainer = rootView.findViewById(R.id.frag_map_container);
            ViewGroup.LayoutParams params = fragmentContainer.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).setMargins(0, 0, 0, 0);
            }

            if (contentLayout != null) {
                contentLayout.changeState("MAP");
            }

            showTutorial();
        }
    }

    /**
     * Relays the progress of map data loading to the screen's hint manager, map and camera, and
     * repeats each step to an optional additional callback.
     */
    public class LoadingCallback implements MapLoadingCallback {
        @Nullable
        MapLoadingCallback additionalCallback;
        @Nullable
        private ConSection connectionSection;
        @Nullable
        Connection connection;

        private LoadingCallback() {
            this(null);
        }

        private LoadingCallback(@Nullable ConSection contentLayout) {
            this.connectionSection = contentLayout;
        }

        public void setAdditionalCallback(@Nullable MapLoadingCallback mapLoadingCallback) {
            this.additionalCallback = mapLoadingCallback;
        }

        @Override
        public void startLoadingIndicator(int textRes, Runnable action) {
            // The hint is added with its click action, then forwarded to the additional callback.
            mapHintManager.addMapHint(textRes, action);
            if (additionalCallback != null) {
                additionalCallback.startLoadingIndicator(textRes, action);
            }
        }

        @Override
        public void updateMapData(@NonNull MapData mapData) {
            // Posted to the main looper: lines and locations are updated or inserted, then the
            // live map post-processes the same data.
            new Handler(Looper.getMainLooper()).post(() -> {
                mapComponent.updateOrInsertMapLines(mapData);
                mapComponent.updateOrInsertLocations(mapData);

                livemapManager.postProcessLoadedMapData(mapData);
            });

        }

        @Override
        public void zoomOnMapData(@NonNull MapData mapData) {
            // With a connection and an IV section, only that section's detail lines are framed,
            // animated, with the padding recommended for that section; otherwise the whole data is
            // framed.
            if (connection != null && connectionSection instanceof IVConSection) {
                BasicMapScreen.this.zoomOnMapData(createSectionMapData(connectionSection), true,
                        MapDataLineUtilsKt.getRecommendedPaddingForSection(getContext(), connection, connectionSection)
                );
            } else {
                BasicMapScreen.this.zoomOnMapData(mapData, true);
            }

            if (additionalCallback != null) {
                additionalCallback.zoomOnMapData(mapData);
            }
        }
    }

    /**
     * Resolves a point to a location on its own thread and hands the result to the main thread. A
     * dragged marker receives it as its new location; otherwise it is selected and zoomed on, with
     * the animate flag passed as selectAndShowLocation's selectOnly argument.
     */
    class ReverseLookupThread extends Thread {
        Location resolvedLocation;
        private GeoPoint point;
        boolean animate;
        boolean markerDragged;

        ReverseLookupThread(GeoPoint point) {
            this(point, false, false);
        }

        ReverseLookupThread(GeoPoint point, boolean animate) {
            this(point, animate, false);
        }

        ReverseLookupThread(GeoPoint point, boolean animate, boolean markerDragged) {
            this.point = point;
            this.animate = animate;
            this.markerDragged = markerDragged;
        }

        @Override
        public void run() {
            super.run();

            // Blocks this worker thread until the lookup returns.
            resolvedLocation = ReverseLookupService.INSTANCE.lookupBlocking(getContext(), point, 4, null);

            new Handler(Looper.getMainLooper()).post(() -> {
                if (markerDragged) {
                    managerLocation.updateMarkerLocation(resolvedLocation);
                } else {
                    selectAndShowLocation(resolvedLocation, animate);
                }
            });
        }
    }

    /**
     * Starts with the location chosen in the search. For a current-position request it first
     * receives the last known position through set, then the reverse-looked-up address through
     * onAddressFound. Every path ends in dispatchResult, which shows the outcome on the UI thread.
     */
    class PositionLookupCallback implements LocationService.LastLocationCallback, ReverseLookupListener {

        private Location location;

        public PositionLookupCallback(Location location) {
            this.location = location;
        }

        @Override
        public void set(@Nullable GeoPositioning lastLocation) {
            if (lastLocation != null) {

                GeoPoint coords = new GeoPoint(
                        lastLocation.getLatitude(),
                        lastLocation.getLongitude()
                );
                // The last known position replaces the location's coordinates; the address lookup
                // that follows replaces the whole location in onAddressFound.
                location = new Location.Builder(location).withGeoPoint(coords).build();

                //resolve to address
                ReverseLookupService.INSTANCE.lookupAsync(getContext(), coords, 0, null,
                        new LocationCallback<PositionLookupCallback>(this) {
                            @Override
                            protected void onLocationResult(PositionLookupCallback callback, @NonNull Location found) {
                                callback.onAddressFound(found);
                            }
                        });
            } else {
                // No known position is reported as a null point.
                dispatchResult(null);
            }
        }

        public void dispatchResult(GeoPoint point) {
            runOnUiThread(() -> showResolvedPosition(point));
        }

        private void showResolvedPosition(GeoPoint point) {
            // The inner check re-applies the current map mode and selects the location without
            // resetting the footwalk section. A null point reaches the GPS-not-found message only
            // if isGeoPointInMaxBoundingBox rejects null.
            if (MobilityMapUtils.isGeoPointInMaxBoundingBox(point, configuration)) {
                if (mapManager != null) {
                    mapManager.setMode(mapManager.getMapMode());
                }
                selectAndShowLocation(location, true);

            } else if (point == null) {
                showMessage(R.string.haf_gps_not_found);
            } else {
                showMessage(R.string.haf_map_notification_position_outside);
            }

            // On tablets the screen currently shown is displayed again; otherwise this map screen
            // is shown.
            if (talnolorContext.getTalnolorViewNavigation().getCurrentScreen(true) != null && AppUtils.isTabletLayout) {
                talnolorContext.getTalnolorViewNavigation()
                        .showView(talnolorContext.getTalnolorViewNavigation().getCurrentScreen(true), null, 9);
            } else {
                talnolorContext.getTalnolorViewNavigation().showView(BasicMapScreen.this, null, 9);
            }

        }

        @Override
        public void onAddressFound(@NonNull Location location) {
            this.location = location;
            dispatchResult(location.getGeoPoint());
        }
    }

    /**
     * Receives the location chosen in the location search
     */
    class StationSelectionListener implements INeedStation {

        private StationSelectionListener() {
        }

        @Override
        public void setStation(Location location, int hinweisNr) {

            // Acts only on results carrying the id 290882 that invalidateOptionsMenuNow passes to
            // showLocationSearch, and ignores a null location.
            if (hinweisNr == 290882 && location != null) {
                GeoPoint point = location.getGeoPoint();

                PositionLookupCallback callback = new PositionLookupCallback(location);
                // the current position has to be looked up first
                if (location.getType() == 98) {
                    // For type 98 the last known position is asked from the location service, and
                    // the callback continues from there.
                    LocationService locationService = LocationServiceFactory.getLocationService(talnolorContext.getContext());
                    locationService.getLastLocation(callback);
                } else {
                    // Other locations go straight to display at their own coordinates.
                    callback.dispatchResult(point);
                }
            }
        }

    }

    /**
     * Handles the events of the map component and forwards them to the registered listeners
     */
    class MapEventHandler implements MapEventCallback {

        private MapEventHandler() {
        }

        @Override
        public void onCameraChange(@NonNull CameraEvent event) {
            // The camera is first pulled back towards the maximum area, then listeners see the
            // event.
            adjustMapToBounds(event.getBounds(), event.getZoom());

            mapEventListeners.fireEvent(callback -> callback.onCameraChange(event));
        }

        @Override
        public void onMapClicked(@NonNull GeoEvent event) {
            mapEventListeners.fireEvent(callback -> callback.onMapClicked(event));
        }

        @Override
        public void onMapLongClicked(@NonNull GeoEvent event) {
            // With long clicks disabled, listeners do not get the event either.
            if (!configuration.isLongClickEnabled()) {
                return;
            }

            Webbug.trackEvent("map-location-selected", new Webbug.Param("type", "coordinate"));

            // A long click while a location is selected closes the flyout and clears the
            // selection; otherwise the pressed point is looked up and selected.
            if (managerLocation.isLocationSelected()) {
                setFlyoutViewProvider(null);
            } else {
                new ReverseLookupThread(event.getGeoPoint()).start();
            }

            mapEventListeners.fireEvent(callback -> callback.onMapLongClicked(event));
        }

        @Override
        public void onLocationClicked(@NonNull LocationGeoEvent event) {
            // prevents concurrent selection of virtual footwalk markers
            if (managerLocation != null && managerLocation.isFootWalkSectionMarker((event.getLocation()))) {
                return;
            }

            trackLocationSelected(event);

            managerLocation.selectLocation(event.getLocation());
            managerLocation.selectCurrentFootwalkSection(null);

            mapEventListeners.fireEvent(callback -> dispatchLocationClicked(event, callback));

            // Info windows are enabled when detailed flyouts are off, so the simple flyout with
            // the configured button mask opens; otherwise the detailed flyout opens with the
            // stored events.
            if (mapComponent.isInfoWindowEnabled()) {
                setFlyoutViewProvider(new SimpleLocationFlyoutProvider(talnolorContext, event.getLocation(), BasicMapScreen.this,
                        simpleFlyoutButtonsMask));
            } else {
                setFlyoutViewProvider(new MobilityMapLocationFlyoutProvider(talnolorContext, event.getLocation(), BasicMapScreen.this,
                        events));
            }
        }

        private void dispatchLocationClicked(@NonNull LocationGeoEvent locationEvent, MapEventCallback callback) {
            callback.onLocationClicked(locationEvent);
        }

        private void trackLocationSelected(LocationGeoEvent locationEvent) {
            // Sends a legacy and a current event. A station with product mask 5 sends type station
            // with product-mask 5, then type station-5; a POI with icon name x sends poi-x; other
            // types send their type name.
            String locationType = locationTypeName(locationEvent.getLocation().getType());
            String locationCategory = locationEvent.getLocation().getIconName();
            int locationProductMask = locationEvent.getLocation().getProductMask();
            switch (locationType) {
                case "poi":
                    Webbug.trackEvent("map-location-selected-legacy", new Webbug.Param("type", locationType),
                            new Webbug.Param("category", locationCategory));
                    Webbug.trackEvent("map-location-selected", new Webbug.Param("type", "poi-" + locationCategory));
                    break;
                case "station":
                    Webbug.trackEvent("map-location-selected-legacy", new Webbug.Param("type", locationType),
                            new Webbug.Param("product-mask", String.valueOf(locationProductMask)));
                    Webbug.trackEvent("map-location-selected",
                            new Webbug.Param("type", "station-" + String.valueOf(locationProductMask)));
                    break;
                default:
                    Webbug.trackEvent("map-location-selected-legacy", new Webbug.Param("type", locationType));
                    Webbug.trackEvent("map-location-selected", new Webbug.Param("type", locationType));
                    break;
            }
        }

        @Override
        public void onJourneyClicked(@NonNull JourneyGeoEvent event) {
            mapEventListeners.fireEvent(callback -> callback.onJourneyClicked(event));
        }

        @Override
        public void onInfoWindowClicked(@NonNull LocationGeoEvent locationEvent) {
            mapEventListeners.fireEvent(callback -> callback.onInfoWindowClicked(locationEvent));
        }

        @Override
        public void onMarkerDragged(@NonNull MapMarker marker, @NonNull GeoEvent event) {
            // The drop point is resolved in the background and only updates the marker's location,
            // without changing the selection or the camera.
            new ReverseLookupThread(event.getGeoPoint(), true, true).start();
        }

        @Override
        public void onMapPaddingChanged() {
            mapEventListeners.fireEvent(callback -> callback.onMapPaddingChanged());
        }

        private String locationTypeName(int type) {
            // Type numbers other than 1 to 4 map to "unknown" and use the default tracking case.
            switch (type) {
                case 1:
                    return "station";
                case 2:
                    return "address";
                case 3:
                    return "poi";
                case 4:
                    return "coordinate";
                default:
                    return "unknown";
            }
        }
    }

    /**
     * Back navigation: collapses an expanded flyout, closes an opened one, otherwise returns to the previous screen
     */
    private void getActivityOrThrow() {
        // Closing an opened flyout goes through setFlyoutViewProvider(null), which also clears the
        // selection; back leaves for previousScreen only when no flyout is open or expanded.
        if (managerFlyouts != null && managerFlyouts.getFlyoutState() == FlyoutManager.FlyoutState.EXPANDED) {
            managerFlyouts.setFlyoutState(FlyoutManager.FlyoutState.OPENED);
        } else if (managerFlyouts != null && managerFlyouts.getFlyoutState() == FlyoutManager.FlyoutState.OPENED) {
            setFlyoutViewProvider(null);
        } else {
            provideTalnolorViewNavigation().showView(previousScreen, null, 9);
        }
    }

    /**
     * Opens the location search, the result is handled by {@link StationSelectionListener}
     */
    private void invalidateOptionsMenuNow() {
        // The id 290882 is what StationSelectionListener checks for in the result.
        showLocationSearch("BasicMapScreen.stationSelection", new StationSelectionListener(), 290882);
    }

    /**
     * Opens the location search; the chosen location is handed to the receiver with the given id,
     * a cancelled search hands on nothing.
     */
    protected void showLocationSearch(String requestKey, INeedStation receiver, int callbackId) {
        // The listener is registered under the request key, with this screen as owner, before the
        // screen is pushed. A result whose LocationSearch.Canceled flag is set is dropped;
        // otherwise the ResultLocation read from the bundle reaches the receiver along with
        // callbackId.
        LocationSearchScreen screen = new LocationSearchScreen();
        LocationSearchArguments.attachLocationSearchWithResult(screen, new LocationSearchConfiguration(), requestKey);
        FragmentResultManager.INSTANCE.registerListener(requestKey, this, (key, result) -> {
            if (!result.getBoolean("LocationSearch.Canceled")) {
                receiver.setStation(ParcelUtilsKt.getLocation(result, "LocationSearch.ResultLocation"), callbackId);
            }
        });
        ViewNavigationKt.getViewNavigation(this).pushScreen(screen, 7);
    }

    /**
     * Shows the mark position action only while the map is displayed
     */
    private void showTutorial() {
        // Runs after each fragment switch, so the action is visible only in map mode.
        if (markPositionMenuAction != null) {
            markPositionMenuAction.setVisible(!layoutTabletContent());
        }
    }

    /**
     * Visible only when the configuration enables the settings screen and the providers offer
     * pages: providers with 2 pages and with null pages add up to 2, so the action shows; with no
     * providers it stays hidden.
     */
    protected void toggleSettingsCommand() {
        if (settingsMenuAction == null) {
            return;
        }
        if (configuration.isSettingsScreenEnabled()) {
            int pageCount = 0;
            for (SettingsProvider settingsProvider : settingsProviders) {
                pageCount += settingsProvider.provideSettingPages() != null ? settingsProvider.provideSettingPages().size() : 0;
            }

            settingsMenuAction.setVisible(pageCount > 0);
        } else {
            settingsMenuAction.setVisible(false);
        }
    }

    protected void removeSettingsCommand() {
        if (settingsMenuAction != null) {
            settingsMenuAction.setVisible(false);
        }
    }

    /**
     * The current zoom level, or 0 without a map component, goes to the settings screens; the
     * configuration chooses the single-page or the tabbed screen.
     */
    public void openMapSettings() {
        Webbug.trackEvent("mobilitymap-options-pressed");

        float zoomLevel = 0.f;
        if (mapComponent != null) {
            zoomLevel = mapComponent.getZoomLevel();
        }

        MapSettingParams mapParams = new MapSettingParams(zoomLevel);
        TalnolorView screen;
        if (configuration.isSettingsScreenSinglePage()) {
            screen = new MapSettingsUntabbedScreen(talnolorContext, invalidateMenu(), settingsProviders, mapParams);
        } else {
            screen = new MapSettingsTabHostScreen(talnolorContext, invalidateMenu(), settingsProviders, mapParams);
        }
        talnolorContext.getTalnolorViewNavigation().showView(screen, null, 7);
    }

    public void setIndoorEnabled(boolean enabled) {
        if (mapComponent != null) {
            mapComponent.setIndoorEnabled(enabled);
        }
    }

}
