/*
 * Shows one connection taken from the shared overview view model and lets the user act on it: save
 * it to history, set push alerts and reminders, share or export it, view it on a map, start
 * navigation, buy a ticket or search for alternatives. The selection arrives through the overview
 * model's LiveData. onOverviewChanged passes it to the list adapters, the tariff view model, the
 * header views and the map, and applyUiState then derives the button states from it and from
 * config flags. Push and reminder work goes through PushRepository, PushSubscribe, PushSync and
 * ConnectionAlertManager, mostly on background threads, with results posted back through runOnUi.
 * The map either replaces the content inside this fragment with fade animations or opens as a
 * separate screen, and a lifecycle observer ties the drawn route to that map's lifetime.
 * Permission launchers are registered in onCreate, and their callbacks resume the action that
 * asked for them.
 */
package de.talnolor.ui.planner.screen;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.talnolor.android.R;
import de.talnolor.android.resultcontracts.ExactAlarmUtils;
import de.talnolor.android.resultcontracts.ExactAlarmPermissionContract;
import de.talnolor.app.AppConfig;
import de.talnolor.app.AppEvents;
import de.talnolor.app.MainConfig;
import de.talnolor.app.NavigationBannerUtils;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.config.messages.MessageMapping;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.dataflow.ViewModelExtensions;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionList;
import de.talnolor.data.ConnectionUtils;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.GisData;
import de.talnolor.data.LinkType;
import de.talnolor.data.kernel.KernelConnectionList;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.TalnolorDataTypes.SubscriptionState;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.PushAbo;
import de.talnolor.data.Stop2;
import de.talnolor.data.history.History;
import de.talnolor.data.push.PushRepository;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.export.Export;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.location.LocationOverviewFragment;
import de.talnolor.location.LocationScreenFactory;
import de.talnolor.location.LocationScreenTabsParams;
import de.talnolor.location.LocationTab;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapDataStyling;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.data.MapData;
import de.talnolor.navigation.NavigationManagerProvider;
import de.talnolor.navigation.NavigationUtils;
import de.talnolor.navigation.api.BaseNavigationManager;
import de.talnolor.navigation.api.NavigationEvent;
import de.talnolor.navigation.api.NavigationListener;
import de.talnolor.navigation.map.NavigationMapScreen;
import de.talnolor.net.TalnolorSubscriptionRequest;
import de.talnolor.notification.data.AlertSettings;
import de.talnolor.notification.data.PushAboFactory;
import de.talnolor.notification.manager.ConnectionAlertManager;
import de.talnolor.notification.net.PushSubscribe;
import de.talnolor.notification.net.PushSync;
import de.talnolor.notification.net.RequestListener;
import de.talnolor.planner.details.ConnectionDetailsViewModel;
import de.talnolor.planner.overview.ConnectionOverviewViewModel;
import de.talnolor.planner.overview.ConnectionWithGroup;
import de.talnolor.proxy.sot.SotBaseView;
import de.talnolor.proxy.sot.SotHeaderView;
import de.talnolor.reviews.SmartReviewManager;
import de.talnolor.tariff.ExternalLink;
import de.talnolor.tariff.ExternalLinkHandler;
import de.talnolor.tariff.TariffAdapter;
import de.talnolor.tariff.TariffConverter;
import de.talnolor.tariff.TariffInfoBoxClickHandler;
import de.talnolor.tariff.TariffInfoBoxGroupDefinition;
import de.talnolor.tariff.TariffLinks;
import de.talnolor.tariff.TariffList;
import de.talnolor.tariff.TariffOverviewAdapter;
import de.talnolor.ticketing.HandyTicketProvider;
import de.talnolor.tracking.Webbug;
import de.talnolor.trm.TrmController;
import de.talnolor.trm.TrmLocationRequest;
import de.talnolor.trm.TrmScreen;
import de.talnolor.ui.adapter.ConnectionDetailsAdapter;
import de.talnolor.ui.adapter.ConnectionDetailsAdapter2;
import de.talnolor.ui.adapter.LocationListAdapter;
import de.talnolor.ui.listener.MessageItemClickListener;
import de.talnolor.ui.notification.adapter.PushChannelRepository;
import de.talnolor.ui.notification.screen.PushIntervalScreen;
import de.talnolor.ui.notification.screen.PushMessageListScreen;
import de.talnolor.ui.notification.screen.PushSettingsViews;
import de.talnolor.ui.notification.screen.PushSubscribeScreen;
import de.talnolor.ui.notification.screen.ReminderSettingsScreen;
import de.talnolor.ui.notification.viewmodel.NotificationReminderViewModel;
import de.talnolor.ui.notification.viewmodel.PushEditViewModel;
import de.talnolor.ui.planner.viewmodel.TariffViewModel;
import de.talnolor.ui.screen.JourneyDetailsScreen;
import de.talnolor.ui.screen.NavigateOptionsDialog;
import de.talnolor.ui.screen.ShareDialog;
import de.talnolor.ui.utils.ViewPagerHeightSyncer;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.LoadingDialog;
import de.talnolor.ui.view.QuickactionView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ConcurrencyUtils;
import de.talnolor.utils.ConnectionUtilsKt;
import de.talnolor.utils.CoreUtilsKt;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.PermissionUtils;
import de.talnolor.utils.PushUtils;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.TrackingUtils;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.BindingUtils;
import de.talnolor.utils.livedata.EventKt;
import de.talnolor.utils.material.SnackbarUtils;
import de.talnolor.utils.material.SwipeRefreshLayoutUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * Most state is kept in public fields shared with the inner listener classes. View fields are
 * valid only between onCreateView and onDestroyView. View models, launchers and scope data are set
 * in onCreate.
 */
public class ConnectionDetailsScreen extends TalnolorViewFragment {

    /**
     * Detaches the shown connection from the map when the map screen is destroyed and
     * draws it again when a map screen is created.
     */
    public final LifecycleObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
            // ON_DESTROY undoes what updateMapForOwner drew: it removes the route stored in
            // navigatedConnection, resets the map view model and clears its focus. The observer
            // then removes itself, so a destroyed map never calls back again.
            if (event == Lifecycle.Event.ON_DESTROY) {
                if (mapViewModel != null) {
                    mapViewModel.removeFromMap(navigatedConnection);
                    mapViewModel.reset();
                    mapViewModel.clearFocusedConnection();
                }
                owner.getLifecycle().removeObserver(this);
            } else if (event == Lifecycle.Event.ON_CREATE) {
                updateMapForOwner(navigatedConnection, owner);
            }
        }
    };

    /**
     * Positive button of the confirmation in handlePushRequest. It closes the dialog before
     * createPushAbo navigates to the interval screen.
     */
    private void dismissAndCreatePushAbo(ConnectionList connections, Connection connection, DialogInterface dialog, int which) {
        dialog.dismiss();
        createPushAbo(connections, connection);
    }

    public static void dismissCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Mapper that showPushItemsDialog uses to turn the items into the dialog's label array.
     */
    public static String itemLabel(PushDialogItem item) {
        return item.label;
    }

    /**
     * Listener for the "connDetailSubscriptionComplete" result. It is registered in onCreate, and
     * the same key is passed to PushSubscribeScreen in showSubscriptionResult. The bundle is
     * ignored; the UI is rebuilt so the push button and subscription message pick up the change.
     */
    private void onSubscriptionResult(String requestKey, Bundle result) {
        refreshUi();
    }

    /**
     * Opens a separate map screen for a section tapped in the details list. The method is static,
     * so it uses only the activity and navigation passed in. The whole connection is drawn. With
     * QUICK_WALK_DIRECTIONS_CONNECTION_DETAILS set, the map focuses the connection at that
     * section; otherwise it only zooms to the section.
     */
    private static void showConnectionMap(ComponentActivity activity, ViewNavigation navigation,
                                          String title, Connection connection, ConSection section) {
        // Because a section is passed, createMapScreen never picks the NavigationMapScreen here;
        // that choice needs a null section.
        MapScreen map = createMapScreen(section, title);
        MapViewModel mapViewModel = MapViewModel.forScreen(activity, map);
        mapViewModel.addToMapAsync(connection, new MapDataStyling());
        if (MainConfig.getInstance().getBoolean("QUICK_WALK_DIRECTIONS_CONNECTION_DETAILS", false)) {
            mapViewModel.focusConnection(connection, section, false, false, true);
        } else {
            mapViewModel.zoom(section, false);
        }
        navigation.navigateTo(map, 7);
    }

    /**
     * Click handler of the push dialog. which is the index of the tapped row, and the labels were
     * built from this same list in the same order, so row i runs the action of item i. Example:
     * with items [set alert, individual settings, set reminder], tapping the second row runs the
     * individual-settings action.
     */
    public static void runPushItem(List items, DialogInterface dialog, int which) {
        PushDialogItem item = (PushDialogItem) items.get(which);
        if (item != null) {
            item.action.run();
        }
    }

    /**
     * Dismiss listener of the push dialog. It runs whether an item was chosen or the dialog was
     * cancelled, so the screen is re-rendered after every use of the dialog.
     */
    private void refreshAfterDismiss(DialogInterface dialog) {
        refreshUi();
    }

    private void showPushItemsDialog(List<PushDialogItem> items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // The labels come from itemLabel in list order, which runPushItem relies on when it looks
        // up the tapped index.
        builder.setTitle(R.string.haf_pushdialog_title)
                .setItems((CharSequence[]) kotlin.collections.CollectionsKt.map(items, item -> itemLabel(item)).toArray(new String[0]),
                        (dialog, which) -> runPushItem(items, dialog, which))
                .setOnDismissListener(dialog -> refreshAfterDismiss(dialog));
        builder.create().show();
    }

    /**
     * Runs on a background thread through loadPushMenu, because buildMenuItems and
     * getPushAboForView read PushRepository and ConnectionAlertManager. Only showing the dialog is
     * posted to the UI thread.
     */
    private void loadPushItems() {
        List<PushDialogItem> items = buildMenuItems(getPushAboForView());
        runOnUi(() -> showPushItemsDialog(items));
    }

    public static void dismissDisabledNotice(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Called through runOnUi after savePushAbo. The isAdded check drops the navigation if the
     * fragment left its activity while the background step ran. The subscribe screen receives
     * scopeName, which keys the shared push view model, and the result key that
     * onSubscriptionResult listens for.
     */
    private void showSubscriptionResult() {
        if (!isAdded()) {
            return;
        }
        getViewModelScope().navigateTo(PushSubscribeScreen.newInstance(scopeName, "connDetailSubscriptionComplete"), 7);
    }

    /**
     * Background step of openPushSettings. A freshly built abo arrives as preparedAbo; otherwise
     * the stored abo is loaded from PushRepository by aboId. The journey names from
     * updateSubscriptionState become its part description, and applyAbo gets true only for a fresh
     * abo. Example: preparedAbo null with a stored id loads that abo and calls applyAbo(abo,
     * false).
     */
    private void savePushAbo(PushAbo preparedAbo, String aboId) {
        PushAbo abo;
        if (preparedAbo == null) {
            abo = PushRepository.getInstance().getAbo(aboId);
        } else {
            abo = preparedAbo;
        }
        abo.setPartDescription(subscriptionNames);
        pushViewModel.applyAbo(abo, preparedAbo != null);
        runOnUi(() -> showSubscriptionResult());
    }

    /**
     * Cancel listener of the loading dialog in setupConnectionPush; dismissing the dialog by
     * cancel stops the running subscribe request.
     */
    public static void cancelPushSubscribe(PushSubscribe request, DialogInterface dialog) {
        request.cancel();
    }

    public static void dismissSubscriptionNotice(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Builds the map screen for the details map. A NavigationMapScreen is built instead only when
     * DETAILS_MAP_SWIPE_ENABLED is set and no section is given. showMap passes null, so its map
     * type follows that flag, while section taps always get the default MapScreen. The title is
     * set on whichever screen was chosen.
     */
    public static MapScreen createMapScreen(ConSection section, String title) {
        MapScreen map = MapScreen.createInstance("default");
        if (AppConfig.getInstance2().getBoolean("DETAILS_MAP_SWIPE_ENABLED", false) && section == null) {
            map = new NavigationMapScreen.Builder().build();
        }
        map.setTitle(title);
        return map;
    }

    /**
     * Callback of the manager request in showMapData. The zoom decision has to wait here because
     * isNavigationActive needs the manager.
     */
    private void updateMapIfNotNavigating(Connection connection, MapData mapData, BaseNavigationManager manager) {
        // while this connection is navigated the map keeps its navigation viewport
        if (!isNavigationActive(manager, connection)) {
            mapViewModel.zoomToMapData(mapData, true);
        }
    }

    /**
     * Map-data callback passed to mapViewModel.updateMap in updateMapRoute. With no context, or
     * with navigation mode OFF, the map zooms to the data at once. Otherwise the zoom waits until
     * NavigationManagerProvider supplies a manager. The same mapData is returned to the caller.
     */
    private MapData showMapData(Connection connection, MapData mapData) {
        if (getContext() != null && MainConfig.getInstance().getNavigationMode() != MainConfig.NavigationMode.OFF) {
            NavigationManagerProvider.requestManager(this, manager -> updateMapIfNotNavigating(connection, mapData, manager));
        } else {
            mapViewModel.zoomToMapData(mapData, true);
        }
        return mapData;
    }

    /**
     * Mirrors detailsModel's loading state on two views: the pull-to-refresh spinner, present only
     * when the content container is a SwipeRefreshLayout, and the overlay that covers the content
     * while loading.
     */
    private void setRefreshing(boolean isRefreshing) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(isRefreshing);
        }
        ViewUtils.setVisible(rootView.findViewById(R.id.overlay), isRefreshing);
    }

    /**
     * Result of notificationPermissionLauncher, which handleSaveResult launches when the save
     * dialog asked for a push alert. On grant, the save finishes with the choices kept in
     * alertRequested and reminderRequested. On denial, only the snackbar is shown and the
     * connection is not stored.
     */
    private void onNotificationPermissionResult(Map permissions) {
        if (PermissionUtils.hasNotificationPermission(permissions)) {
            applySaveOptions(this.alertRequested, this.reminderRequested);
        } else {
            PushSettingsViews.showPermissionSnackbar(getView());
        }
    }

    /**
     * Result of pushPermissionLauncher from requestPushAlert. The selection is read again here
     * because it may have changed while the permission request was open.
     */
    private void onPushPermissionResult(Map permissions) {
        if (getSelectedConnection() != null && PermissionUtils.hasNotificationPermission(permissions)) {
            subscribeConnection(getSelectedConnection());
        } else {
            PushSettingsViews.showPermissionSnackbar(getView());
        }
    }

    /**
     * Result of navigationPermissionLauncher from startNavigationOrPermission. Navigation starts
     * with navigationApi, the manager stored in onNavigationManagerAvailable.
     */
    private void onNavigationPermissionResult(Map permissions) {
        if (getSelectedConnection() != null && PermissionUtils.hasNotificationPermission(permissions)) {
            startNavigationTo(getSelectedConnection(), navigationApi);
        } else {
            PushSettingsViews.showPermissionSnackbar(getView());
        }
    }

    /**
     * Result of locationPermissionLauncher, which the settings button of the dialog in
     * NavigateClickListener launches. Navigation is started again only when the contract reports
     * true; a false result does nothing.
     */
    private void onLocationPermissionResult(Boolean granted) {
        if (granted) {
            startNavigation(navigationApi);
        }
    }

    /**
     * Tab configurator for the TabLayoutMediator in updateTabs. The tabs get no text or icon, so
     * the indicator shows one unlabelled tab per page.
     */
    public static void configureTab(TabLayout.Tab tab, int position) {
    }

    /**
     * Positive button of the dialog in subscribeConnection: the user accepted the listed journey
     * names, so the subscription goes ahead.
     */
    private void onConnectionAlertConfirmed(Connection connection, DialogInterface dialog, int which) {
        dialog.dismiss();
        setupConnectionPush(connection);
    }

    public static void dismissCancelledAlert(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void dismissReminderNotice(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Runs on the UI thread after checkNavigationAndStart. It either hands
     * navigationPermissionLauncher to runIfUserHasAgreed, whose result resumes in
     * onNavigationPermissionResult, or starts navigation at once.
     */
    private void startNavigationOrPermission(boolean needsPermission, Connection connection, BaseNavigationManager manager) {
        if (needsPermission) {
            TalnolorSubscriptionRequest.runIfUserHasAgreed(requireContext(), this, navigationPermissionLauncher);
        } else {
            startNavigationTo(connection, manager);
        }
    }

    /**
     * Background step of startNavigation. The manager's permission check runs off the UI thread,
     * and the outcome is posted back with runOnUi.
     */
    private void checkNavigationAndStart(BaseNavigationManager manager, Connection connection) {
        boolean needsPermission = manager.requiresPermission(connection, requestParams);
        runOnUi(() -> startNavigationOrPermission(needsPermission, connection, manager));
    }

    private void showPushAboSetup(Connection connection) {
        setupConnectionPush(connection);
    }

    /**
     * Background step of checkPushSetup. A subscription is set up only when isPushFlagSet(1)
     * holds, request params exist and at least one section is subscribable. Example: sections [not
     * subscribable, subscribable] pass; sections that are all not subscribable do nothing.
     */
    private void maybeShowPushSetup(Connection connection) {
        boolean hasSubscribableSection = false;
        // The loop keeps scanning after a match; only whether any section is subscribable matters.
        for (ConSection section : connection.getSections()) {
            if (section.isSubscribable()) {
                hasSubscribableSection = true;
            }
        }
        if (AppConfig.getInstance2().isPushFlagSet(1) && requestParams != null && hasSubscribableSection) {
            runOnUi(() -> showPushAboSetup(connection));
        }
    }

    /**
     * Completion of enrichAsync in updateMapForOwner. The route is redrawn from the connection;
     * the returned sections list itself is not used.
     */
    private void onConnectionEnriched(Connection connection, List enrichedSections) {
        updateMapRoute(connection);
    }

    private void updatePushButton(boolean isSubscribed) {
        quickActions.setPushButtonState(isSubscribed);
    }

    /**
     * Background step of refreshPushButton. hasPushSubscription reads PushRepository and
     * ConnectionAlertManager off the UI thread, and the button state is then set on the UI thread.
     */
    private void updatePushButtonState() {
        boolean isSubscribed = hasPushSubscription(getSelectedConnection());
        runOnUi(() -> updatePushButton(isSubscribed));
    }

    /**
     * Each emission of the secondary link replaces the button's click listener, so a click always
     * opens the latest link.
     */
    private void bindSecondaryLink(Button button, ExternalLink link) {
        button.setOnClickListener(v -> onSecondaryLinkClick(link, v));
    }

    /**
     * Manager callback from applyUiState. It updates the navigate button and the navigating flag,
     * which onMapPressed uses to choose the navigation map over the inline map.
     */
    private void updateNavigateButton(Connection connection, BaseNavigationManager manager) {
        boolean active = isNavigationActive(manager, connection);
        if (quickActions != null) {
            quickActions.setNavigateButtonState(active);
        }
        navigating = active;
    }

    private void onPrimaryLinkClick(ExternalLink link, View v) {
        openExternalLink(link);
    }

    /**
     * Rebuilds every view that depends on the current selection. refreshUi always runs it on the
     * UI thread. With no selection it returns early and leaves the views as they were.
     */
    private void applyUiState() {
        Connection connection = getSelectedConnection();
        if (connection == null) {
            return;
        }
        if (sotHintController != null) {
            sotHintController.updateVisibility(false);
        }
        if (swipeRefresh != null) {
            // Swipe refresh is enabled only when the config allows pull-to-refresh and canRefresh
            // holds, so hybrid offline results cannot be refreshed by swiping.
            swipeRefresh.setEnabled(AppConfig.getInstance2().isPullToRefreshEnabled() && canRefresh());
        }
        // The single header view is used when there is no connection list to page through or the
        // swipe header is off. Otherwise updateTabs shows the pager in its place.
        if (getSelectedJourney() == null || !AppConfig.getInstance2().isDetailsSwipeHeader()) {
            if (headConnectionView != null) {
                headConnectionView.setConnection(requestParams, connection, -1, false, true, null, "ConnectionDetailsHeaderInfo", null);
                headConnectionView.setVisibility(View.VISIBLE);
            }
        }
        if (quickActions != null) {
            quickActions.setSaveButtonState(History.isStored(connection));
            // updateSubscriptionState must run before the push checks below, because it resets and
            // then sets subscriptionDisabled and subscriptionNames.
            updateSubscriptionState(connection, rootView);
            // Push is unavailable only when subscription is disabled and reminders cannot take its
            // place, either because details reminders are off or because the connection is
            // walk-only, which here also covers bike-only and car-only. Example: subscription
            // disabled, reminders on, and a connection that is not walk-only keeps the button
            // available.
            if (subscriptionDisabled && (!AppConfig.getInstance2().isDetailsRemindersEnabled() || isWalkOnly(connection))) {
                quickActions.setPushButtonUnavailable(true);
            } else {
                quickActions.setPushButtonUnavailable(false);
                // The in-sections state shows that only some journeys are covered.
                // updateSubscriptionState signals this by leaving subscriptionNames non-null.
                quickActions.setPushButtonInSections(subscriptionNames != null);
                refreshPushButton();
                // While push stays available, the subscription message bound by
                // updateSubscriptionState is hidden again, so it is visible only in the
                // unavailable case.
                View stateMessage = rootView.findViewById(R.id.subscription_state_message);
                if (stateMessage != null) {
                    stateMessage.setVisibility(View.GONE);
                }
            }
            // The navigate button's active state needs the manager, so it is set asynchronously.
            // Visibility depends only on whether the destination has already been reached.
            NavigationManagerProvider.requestManager(this, manager -> updateNavigateButton(connection, manager));
            quickActionState.setNavigationActive(!NavigationUtils.isDestinationReached(connection));
            quickActions.applyVisibility(quickActionState);
        }
        updateOfflineHint();
        // hasBuyTicket was set in applyConnection from the type of the connection's tariff link.
        if (hasBuyTicket) {
            Button buyTicketButton = (Button) rootView.findViewById(R.id.button_show_buy_ticket);
            if (buyTicketButton != null) {
                buyTicketButton.setOnClickListener(new TariffClickListener());
                buyTicketButton.setVisibility(View.VISIBLE);
            }
        }
        // Each message list is shown once its adapter holds items. The upper list and its divider
        // are also hidden again when empty; the lower list is only ever made visible here.
        if (lowerMessageList != null && footerAdapter.getCount() > 0) {
            lowerMessageList.setVisibility(View.VISIBLE);
        }
        View divider = rootView.findViewById(R.id.rt_upper_message_list_divider);
        if (upperMessageList != null && headerAdapter.getCount() > 0) {
            upperMessageList.setVisibility(View.VISIBLE);
            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
        } else if (upperMessageList != null) {
            upperMessageList.setVisibility(View.GONE);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        }
        updateAlternativesButton(connection);
    }

    private void bindPrimaryLink(Button button, ExternalLink link) {
        button.setOnClickListener(v -> onPrimaryLinkClick(link, v));
    }

    private void onTertiaryLinkClick(ExternalLink link, View v) {
        openExternalLink(link);
    }

    private void bindTertiaryLink(Button button, ExternalLink link) {
        button.setOnClickListener(v -> onTertiaryLinkClick(link, v));
    }

    private void onSecondaryLinkClick(ExternalLink link, View v) {
        openExternalLink(link);
    }

    @Override
    public TrmLocationRequest createTrmController() {
        return new TrmLocationRequest(TrmScreen.CONNECTION_DETAILS);
    }

    /**
     * Observer of getTariffInfo. Every new tariff list gets a fresh TariffAdapter, and the quick
     * action visibility is applied again afterwards.
     */
    private void setupTariffList(RecyclerView list, TariffList tariffList) {
        list.setAdapter(new TariffAdapter(requireActivity(), tariffList, false, null,
                new ExternalLinkHandler(requireActivity(), getViewModelScope()),
                MainConfig.getInstance().getDetailsTariffListMode()));
        quickActions.applyVisibility(quickActionState);
    }

    /**
     * Observer of the tariff entries. The info boxes are bound only when there are entries and the
     * selected connection still has a tariff, because the adapter also takes that tariff's
     * messages. Otherwise the list keeps its previous adapter.
     */
    private void setupTariffInfoBoxes(RecyclerView list, List items) {
        Connection selectedConnection = getSelectedConnection();
        if (items != null && selectedConnection != null && selectedConnection.getTariff() != null) {
            TariffOverviewAdapter tariffInfoAdapter = new TariffOverviewAdapter(getContext(),
                    new TariffInfoBoxClickHandler(requireActivity(), getViewModelScope(), selectedConnection, requestParams));
            tariffInfoAdapter.setItems(items, selectedConnection.getTariff().getMessages());
            list.setAdapter(tariffInfoAdapter);
        }
    }

    /**
     * Actions behind the push dialog entries that buildMenuItems creates; each one forwards to the
     * matching screen method.
     */
    private void onDeleteAlertClick(Connection connection) {
        deleteConnectionAlert(connection);
    }

    private void onIndividualAlertClick(PushAbo abo) {
        // A null abo means no stored subscription, so openPushSettings receives null and builds a
        // fresh abo.
        openPushSettings(abo == null ? null : abo.getId());
    }

    private void onCommuterAlertClick(ConnectionList connections, Connection connection) {
        handlePushRequest(connections, connection);
    }

    private void onShowMessagesClick(PushAbo abo) {
        openPushMessages(abo);
    }

    /**
     * Observer of the shared selection; it runs for each new selected connection and list. The
     * order matters: request params are set before applyConnection, whose refreshUi passes them to
     * the header view. The offline timestamp is read from history before a reload can replace it.
     */
    private void onOverviewChanged(ConnectionWithGroup update) {
        if (update == null) {
            // A null update returns early, so clearing the selection, for example on back, leaves
            // the last connection on screen.
            return;
        }
        ConnectionList connections = update.getData();
        // The arrival time of the first connection list is kept (a list carries no request time).
        // Later lists do not overwrite it, so the offline hint keeps the original time.
        if (connections != null && offlineTimestamp == null) {
            offlineTimestamp = new DateTimeValue();
        }
        sotHintController.setJourney(connections);
        Connection connection = update.getConnection();
        initRequestParams(connections, connection);
        applyConnection(connection);
        // For a connection opened as offline, the request time stored in history is shown in the
        // offline hint. When the device is online, a reload starts, and onConnectionLoaded then
        // clears the offline marker.
        if (CoreUtilsKt.isItTrue(forOfflineConnection)) {
            if (History.isStored(connection)) {
                offlineTimestamp = History.getConnectionRequestTimestamp(connection);
            }
            if (AppUtils.isDeviceOnline(requireContext())) {
                reloadConnection();
            }
        }
        updateTabs(connections, connection);
        // Accessibility announcement once the connection is shown; skipped when the list view is
        // absent.
        View announce = connectionList;
        if (announce != null) {
            announce.announceForAccessibility(requireContext().getString(R.string.haf_descr_conn_loaded));
        }
    }

    /**
     * Back action registered in onCreateView. It clears the shared overview selection and reports
     * false to addBackAction.
     */
    private boolean clearSelectionOnBack() {
        overviewModel.selectConnection(null);
        return false;
    }

    /**
     * Handles a successful reload from detailsModel. The offline marker is cleared and the
     * timestamp set to now, so the offline hint disappears. If the connection was already saved,
     * its history entry is written again with the fresh data and time.
     */
    private void onConnectionLoaded(Connection connection) {
        offlineTimestamp = new DateTimeValue();
        forOfflineConnection = Boolean.FALSE;
        overviewModel.replaceSelectedConnection(connection);
        if (History.isStored(connection)) {
            saveToHistory(connection);
        }
    }

    private void showConnectionError(Throwable error) {
        UiUtils.showToast(requireContext(), ErrorMessageFormatter.formatErrorForOutput(requireContext(), error));
    }

    /**
     * Observer of the app-wide string event, registered in onResume under this class's name. Any
     * event re-renders the UI.
     */
    private void onRefreshEvent(String eventName) {
        refreshUi();
    }

    /**
     * Runs after each onStart once NavigationManagerProvider supplies the manager. It keeps the
     * manager for later starts, wires the navigate button, updates navigate visibility, and
     * attaches a new NavigationStateListener that onStop detaches again.
     */
    private void onNavigationManagerAvailable(BaseNavigationManager manager) {
        this.navigationApi = manager;
        quickActions.setNavigateListener(new NavigateClickListener(manager));
        Connection connection = getSelectedConnection();
        quickActionState.setNavigationActive(connection != null && !NavigationUtils.isDestinationReached(connection));
        quickActions.applyVisibility(quickActionState);
        (navigationListener = new NavigationStateListener()).attach(manager);
        navigating = isNavigationActive(manager, connection);
    }

    public static void cancelPushSync(PushSync sync, DialogInterface dialog) {
        sync.cancelSubscriptionSync();
    }

    /**
     * Background step of deleteConnectionAlert. The connection abo from PushRepository supplies
     * the subscription id to delete; without an abo nothing happens and the dialog never appears.
     * The dialog is shown on onStart and dismissed on success or error, and cancelling it stops
     * the sync. Each callback goes through runOnUi so the dialog and UI are touched on the UI
     * thread.
     */
    private void deletePushAbo(Connection connection, LoadingDialog dialog) {
        PushAbo abo = PushRepository.getInstance().createConnectionAbo(connection);
        if (abo == null) {
            return;
        }
        PushSync pushSync = new PushSync(requireContext(), this);
        // Cancelling the loading dialog cancels the running subscription sync.
        dialog.setOnCancelListener(d -> cancelPushSync(pushSync, d));
        pushSync.deleteSubscription(abo.getId(), new RequestListener() {

            private void showStartingMessage(LoadingDialog holder) {
                holder.setMessage(requireContext().getString(R.string.haf_pushdialog_delete_connection_alert));
                holder.show();
            }

            private void dismissAndRefresh(LoadingDialog holder) {
                holder.dismiss();
                refreshUi();
            }

            private void showErrorAndDismiss(LoadingDialog holder, CharSequence message) {
                holder.dismiss();
                UiUtils.showToast(getContext(), message);
            }

            @Override
            public void onSuccess2() {
                runOnUi(() -> dismissAndRefresh(dialog));
            }

            @Override
            public void onError(CharSequence message) {
                runOnUi(() -> showErrorAndDismiss(dialog, message));
            }

            @Override
            public void onStart() {
                runOnUi(() -> showStartingMessage(dialog));
            }
        });
    }

    public static void dismissSetAlertNotice(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Switches from the inline map back to the details list; ignored while a switch animation
     * runs. The map fragment is unbound and removed with a fade, and the content fades in.
     * FadeInAnimationListener then clears mapShown, updates the menu and, 300 ms later, clears
     * animating. The sticky tariff container is animated only when it is currently visible.
     */
    public final void showConnectionList() {
        if (animating) {
            return;
        }
        TalnolorViewFragment map = mapFragment;
        if (map != null) {
            map.unbind();
        }
        // The map fragment is only removed and stays in mapFragment, so the next showMap reuses
        // it.
        getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.haf_fade_in, R.anim.haf_fade_out).remove(mapFragment).commit();
        if (contentContainer != null) {
            contentContainer.setVisibility(View.VISIBLE);
            Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.haf_fade_in);
            fadeIn.setAnimationListener(new FadeInAnimationListener());
            contentContainer.startAnimation(fadeIn);
            if (ViewUtils.isVisible(stickyContainer)) {
                Animation stickyFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.haf_fade_in);
                stickyFadeIn.setAnimationListener(new VisibilityAnimationListener(true));
                stickyContainer.startAnimation(stickyFadeIn);
            }
        }
        NavigationBannerUtils.setNavigationActivated(requireActivity(), supportsNavigationBanner());
        animating = true;
    }

    /**
     * Shows the details map inside this fragment in place of the content. The map screen is built
     * once and reused. mapViewModel is rebound to it on each call, and the lifecycle observer
     * draws and later removes the route. The animated path sets mapShown in
     * FadeOutAnimationListener; the non-animated path never sets it, so onCreateView calls it with
     * false only when mapShown is already true.
     */
    public final void showMap(boolean animated) {
        if (mapFragment == null) {
            mapFragment = createMapScreen(null, getTitle());
        }
        mapViewModel = MapViewModel.forScreen(requireActivity(), mapFragment);
        mapFragment.getLifecycle().addObserver(lifecycleObserver);
        // The route is handed to the map view model before the child transaction is committed.
        updateMap(getSelectedConnection());
        mapFragment.disableTrm();
        mapFragment.bindToScope(this);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (animated) {
            fragmentTransaction.setCustomAnimations(R.anim.haf_fade_in, R.anim.haf_fade_out);
        }
        fragmentTransaction.replace(R.id.fragment_connection_detail, mapFragment).commit();
        if (contentContainer != null) {
            if (animated) {
                Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.haf_fade_out);
                fadeOut.setAnimationListener(new FadeOutAnimationListener(contentContainer));
                contentContainer.startAnimation(fadeOut);
            } else {
                contentContainer.setVisibility(View.GONE);
            }
            if (ViewUtils.isVisible(stickyContainer)) {
                if (animated) {
                    Animation stickyFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.haf_fade_out);
                    stickyFadeOut.setAnimationListener(new VisibilityAnimationListener(false));
                    stickyContainer.startAnimation(stickyFadeOut);
                } else {
                    ViewUtils.setVisible(stickyContainer, false);
                }
            }
        }
        NavigationBannerUtils.setNavigationActivated(requireActivity(), mapFragment.supportsNavigationBanner());
        // Without animation there is nothing to wait for, so animating stays false; the animated
        // path clears it in FadeOutAnimationListener.
        animating = animated;
        Webbug.trackScreen(requireActivity(), "map", new Webbug.Param("type", "tripdetails"));
    }

    /**
     * When subscriptionNames is set, only some journeys can be subscribed, so the user confirms
     * the listed names first. Otherwise the subscription starts directly.
     */
    public final void subscribeConnection(Connection connection) {
        if (subscriptionNames != null) {
            new AlertDialog.Builder(requireContext()).setTitle(R.string.haf_pushdialog_set_connection_alert)
                    .setMessage(StringUtils.getConSubscriptionMessage(requireContext(), subscriptionNames))
                    .setPositiveButton(R.string.haf_ok, (dialog, which) -> onConnectionAlertConfirmed(connection, dialog, which))
                    .setNegativeButton(R.string.haf_cancel, (dialog, which) -> dismissCancelledAlert(dialog, which)).show();
        } else {
            setupConnectionPush(connection);
        }
    }

    /**
     * A reminder needs a selected connection that has not expired; otherwise a toast explains
     * this. Walk-only connections get an explanation dialog instead. In all other cases the
     * reminder view model is filled with a reminder built from the connection and request params,
     * and the reminder settings screen opens scoped to this fragment's identity hash.
     */
    public final void addReminder() {
        Connection connection = getSelectedConnection();
        if (connection == null || isExpired(connection)) {
            UiUtils.showToast(requireContext(), R.string.haf_navigation_reminder_expiration_message);
            return;
        }
        if (isWalkOnly(connection)) {
            new AlertDialog.Builder(requireContext()).setTitle(R.string.haf_pushdialog_set_reminder)
                    .setMessage(R.string.haf_connection_subscription_disabled)
                    .setPositiveButton(R.string.haf_ok, (dialog, which) -> dismissReminderNotice(dialog, which)).show();
        } else {
            reminderViewModel.setAlert(AlertSettings.createConnectionReminder(requireContext(), connection, requestParams), true);
            ReminderSettingsScreen reminderScreen = ReminderSettingsScreen.newInstance(ViewModelExtensions.identityHash(this));
            getViewModelScope().navigateTo(reminderScreen, 7);
        }
    }

    /**
     * Opens the info tab of the tapped stop. The time passed along comes from resolveDepartureTime
     * and may be null.
     */
    public final void openLocationInfo(Connection connection, Stop2 location) {
        LocationOverviewFragment screen = LocationScreenFactory.createForLocation(
                new LocationScreenTabsParams(LocationTab.INFO), location.getLocation(),
                resolveDepartureTime(connection, location));
        getViewModelScope().navigateTo(screen, 7);
    }

    /**
     * The message view starts as a ViewStub. The first call inflates it, which takes the stub out
     * of the hierarchy, so later calls find no stub and look the view up by
     * subscription_state_message. applyUiState hides that same view.
     */
    public final void bindSubscriptionMessage(View container, String message, int imageRes) {
        View view;
        if (container.findViewById(R.id.stub_subscription_state_message) != null) {
            view = ((ViewStub) container.findViewById(R.id.stub_subscription_state_message)).inflate();
        } else {
            view = container.findViewById(R.id.subscription_state_message);
        }
        if (view != null) {
            ((ImageView) view.findViewById(R.id.attribute_icon)).setImageResource(imageRes);
            ((TextView) view.findViewById(R.id.attribute_text)).setText(message);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collects the route's geo points for the TRM banners, in order: each section's origin, its
     * GIS points when it has GIS context, then its destination. Example: two sections, the first
     * with 3 GIS points and the second without, give 7 points: origin, 3 points and destination of
     * the first, then origin and destination of the second.
     */
    public final void updateTrm(Connection connection) {
        if (connection != null && isAdded()) {
            TrmLocationRequest trmController = createTrmController();
            // createTrmController can be overridden; a null result skips the banners.
            if (trmController == null) {
                return;
            }
            ArrayList<GeoPoint> geoPoints = new ArrayList<>();
            for (ConSection section : connection.getSections()) {
                GisData richSection = section.getGisData();
                geoPoints.add(section.getOrigin().getLocation().getGeoPoint());
                if (richSection.hasGisContext()) {
                    geoPoints.addAll(richSection.getGeoPoints());
                }
                geoPoints.add(section.getDestination().getLocation().getGeoPoint());
            }
            TrmController.showBanners(requireActivity(), trmController, geoPoints,
                    (ViewGroup) requireActivity().findViewById(de.talnolor.common.R.id.trm_main_container_top),
                    (ViewGroup) requireActivity().findViewById(de.talnolor.common.R.id.trm_main_container_bottom));
        }
    }

    /**
     * Hands the ticket request built from the connection and ticketUrl to HandyTicketProvider. A
     * synced provider is asked at once. Otherwise tickets are synced on a new background thread
     * first, and the check then runs on the UI thread. Either way the screen goes back afterwards,
     * also after the error dialog when the request cannot run. reset is called only in the
     * already-synced failure path.
     */
    public void buyTicket(Connection connection, String ticketUrl) {
        String request = HandyTicketProvider.buildAuskunftRequest(connection, ticketUrl);
        HandyTicketProvider provider = new HandyTicketProvider(requireActivity());
        if (provider.isSynced()) {
            if (provider.canExecute(1, request)) {
                provider.execute(1, request);
                getViewModelScope().goBack();
            } else {
                provider.reset();
                new AlertDialog.Builder(requireContext()).setMessage(R.string.haf_vbb_ticket_chooser_error).setCancelable(true)
                        .setPositiveButton(R.string.haf_ok, null).create().show();
                getViewModelScope().goBack();
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    provider.syncTickets();
                    runOnUi(() -> {
                        if (provider.canExecute(1, request)) {
                            provider.execute(1, request);
                            getViewModelScope().goBack();
                        } else {
                            new AlertDialog.Builder(requireContext())
                                    .setMessage(R.string.haf_vbb_ticket_chooser_error).setCancelable(true).setPositiveButton(R.string.haf_ok, null).create().show();
                            getViewModelScope().goBack();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Does nothing without a selection or once the destination is reached. There are three cases.
     * If this connection is already navigated, the navigation map opens. If the manager is started
     * but not for this connection, the user is asked to stop it and navigation starts on confirm.
     * If nothing is running, permissions are checked in the background before starting.
     */
    public final void startNavigation(BaseNavigationManager manager) {
        Connection connection = getSelectedConnection();
        if (connection != null && !NavigationUtils.isDestinationReached(connection)) {
            if (isNavigationActive(manager, connection)) {
                openNavigationMap();
            } else if (manager.isStarted()) {
                NavigationUtils.showStopNavigationDialog(getContext(), true, new NavigationUtils.NavigationDialogListener() {
                    @Override
                    public void onDeclined() {
                    }

                    @Override
                    public void onConfirmed() {
                        startNavigationTo(connection, manager);
                    }
                });
            } else {
                ConcurrencyUtils.runOnBackgroundThread(() -> checkNavigationAndStart(manager, connection));
            }
        }
    }

    /**
     * Runs maybeShowPushSetup on a background thread; applySaveOptions uses it after storing the
     * connection.
     */
    public final void checkPushSetup(Connection connection) {
        ConcurrencyUtils.runOnBackgroundThread(() -> maybeShowPushSetup(connection));
    }

    /**
     * Connects the tariff section to TariffViewModel. Every observer uses the view lifecycle
     * owner, so observers stop with the view and are added again on each onCreateView. Each link
     * button takes its click listener, text and visibility from the matching LiveData. The
     * info-box list's visibility is bound to getShowNoEntriesHint.
     */
    public final void bindTariffViews() {
        stickyContainer = rootView.findViewById(R.id.button_external_content_sticky_container);
        Button stickyButton = (Button) rootView.findViewById(R.id.button_external_content_sticky);
        Button externalContentButton = (Button) rootView.findViewById(R.id.button_external_content);
        Button tariffListButton = (Button) rootView.findViewById(R.id.button_show_tariff_list);
        RecyclerView tariffList = (RecyclerView) rootView.findViewById(R.id.list_overview_tariff);
        RecyclerView infoBoxGroups = (RecyclerView) rootView.findViewById(R.id.list_tariff_infobox_groups);
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        tariffViewModel.getSecondaryLink().observe(viewLifecycleOwner, link -> bindSecondaryLink(tariffListButton, link));
        tariffViewModel.getPrimaryLink().observe(viewLifecycleOwner, link -> bindPrimaryLink(externalContentButton, link));
        tariffViewModel.getTertiaryLink().observe(viewLifecycleOwner, link -> bindTertiaryLink(stickyButton, link));
        BindingUtils.bindVisibleOrGone(stickyContainer, viewLifecycleOwner, tariffViewModel.isTertiaryLinkValid());
        BindingUtils.bindVisibleOrGone(externalContentButton, viewLifecycleOwner, tariffViewModel.isAltLinkValid());
        BindingUtils.bindVisibleOrGone(tariffListButton, viewLifecycleOwner, tariffViewModel.isSecondaryLinkValid());
        BindingUtils.bindVisibleOrGone(tariffList, viewLifecycleOwner, tariffViewModel.isTariffListVisible());
        BindingUtils.bindVisibleOrGone(infoBoxGroups, viewLifecycleOwner, tariffViewModel.getShowNoEntriesHint());
        BindingUtils.bindText(stickyButton, viewLifecycleOwner, tariffViewModel.getTertiaryLinkText());
        BindingUtils.bindText(externalContentButton, viewLifecycleOwner, tariffViewModel.getPrimaryLinkText());
        BindingUtils.bindText(tariffListButton, viewLifecycleOwner, tariffViewModel.getSecondaryLinkText());
        tariffViewModel.getTariffInfo().observe(viewLifecycleOwner, list -> setupTariffList(tariffList, list));
        // In the SIMPLE tariff layout, the tariff list gets a transparent background.
        if (MainConfig.getInstance().getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE) {
            tariffList.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.haf_transparent));
        }
        tariffViewModel.getTariffEntries().observe(viewLifecycleOwner, groups -> setupTariffInfoBoxes(infoBoxGroups, groups));
    }

    /**
     * At most one of the two toolbar actions is visible. The list action shows while the map is
     * shown; otherwise the map action shows, and only when DETAILS_MAP_COMMAND is set.
     */
    public final void updateMenuVisibility() {
        if (!mapShown) {
            mapMenuAction.setVisible(AppConfig.getInstance2().getBoolean("DETAILS_MAP_COMMAND", false));
            listMenuAction.setVisible(false);
        } else {
            listMenuAction.setVisible(true);
            mapMenuAction.setVisible(false);
        }
    }

    public final void updateAlternativesButton(Connection connection) {
        boolean offline = isHybridOffline();
        boolean visible = false;
        // Alternatives are offered only while the time to departure is not negative and the
        // results are not hybrid offline.
        if (!offline && ConnectionUtils.getTimeToDeparture(connection) >= 0) {
            // 1: only for delayed or disturbed connections, 2: always
            int mode = AppConfig.getInstance2().getInt("DETAILS_SHOW_ALTERNATIVES_BUTTON", 0);
            // The ternary reads as follows. Mode 1 needs a problem state other than NOINFO and
            // INTIME, and any other mode shows the button only for 2. With the default 0 the
            // button stays hidden. Example: mode 1 with INTIME hides it; mode 1 with any other
            // state except NOINFO shows it.
            if (mode != 1 ? mode == 2
                    : connection.getProblemState() != TalnolorDataTypes.ProblemState.NOINFO
                    && connection.getProblemState() != TalnolorDataTypes.ProblemState.INTIME) {
                visible = true;
            }
        }
        ViewUtils.setVisible(alternativesButton, visible);
    }

    /**
     * Builds the push dialog entries in a fixed order: set or delete alert, individual settings,
     * commuter alert, messages with count, then set or delete reminders. Example: with push flag 1
     * on, an abo with 2 events, individual settings not hidden, the commuter option off and
     * reminders on without an alert, the entries are: delete alert, individual settings, messages
     * [2], set reminder.
     */
    public final ArrayList<PushDialogItem> buildMenuItems(PushAbo abo) {
        ArrayList<PushDialogItem> items = new ArrayList<>();
        MainConfig config = AppConfig.getInstance2();
        Context context = requireContext();
        boolean pushEnabled = config.isPushFlagSet(1);
        Connection connection = getSelectedConnection();
        ConnectionList connections = getSelectedJourney();
        if (pushEnabled) {
            // Without an abo, the first entry offers to set an alert; with an abo and a selection,
            // it offers deletion. An abo without a selection adds neither entry.
            if (abo == null) {
                items.add(new PushDialogItem(context.getString(R.string.haf_pushdialog_set_connection_alert),
                        () -> requestPushAlert()));
            } else if (connection != null) {
                items.add(new PushDialogItem(context.getString(R.string.haf_pushdialog_delete_connection_alert),
                        () -> onDeleteAlertClick(connection)));
            }
            if (!config.hideIndividualAlertSettings()) {
                items.add(new PushDialogItem(context.getString(R.string.haf_pushdialog_individual_alert_settings),
                        () -> onIndividualAlertClick(abo)));
            }
        }
        // The commuter entry does not depend on push flag 1. It needs a selection, the push option
        // bit two, and a subscription state other than NO.
        if (connection != null && config.isPushOptionBitTwoSet()
                && connection.getConnectionSubscriptionState() != TalnolorDataTypes.SubscriptionState.NO) {
            items.add(new PushDialogItem(context.getString(R.string.haf_pushdialog_set_commuter_alert),
                    () -> onCommuterAlertClick(connections, connection)));
        }
        if (abo != null && pushEnabled) {
            // The message count is read from PushRepository here, one reason the list is built off
            // the UI thread.
            List messages = PushRepository.getInstance().getEvents(abo.getId());
            items.add(new PushDialogItem(context.getString(R.string.haf_pushdialog_show_messages) + " ["
                    + messages.size() + "]", () -> onShowMessagesClick(abo)));
        }
        if (config.isDetailsRemindersEnabled()) {
            if (ConnectionAlertManager.getInstance(context).hasAlert(connection)) {
                items.add(new PushDialogItem(context.getString(R.string.haf_pushdialog_delete_reminders),
                        () -> deleteReminders()));
            } else {
                items.add(new PushDialogItem(context.getString(R.string.haf_pushdialog_set_change_reminder),
                        () -> addReminder()));
            }
        }
        return items;
    }

    /**
     * Uses the view lifecycle owner, so the enrichment started in updateMapForOwner is tied to the
     * current view.
     */
    public final void updateMap(Connection connection) {
        updateMapForOwner(connection, getViewLifecycleOwner());
    }

    /**
     * Cancels the selected connection's reminder through the reminder view model, then re-renders
     * so the push button reflects the change.
     */
    public final void deleteReminders() {
        AlertSettings alert = ConnectionAlertManager.getInstance(requireContext()).getAlertForConnection(getSelectedConnection());
        // An existing alert is selected first, so cancelReminder acts on the alert of this
        // connection.
        if (alert != null) {
            reminderViewModel.updateAlert(alert);
        }
        reminderViewModel.cancelReminder();
        refreshUi();
    }

    /**
     * Does nothing until a map has been bound in showMap or startNavigationTo. The route is drawn
     * twice: once at once from the plain connection, then again through onConnectionEnriched when
     * enrichAsync completes for the owner. A null connection skips the enrichment, and
     * updateMapRoute then clears the drawn route.
     */
    public final void updateMapForOwner(Connection connection, LifecycleOwner owner) {
        if (mapViewModel == null) {
            return;
        }
        if (connection != null) {
            CoreUtilsKt.awaitDeferred(ConnectionUtilsKt.enrichAsync(connection, requireContext(), owner),
                    list -> onConnectionEnriched(connection, list), owner);
        }
        updateMapRoute(connection);
    }

    /**
     * Reads the shared selection LiveData directly and returns null when nothing is selected. The
     * background steps in this class call it too.
     */
    public final Connection getSelectedConnection() {
        ConnectionWithGroup value = overviewModel.getSelectedConnection().getValue();
        return value == null ? null : value.getConnection();
    }

    /**
     * Moves the header pager to the selected connection by matching ids. An id that is not in the
     * list leaves the pager where it is.
     */
    public final void selectPagerPosition(ConnectionList connections, Connection connection) {
        if (connection != null && headPager != null) {
            int position = -1;
            // When several entries share the id, the last match wins because the loop does not
            // stop.
            for (int i = 0; i < connections.getConnectionCount(); i++) {
                if (connection.getId().equals(connections.getConnection(i).getId())) {
                    position = i;
                }
            }
            if (position < 0) {
                return;
            }
            // In RTL the pages are mirrored. Example: with 5 connections and a match at index 1,
            // page 5 - 1 - 1 = 3 is selected.
            if (isRtl) {
                position = connections.getConnectionCount() - 1 - position;
            }
            // The jump is skipped when the pager already shows that page.
            if (headPager.getCurrentItem() != position) {
                headPager.setCurrentItem(position, false);
            }
        }
    }

    public final ConnectionList getSelectedJourney() {
        ConnectionWithGroup value = overviewModel.getSelectedConnection().getValue();
        return value == null ? null : value.getData();
    }

    /**
     * The hint shows for hybrid offline results and for connections opened as offline. Its text
     * carries offlineTimestamp, the time set by onOverviewChanged or onConnectionLoaded.
     */
    public final void updateOfflineHint() {
        if (offlineText == null) {
            return;
        }
        boolean visible = isHybridOffline() || CoreUtilsKt.isItTrue(forOfflineConnection);
        offlineText.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            offlineText.setText(StringUtils.getOfflineHintText(getContext(), offlineTimestamp));
        }
    }

    /**
     * With a selection and no aboId known to the repository, a connection abo derived from the
     * selection is returned instead of the argument's id. Example: an id passed through withAbo
     * that PushRepository no longer holds yields the connection abo. Without a selection, the abo
     * stored under aboId is looked up.
     */
    public final PushAbo getPushAboForView() {
        Connection connection = getSelectedConnection();
        PushRepository repository = PushRepository.getInstance();
        if (connection != null) {
            String id = aboId;
            if (id == null || !repository.hasAbo(id)) {
                return repository.createConnectionAbo(connection);
            }
        }
        return repository.getAbo(aboId);
    }

    public void refreshPushButton() {
        ConcurrencyUtils.runOnBackgroundThread(() -> updatePushButtonState());
    }

    /**
     * A value of -1 or below marks a missing time. The departure time is preferred, then the
     * arrival time, and the chosen value is set on the connection's departure date. With neither,
     * REQUEST_NOW_SETS_NOW_MODE (default true) yields null; otherwise the current time is used.
     * Example: departure -1 and arrival 600 give the departure date with time 600.
     */
    public final DateTimeValue resolveDepartureTime(Connection connection, Stop2 stop) {
        int time;
        if (stop.getDepartureTime() > -1) {
            time = stop.getDepartureTime();
        } else {
            if (stop.getArrivalTime() <= -1) {
                if (AppConfig.getInstance2().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                    return null;
                }
                return new DateTimeValue();
            }
            time = stop.getArrivalTime();
        }
        return connection.getDepartureDate().withTime(time);
    }

    /**
     * Decides whether this connection can be subscribed and binds the matching message into view.
     * It sets subscriptionDisabled, and sets subscriptionNames when only part of the journeys is
     * listed. applyUiState, handlePushRequest and subscribeConnection read both afterwards.
     */
    public final void updateSubscriptionState(Connection connection, View view) {
        // When isPushFlagSet(Integer.MAX_VALUE) is false, the method returns before touching
        // either field, so both keep their previous values.
        if (!AppConfig.getInstance2().isPushFlagSet(Integer.MAX_VALUE)) {
            return;
        }
        // In NEGATIVE mode the message lists the journeys that cannot be subscribed; otherwise it
        // lists those that can, found by index.
        boolean negative = AppConfig.getInstance2().getConsectionSubscriptionInfoText() == MainConfig.ConsectionSubscriptionInfoTextMode.NEGATIVE;
        List<JourneyConSection> unselectedJourneys = new LinkedList<>();
        List<Integer> journeyIndices = new LinkedList<>();
        int journeyCount = 0;
        // Counts journey sections and collects those that cannot be subscribed; journeyIndices
        // stays empty in NEGATIVE mode. Example: sections [non-journey, journey A subscribable,
        // journey B not subscribable] give journeyCount 2, unselectedJourneys [B] and indices [1,
        // 2].
        for (int i = 0; i < connection.getSectionCount(); i++) {
            if (connection.getSection(i) instanceof JourneyConSection) {
                journeyCount++;
                if (!negative) {
                    journeyIndices.add(Integer.valueOf(i));
                }
                if (!connection.getSection(i).isSubscribable()) {
                    unselectedJourneys.add((JourneyConSection) connection.getSection(i));
                }
            }
        }
        // The flag is reset on every pass before the early returns, so a connection that was
        // disabled earlier does not stay disabled. subscriptionNames is reset here as well.
        subscriptionDisabled = false;
        subscriptionNames = null;
        // With per-section subscription off and at least one journey, the method stops here with
        // the flag cleared and no names.
        if (!AppConfig.getInstance2().isConsectionSubscriptionEnabled() && journeyCount > 0 && requestParams != null) {
            return;
        }
        // && binds tighter than ||. This branch runs when neither push flag 1 nor 2 is set, or,
        // with request params present, when push is hidden for the connection or at least one
        // journey is subscribable. Otherwise subscription is disabled: for example when every
        // journey is unsubscribable and request params exist, or when a push flag is set and
        // request params are null.
        if (!AppConfig.getInstance2().isPushFlagSet(1) && !AppConfig.getInstance2().isPushFlagSet(2)
                || (isPushHiddenFor(connection) || journeyCount != unselectedJourneys.size()) && requestParams != null) {
            // Names are produced only when some journey cannot be subscribed. With every journey
            // subscribable, subscriptionNames stays null and no message is bound.
            if (!unselectedJourneys.isEmpty()) {
                if (negative) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < unselectedJourneys.size(); i++) {
                        JourneyConSection journey = unselectedJourneys.get(i);
                        String journeyDirection = StringUtils.getJourneyDirection(journey);
                        String direction = !TextUtils.isEmpty(journeyDirection)
                                ? " " + requireContext().getString(R.string.haf_title_stationlist_direction) + " "
                                + journeyDirection : "";
                        builder.append(journey.getName());
                        builder.append(direction);
                        builder.append(", ");
                    }
                    // Drops the trailing separator: "A, B, " becomes "A, B". With no names the
                    // builder stays empty.
                    if (builder.length() >= 2) {
                        builder = new StringBuilder((String) builder.subSequence(0, builder.length() - 2));
                    }
                    bindSubscriptionMessage(view, requireContext()
                                    .getString(R.string.haf_connection_subscription_sub_negative, builder.toString()),
                            R.drawable.haf_subscription);
                    subscriptionNames = builder.toString();
                } else {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < journeyIndices.size(); i++) {
                        // Only subscribable journeys are named. Example: indices [1, 2] where only
                        // section 1 is subscribable give just that section's name.
                        ConSection section = connection.getSection(journeyIndices.get(i));
                        if (section.isSubscribable()) {
                            builder.append(section.getName());
                            builder.append(", ");
                        }
                    }
                    StringBuilder names = builder.length() >= 2
                            ? new StringBuilder((String) builder.subSequence(0, builder.length() - 2)) : builder;
                    bindSubscriptionMessage(view, view.getContext().getString(R.string.haf_connection_subscription_sub,
                            names.toString()), R.drawable.haf_subscription);
                    subscriptionNames = names.toString();
                }
            }
        } else {
            // Disabled case: a different icon and text, and subscriptionNames stays null.
            subscriptionDisabled = true;
            bindSubscriptionMessage(view, view.getContext().getString(R.string.haf_connection_subscription_disabled),
                    R.drawable.haf_subscription_disabled);
        }
    }

    /**
     * Handler of the map menu action; ignored while a switch animation runs. While this connection
     * is navigated, the action is disabled and the navigation map opens; onStart enables the
     * action again.
     */
    public final void onMapPressed() {
        if (animating) {
            return;
        }
        Webbug.trackEvent("map-pressed");
        if (navigating) {
            mapMenuAction.setEnabled(false);
            openNavigationMap();
        } else {
            showMap(true);
        }
    }

    /**
     * Observer of detailsModel's refreshing state. true clears the tariff data and shows the
     * progress bar. false rebuilds the tariff list and info-box groups from the selected
     * connection's tariff and hides the progress bar. The quick action visibility is applied in
     * both cases.
     */
    public final void updateTariffs(boolean loading) {
        Connection connection = getSelectedConnection();
        if (loading) {
            tariffViewModel.postResult(null, null);
            ViewUtils.setVisible(tariffProgress, true);
        } else if (connection != null) {
            TariffList tariffList = TariffConverter.buildTariffResult(requireContext(), connection.getTariff(), true, connection);
            List<TariffInfoBoxGroupDefinition> groups = TariffConverter.buildSections(requireContext(), connection.getTariff(), connection);
            tariffViewModel.postResult(tariffList, groups);
            ViewUtils.setVisible(tariffProgress, false);
        }
        quickActions.applyVisibility(quickActionState);
    }

    /**
     * With mapActionAsBack set, this screen goes back instead of pushing a new navigation map.
     */
    public final void openNavigationMap() {
        if (mapActionAsBack) {
            getViewModelScope().goBack();
        } else {
            getViewModelScope().navigateTo(new NavigationMapScreen.Builder().setDetailsActionAsBack(true).build(), 7);
        }
    }

    public final void updateTariffState(Connection connection) {
        // Tariff data is built when the connection has a tariff; its external tariff links are
        // part of that tariff data.
        if (connection.getTariff() != null) {
            updateTariffs(false);
        }
        // A reload of the tariffs is requested only when the tariff asks for it and the refresh
        // mode is CON_DETAILS.
        if (connection.getTariff() != null && connection.getTariff().getReloadTariffs()
                && AppConfig.getInstance2().getTariffRefreshMode() == MainConfig.TariffRefreshMode.CON_DETAILS) {
            detailsModel.updateTariffs(connection);
        }
    }

    /**
     * Always stores the connection, even when it has expired. A push setup and a reminder are
     * added only for a connection that has not expired. Example: push true, reminder true and
     * expired store the connection only.
     */
    public final void applySaveOptions(boolean push, boolean reminder) {
        Connection connection = getSelectedConnection();
        if (connection == null) {
            return;
        }
        boolean expired = isExpired(connection);
        storeConnection(connection);
        if (push && !expired) {
            checkPushSetup(connection);
        }
        if (reminder && !expired) {
            TrackingUtils.trackReminderEvent(1, AlertSettings.AlertType.CONNECTION_REMINDER);
            ConnectionAlertManager.getInstance(requireContext())
                    .addAlert(AlertSettings.createConnectionReminder(getContext(), connection, requestParams));
        }
    }

    /**
     * Posts applyUiState to the UI thread, so callbacks on any thread can use this method.
     */
    public final void refreshUi() {
        runOnUi(() -> applyUiState());
    }

    /**
     * Sets requestParams only once, so later lists keep the first value. From a list, a new
     * ConnectionRequest is built from the list's request.
     */
    public final void initRequestParams(ConnectionList connections, Connection connection) {
        if (requestParams != null) {
            return;
        }
        if (connections != null) {
            requestParams = new ConnectionRequest(connections.getRequest());
        } else if (connection != null) {
            // Without a connection list, params are built from the connection's origin and
            // destination locations, with null as the third argument.
            requestParams = new ConnectionRequest(connection.getOrigin().getLocation(), connection.getDestination().getLocation(), null);
        }
    }

    /**
     * True when the connection has either a push subscription or a local connection alert. False
     * without a connection or without a context, for example while the fragment is detached.
     */
    public final boolean hasPushSubscription(Connection connection) {
        if (connection == null) {
            return false;
        }
        Context context = getContext();
        if (context == null) {
            return false;
        }
        boolean subscribed = PushRepository.getInstance().isSubscribed(connection);
        boolean hasAlert = ConnectionAlertManager.getInstance(context).hasAlert(connection);
        return subscribed || hasAlert;
    }

    /**
     * Guards the list/map switch. showConnectionList and animated showMap set it; it is cleared
     * 300 ms after a fade ends, on non-animated showMap and in onPause. While true, onMapPressed
     * and showConnectionList do nothing.
     */
    public volatile boolean animating;
    /**
     * Push alert chosen in the save options dialog.
     */
    public boolean alertRequested = false;
    /**
     * Reminder chosen in the save options dialog.
     */
    public boolean reminderRequested = false;

    /**
     * A connection counts as expired two hours after its departure.
     */
    public final boolean isExpired(Connection connection) {
        // Example: a departure at 10:00 counts as expired from 12:00 onward.
        return connection.getDepartureDate().withTime(connection.getOrigin().getDepartureTime()).plusMinutes2(120).isBeforeNow();
    }

    /**
     * All three conditions must hold: background navigation enabled, the connection present in the
     * active connection repository, and the manager started. A started manager alone is not
     * enough.
     */
    public final boolean isNavigationActive(BaseNavigationManager manager, Connection connection) {
        return AppConfig.getInstance2().isNavigationInBackground()
                && History.getActiveConnectionRepository().getItem(connection) != null
                && manager.isStarted();
    }

    /**
     * Despite its name, the check also covers bike-only and car-only connections; a null
     * connection counts as not walk-only.
     */
    public final boolean isWalkOnly(Connection connection) {
        return connection != null
                && (connection.getGisType() == TalnolorDataTypes.ConnectionGisType.WALKONLY
                || connection.getGisType() == TalnolorDataTypes.ConnectionGisType.BIKEONLY
                || connection.getGisType() == TalnolorDataTypes.ConnectionGisType.CARONLY);
    }

    public final boolean isPushHiddenFor(Connection connection) {
        // With PUSH_HIDE_FOR_IV_CONNECTIONS set, push is hidden for walk-only connections and when
        // there is no connection.
        return AppConfig.getInstance2().getBoolean("PUSH_HIDE_FOR_IV_CONNECTIONS", false)
                && (connection == null || isWalkOnly(connection));
    }

    public final boolean isHybridOffline() {
        ConnectionList journey = getSelectedJourney();
        // Only the hybrid search method reports offline, and only for a journey list that the
        // offline kernel served.
        return AppConfig.getInstance2().getSearchMethod() == MainConfig.SearchMethod.HYBRID && journey instanceof KernelConnectionList;
    }

    public final boolean canRefresh() {
        // Refresh needs the config switch and a non-offline result. onCreate uses it for the
        // refresh menu action, applyUiState for swipe refresh.
        return AppConfig.getInstance2().isRefreshDetailScreenEnabled() && !isHybridOffline();
    }

    /**
     * The link is given the current selection and request params before TariffLinks opens it; a
     * null link is ignored.
     */
    public final void openExternalLink(ExternalLink link) {
        if (link != null) {
            link.setConnection(getSelectedConnection());
            link.setRequestParams(requestParams);
            TariffLinks.openLink(requireActivity(), link, getViewModelScope(), "tariffcontent-pressed");
        }
    }

    /**
     * Saves to history, marks the save button as saved and confirms with a snackbar anchored on
     * the content container.
     */
    public final void storeConnection(Connection connection) {
        saveToHistory(connection);
        quickActions.setSaveButtonState(true);
        SnackbarUtils.createSnackbar(contentContainer, R.string.haf_toast_connection_stored, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Hands the connection and request params to the manager, then either goes back
     * (mapActionAsBack) or opens a new navigation map. In the second case mapViewModel is rebound
     * to that map and navigatedConnection is set, so the lifecycle observer draws the route on
     * ON_CREATE and removes it on ON_DESTROY.
     */
    public final void startNavigationTo(Connection selectedConnection, BaseNavigationManager manager) {
        manager.setConnection(selectedConnection, requestParams);
        quickActions.setNavigateButtonState(true);
        if (mapActionAsBack) {
            getViewModelScope().goBack();
        } else {
            NavigationMapScreen navigationMapScreen = new NavigationMapScreen.Builder().setDetailsActionAsBack(true).build();
            mapViewModel = MapViewModel.forScreen(requireActivity(), navigationMapScreen);
            navigatedConnection = selectedConnection;
            navigationMapScreen.getLifecycle().addObserver(lifecycleObserver);
            getViewModelScope().navigateTo(navigationMapScreen, 7);
        }
        Webbug.trackEvent("navigation-started");
    }

    public final void deleteConnectionAlert(Connection connection) {
        // The dialog is created on the UI thread. deletePushAbo then runs in the background and
        // touches the dialog only through runOnUi.
        LoadingDialog dialog = new LoadingDialog(requireContext());
        ConcurrencyUtils.runOnBackgroundThread(() -> deletePushAbo(connection, dialog));
    }

    /**
     * Creates an interval abo and opens the interval screen with it in the scoped push view model.
     * The connection's checksum within its list serves as search context, or null without a list.
     * A null abo shows the missing-data message instead.
     */
    public final void createPushAbo(ConnectionList selectedConnectionList, Connection selectedConnection) {
        String searchContext = selectedConnectionList == null ? null
                : selectedConnectionList.getConnectionChecksum(selectedConnection);
        IntervalPushAbo abo = PushAboFactory.createIntervalAbo(requireContext(), selectedConnection, requestParams, false,
                searchContext);
        if (abo == null) {
            PushUtils.showMissingDataMessage(getContext(), false);
            return;
        }
        pushViewModel.applyAbo(abo, true);
        PushIntervalScreen screen = PushIntervalScreen.newInstance(scopeName, null);
        getViewModelScope().navigateTo(screen, 7);
    }

    /**
     * Three outcomes. A disabled subscription only shows a notice. Partial coverage
     * (subscriptionNames set) asks for confirmation and creates the abo on OK. Otherwise the abo
     * is created at once.
     */
    public final void handlePushRequest(ConnectionList selectedConnectionList, Connection selectedConnection) {
        if (subscriptionDisabled) {
            new AlertDialog.Builder(requireContext()).setTitle(R.string.haf_pushdialog_set_connection_alert)
                    .setMessage(R.string.haf_connection_subscription_disabled)
                    .setPositiveButton(R.string.haf_ok, (dialog, which) -> dismissSetAlertNotice(dialog, which)).show();
        } else if (subscriptionNames != null) {
            new AlertDialog.Builder(requireContext()).setTitle(R.string.haf_pushdialog_set_connection_alert)
                    .setMessage(StringUtils.getConSubscriptionMessage(requireContext(), subscriptionNames))
                    .setPositiveButton(R.string.haf_ok, (dialog, which) -> dismissAndCreatePushAbo(selectedConnectionList, selectedConnection, dialog, which))
                    .setNegativeButton(R.string.haf_cancel, (dialog, which) -> dismissCancelled(dialog, which)).show();
        } else {
            createPushAbo(selectedConnectionList, selectedConnection);
        }
    }

    /**
     * A null abo is ignored; otherwise the abo's message list opens.
     */
    public final void openPushMessages(PushAbo abo) {
        if (abo == null) {
            return;
        }
        getViewModelScope().navigateTo(PushMessageListScreen.newInstance(abo), 7);
    }

    /**
     * Builds the push dialog in the background; see loadPushItems.
     */
    public final void loadPushMenu() {
        ConcurrencyUtils.runOnBackgroundThread(() -> loadPushItems());
    }

    /**
     * Stops without a context, with a disabled subscription (notice dialog), or with no selection
     * or an expired one (toast). With no aboId, a fresh connection abo is built here on the UI
     * thread; a null result shows the missing-data message. The rest runs in savePushAbo on a
     * background thread.
     */
    public final void openPushSettings(String aboId) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (subscriptionDisabled) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.haf_pushdialog_set_connection_alert)
                    .setMessage(R.string.haf_connection_subscription_disabled)
                    .setPositiveButton(R.string.haf_ok, (dialog, which) -> dismissDisabledNotice(dialog, which))
                    .show();
            return;
        }
        Connection selectedConnection = getSelectedConnection();
        if (selectedConnection == null || isExpired(selectedConnection)) {
            UiUtils.showToast(context, R.string.haf_navigation_reminder_expiration_message);
            return;
        }
        PushAbo abo = null;
        if (aboId == null) {
            abo = PushAboFactory.createConnectionAbo(context, selectedConnection, requestParams, true);
            if (abo == null) {
                PushUtils.showMissingDataMessage(context, false);
                return;
            }
        }
        PushAbo finalAbo = abo;
        ConcurrencyUtils.runOnBackgroundThread(() -> savePushAbo(finalAbo, aboId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.haf_title_conn_details);
        enableDefaultMenuActions();
        Bundle arguments = requireArguments();
        // scopeName comes from the arguments or defaults to this fragment's identity hash. It keys
        // the push view model shared with the push screens opened from here.
        scopeName = arguments.getString("ScopedViewModels.scopeName", ViewModelExtensions.identityHash(this));
        mapActionAsBack = arguments.getBoolean("de.talnolor.arguments.details.mapActionAsBack");
        // The argument is read only while the field is still unset, so a value already set on this
        // instance is kept.
        if (forOfflineConnection == null) {
            forOfflineConnection = arguments.getBoolean("de.talnolor.arguments.details.forOfflineconnection");
        }
        aboId = arguments.getString("de.talnolor.arguments.details.aboId");
        // The push view model is scoped by scopeName, and PushSubscribeScreen and
        // PushIntervalScreen receive the same scopeName. The other view models are bound to this
        // fragment.
        pushViewModel = ViewModelExtensions.scopedViewModelProvider(requireActivity(), this, scopeName)
                .get(PushEditViewModel.class);
        reminderViewModel = ViewModelExtensions.viewModelProvider(this).get(NotificationReminderViewModel.class);
        tariffViewModel = ViewModelExtensions.viewModelProvider(this).get(TariffViewModel.class);
        // Receives the result of the subscribe screen opened in showSubscriptionResult.
        FragmentResultManager.INSTANCE.registerListener("connDetailSubscriptionComplete", this,
                (requestKey, result) -> onSubscriptionResult(requestKey, result));
        overviewModel = ConnectionOverviewViewModel.getInstance(requireActivity(), this);
        detailsModel = ViewModelExtensions.viewModelProvider(this).get(ConnectionDetailsViewModel.class);
        if (arguments.getString("de.talnolor.arguments.details.requestParams") != null) {
            requestParams = (ConnectionRequest) ParcelUtilsKt.getRequestParams(arguments,
                    "de.talnolor.arguments.details.requestParams");
        }
        isRtl = AppUtils.isRtl(requireContext());
        MessageMapping mapping = MessageMapping.getInstance(getContext());
        headerAdapter = new LocationListAdapter<>(getContext(), mapping.getContainer("ConnectionDetailsHeader"), null);
        footerAdapter = new LocationListAdapter<>(getContext(), mapping.getContainer("ConnectionDetailsFooter"), null);
        // The refresh menu action is decided once, at creation; changes to canRefresh later do not
        // add or remove it.
        if (AppConfig.getInstance2().isButtonRefreshEnabled() && canRefresh()) {
            addMenuAction(new RefreshMenuAction(10, this::reloadConnection));
        }
        if (AppConfig.getInstance2().getBoolean("DETAILS_EXPORT_COMMAND", false)) {
            addSimpleMenuAction(R.string.haf_details_export, R.drawable.haf_action_share, 5, () -> shareConnection());
        }
        // Map and list actions toggle between inline map and list; updateMenuVisibility decides
        // which one is visible.
        mapMenuAction = addSimpleMenuAction(R.string.haf_show_map, R.drawable.haf_action_map, 5, () -> onMapPressed());
        listMenuAction = addSimpleMenuAction(R.drawable.haf_action_connection, R.string.haf_show_list,
                R.drawable.haf_action_connection, 5, () -> showConnectionList());
        updateMenuVisibility();
        // The launchers are registered in onCreate because the Activity Result API requires
        // registration before the fragment is started.
        registerLaunchers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        quickActionState = new QuickactionState();
        // Inflates the layout and caches its views in fields. Many lookups are null-checked
        // because the layout may omit those views.
        rootView = (ViewGroup) inflater.inflate(R.layout.haf_screen_connection_details, container, false);
        contentContainer = rootView.findViewById(R.id.view_connection_detail_container);
        // Pull-to-refresh exists only when the content container itself is a SwipeRefreshLayout;
        // otherwise swipeRefresh stays null everywhere.
        swipeRefresh = contentContainer instanceof SwipeRefreshLayout ? (SwipeRefreshLayout) contentContainer : null;
        headConnectionView = rootView.findViewById(R.id.connection_detail_head);
        // The header stays invisible until applyUiState or updateTabs fills it with a connection.
        headConnectionView.setVisibility(View.INVISIBLE);
        headConnectionView.setWalkInfoVisible(false);
        connectionList = rootView.findViewById(R.id.list_connection);
        upperMessageList = rootView.findViewById(R.id.rt_upper_message_list);
        lowerMessageList = rootView.findViewById(R.id.rt_lower_message_list);
        quickActions = rootView.findViewById(R.id.connection_detail_navigation_quickactions);
        tariffProgress = rootView.findViewById(R.id.progress_load_tariffs);
        View sotLayout = rootView.findViewById(R.id.sot_hint_layout);
        sotHintController = new SotHeaderView(sotLayout);
        offlineText = rootView.findViewById(R.id.text_offline);
        View alternativesButtonView = rootView.findViewById(R.id.button_show_alternatives);
        alternativesButton = alternativesButtonView;
        if (alternativesButtonView != null) {
            alternativesButtonView.setOnClickListener(new AlternativesClickListener());
        }
        headPager = rootView.findViewById(R.id.connection_detail_head_pager);
        // The pager callback turns settled swipes into new selections; see PagerChangeListener.
        headPager.registerOnPageChangeCallback(new PagerChangeListener());
        pagerScrollHelper.setViewPager(headPager);
        pagerIndicator = rootView.findViewById(R.id.connection_detail_head_pager_indicator);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new RefreshListener());
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefresh);
        }
        quickActionState = new QuickactionState();
        connectionList.setOnItemClickListener(new ConnectionItemClickListener());
        if (upperMessageList != null) {
            upperMessageList.setAdapter(headerAdapter);
            upperMessageList.setOnItemClickListener(new MessageItemClickListener(getContext()));
        }
        if (lowerMessageList != null) {
            lowerMessageList.setAdapter(footerAdapter);
            lowerMessageList.setOnItemClickListener(new MessageItemClickListener(getContext()));
        }
        if (quickActions != null) {
            quickActions.applyVisibility(quickActionState);
            quickActions.setPushListener(new PushClickListener());
            quickActions.setExportListener(new ShareClickListener());
            quickActions.setCalendarListener(new CalendarClickListener());
            quickActions.setMapListener(new MapClickListener());
            quickActions.setSaveListener(new SaveClickListener());
            quickActions.setExtContentTariffsListener(new TariffClickListener());
        }
        // When the view is recreated while the map was shown, the map is restored at once without
        // animation.
        if (mapShown) {
            showMap(false);
        }
        TextView noteText = rootView.findViewById(R.id.text_note);
        if (noteText != null) {
            Spanned text = StringUtils.getNoteText(requireContext());
            noteText.setText(text);
            // Links in the note text become tappable only when the text contains a URL span.
            if (TalnolorTextUtils.containsUrlSpan(text)) {
                noteText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        TextView textLegend = rootView.findViewById(R.id.text_legend);
        if (MainConfig.getInstance().getDelayedTimeFormat() == MainConfig.DelayedTimeFormat.REAL_ICON) {
            ViewUtils.setTextAndVisibility(textLegend, StringUtils.getRealTimeNoteText(requireContext()));
        }
        // Tariff bindings must exist before the first connection arrives through the selection
        // observer below.
        bindTariffViews();
        connectionAdapter = new ConnectionDetailsAdapter2(requireActivity(), getViewModelScope(), getViewLifecycleOwner());
        // The adapter's connection callback refreshes the TRM banners.
        connectionAdapter.setConnectionListener(connection -> updateTrm(connection));
        connectionAdapter.setProductListener(new ConnectionAdapterListener());
        connectionAdapter.setSectionListener(new ConnectionActionListener());
        connectionAdapter.startTimer();
        connectionList.setAdapter(connectionAdapter);
        // The selection observer drives the whole screen through onOverviewChanged. The
        // detailsModel observers below feed loading, tariff refresh, reload results and errors.
        overviewModel.getSelectedConnection().observe(getViewLifecycleOwner(), update -> onOverviewChanged(update));
        addBackAction(() -> clearSelectionOnBack());
        detailsModel.getLoading().observe(getViewLifecycleOwner(), value -> setLoading((boolean) value));
        detailsModel.getRefreshing().observe(getViewLifecycleOwner(), value -> updateTariffs((boolean) value));
        EventKt.observeEvent(detailsModel.getConnection(), getViewLifecycleOwner(), connection -> onConnectionLoaded(connection));
        EventKt.observeEvent(detailsModel.getError(), getViewLifecycleOwner(), error -> showConnectionError(error));
        return rootView;
    }

    @Override
    public void onDestroy() {
        // mapFragment is dropped so showMap builds a new map for a new instance. The permission
        // launchers are unregistered.
        super.onDestroy();
        mapFragment = null;
        if (pushPermissionLauncher != null) {
            pushPermissionLauncher.unregister();
        }
        if (notificationPermissionLauncher != null) {
            notificationPermissionLauncher.unregister();
        }
        if (navigationPermissionLauncher != null) {
            navigationPermissionLauncher.unregister();
        }
    }

    @Override
    public void onDestroyView() {
        // All listeners set in onCreateView are removed and the adapter releases its views, so
        // nothing keeps references to the destroyed view.
        super.onDestroyView();
        if (quickActions != null) {
            quickActions.setPushListener(null);
            quickActions.setExportListener(null);
            quickActions.setCalendarListener(null);
            quickActions.setMapListener(null);
            quickActions.setNavigateListener(null);
            quickActions.setSaveListener(null);
            quickActions.setExtContentTariffsListener(null);
        }
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(null);
        }
        if (connectionList != null) {
            connectionList.setOnItemClickListener(null);
        }
        if (lowerMessageList != null) {
            lowerMessageList.setOnItemClickListener(null);
        }
        if (upperMessageList != null) {
            upperMessageList.setOnItemClickListener(null);
        }
        if (pagerIndicator != null) {
            pagerIndicator.setupWithViewPager(null);
        }
        if (connectionAdapter != null) {
            connectionAdapter.clearViews();
        }
        connectionAdapter = null;
    }

    @Override
    public void onPause() {
        // The adapter's timer is stopped before super.onPause. animating is cleared so an
        // interrupted fade does not leave the list/map switch blocked.
        if (connectionAdapter != null) {
            connectionAdapter.stopTimer();
        }
        super.onPause();
        animating = false;
    }

    @Override
    public void onResume() {
        // Each resume refreshes the TRM banners and the UI, restarts the adapter's timer and
        // registers the string event observer under this class's name.
        super.onResume();
        Webbug.trackScreen(requireActivity(), "tripplanner-details");
        SmartReviewManager.getInstance(requireContext()).logTriggerEvent(3);
        updateTrm(getSelectedConnection());
        refreshUi();
        if (connectionAdapter != null) {
            connectionAdapter.startTimer();
        }
        EventKt.observeEvent(AppEvents.INSTANCE.getDefaultStringEvent(), getViewLifecycleOwner(),
                "de.talnolor.ui.planner.screen.ConnectionDetailsScreen", eventName -> onRefreshEvent(eventName));
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new NavigationStateListener is attached each time the fragment starts. mapMenuAction
        // is re-enabled here after onMapPressed disabled it for the navigation map.
        NavigationManagerProvider.requestManager(this, manager -> onNavigationManagerAvailable(manager));
        mapMenuAction.setEnabled(true);
    }

    @Override
    public void onStop() {
        // Detaches the listener attached in onNavigationManagerAvailable, so the manager holds no
        // reference to this screen while it is stopped.
        super.onStop();
        if (navigationListener != null) {
            navigationListener.detach();
        }
        navigationListener = null;
    }

    /**
     * Subscribes the connection's abo through PushSubscribe. The loading dialog is shown on
     * onStart and dismissed on success, with a snackbar and UI refresh, or on error, with a toast.
     * Cancelling the dialog cancels the request. A null abo shows the missing-data message and
     * sends nothing.
     */
    public final void setupConnectionPush(Connection connection) {
        PushSubscribe pushSubscribe = new PushSubscribe(requireContext(), this);
        LoadingDialog messageDialog = new LoadingDialog(requireContext());
        messageDialog.setOnCancelListener(dialog -> cancelPushSubscribe(pushSubscribe, dialog));
        PushAbo abo = PushAboFactory.createConnectionAbo(getContext(), connection, requestParams, true);
        if (abo == null) {
            PushUtils.showMissingDataMessage(getContext(), false);
            return;
        }
        pushSubscribe.subscribeAbo(abo, new RequestListener() {

            private void dismissAndShowSuccess(LoadingDialog holder) {
                Snackbar.make(rootView, R.string.haf_push_setup_success, Snackbar.LENGTH_SHORT).show();
                holder.dismiss();
                refreshUi();
            }

            private void dismissAndShowError(LoadingDialog holder, CharSequence text) {
                holder.dismiss();
                UiUtils.showToast(getContext(), text);
            }

            private void showSetAlertTitle(LoadingDialog holder) {
                holder.setMessage(requireContext().getString(R.string.haf_pushdialog_set_connection_alert));
                holder.show();
            }

            @Override
            public void onSuccess2() {
                runOnUi(() -> dismissAndShowSuccess(messageDialog));
                // Push tracking runs directly in the callback; only the UI work is posted with
                // runOnUi.
                TrackingUtils.trackPushEvent(1, abo);
            }

            @Override
            public void onError(CharSequence text) {
                runOnUi(() -> dismissAndShowError(messageDialog, text));
            }

            @Override
            public void onStart() {
                runOnUi(() -> showSetAlertTitle(messageDialog));
            }
        });
    }

    /**
     * Entry point of the set-alert item in the push dialog. A disabled subscription shows a
     * notice. A selected connection that has not expired goes through runIfUserHasAgreed with
     * pushPermissionLauncher, which continues in onPushPermissionResult. Otherwise a toast
     * explains the expiry.
     */
    public final void requestPushAlert() {
        if (subscriptionDisabled) {
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.haf_pushdialog_set_connection_alert)
                    .setMessage(R.string.haf_connection_subscription_disabled)
                    .setPositiveButton(R.string.haf_ok, (dialog, which) -> dismissSubscriptionNotice(dialog, which))
                    .show();
            return;
        }
        Connection connection = getSelectedConnection();
        if (connection != null && !isExpired(connection)) {
            TalnolorSubscriptionRequest.runIfUserHasAgreed(requireContext(), this, pushPermissionLauncher);
        } else {
            UiUtils.showToast(getContext(), R.string.haf_navigation_reminder_expiration_message);
        }
    }

    /**
     * Used by pull-to-refresh, the refresh menu action and offline reopening. Results come back
     * through detailsModel's loading, connection and error observers set in onCreateView.
     */
    public void reloadConnection() {
        Connection selectedConnection = getSelectedConnection();
        if (selectedConnection != null) {
            detailsModel.refreshConnection(selectedConnection);
        }
    }

    /**
     * Needs mapViewModel; updateMapForOwner checks it before calling. A null connection removes
     * the previously drawn route and forgets it. Otherwise the map replaces the old route with the
     * new one, and navigatedConnection records what is now drawn for the lifecycle observer.
     */
    public final void updateMapRoute(Connection connection) {
        if (connection == null) {
            mapViewModel.removeFromMap(navigatedConnection);
            navigatedConnection = null;
            return;
        }
        mapViewModel.updateMap(navigatedConnection, connection, new MapDataStyling(),
                mapData -> showMapData(connection, mapData));
        navigatedConnection = connection;
    }

    @Override
    public boolean supportsNavigationBanner() {
        // While the inline map is shown, the map fragment decides about the navigation banner.
        if (mapShown) {
            TalnolorViewFragment map = mapFragment;
            if (map != null) {
                return map.supportsNavigationBanner();
            }
        }
        return super.supportsNavigationBanner();
    }

    public final void saveToHistory(Connection connection) {
        // The connection is immutable and carries no extra data, so it is stored as it is.
        History.add(connection, offlineTimestamp);
    }

    public final void applyConnection(Connection connection) {
        // A ticket button is offered only when the connection's tariff link is a ticket of the
        // handy ticket library; its content is the ticket data that buyTicket hands on.
        ExternalLink ticketLink = TariffConverter.createConnectionLink(requireActivity(), connection, null);
        buyTicketUrl = ticketLink != null && ticketLink.getType() == LinkType.TARIFF_WITH_HANSE_COM_LIB ? ticketLink.getContent() : null;
        hasBuyTicket = buyTicketUrl != null;
        // Order matters: the tariff state and adapters are updated before refreshUi, so
        // applyUiState sees hasBuyTicket and the adapters' message counts.
        updateTrm(connection);
        updateTariffState(connection);
        if (connectionAdapter != null) {
            connectionAdapter.setConnection(connection);
        }
        headerAdapter.setItem(connection);
        headerAdapter.onMessagesUpdated();
        footerAdapter.setItem(connection);
        footerAdapter.onMessagesUpdated();
        refreshUi();
        // The inline map is redrawn only when a map fragment exists.
        if (mapFragment != null) {
            updateMap(connection);
        }
    }

    public final void setLoading(boolean isLoading) {
        // Observer of detailsModel's loading state; the views are changed on the UI thread.
        runOnUi(() -> setRefreshing(isLoading));
    }

    public final void registerLaunchers() {
        notificationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                permissions -> onNotificationPermissionResult(permissions));
        pushPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                permissions -> onPushPermissionResult(permissions));
        navigationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                permissions -> onNavigationPermissionResult(permissions));
        // This launcher uses the exact alarm permission contract. NavigateClickListener launches
        // it from its settings button.
        locationPermissionLauncher = registerForActivityResult(new ExactAlarmPermissionContract(requireContext()),
                granted -> onLocationPermissionResult(granted));
    }

    /**
     * Switches the header between a swipeable pager over the whole connection list and the single
     * connection view. The pager is used only when a list exists and the swipe header is
     * configured on.
     */
    public final void updateTabs(ConnectionList connections, Connection connection) {
        // The indicator is invisible rather than gone when there is no list, so it keeps its space
        // while the swipe header is on.
        if (pagerIndicator != null && AppConfig.getInstance2().isDetailsSwipeHeader()) {
            pagerIndicator.setVisibility(connections != null ? View.VISIBLE : View.INVISIBLE);
        } else {
            ViewUtils.setVisible(pagerIndicator, false);
        }
        if (connections != null && AppConfig.getInstance2().isDetailsSwipeHeader()) {
            // The pager adapter is created once and reused; the TabLayoutMediator is attached only
            // when the pager's adapter actually changes, so repeated updates do not attach it
            // again.
            if (headerPagerAdapter == null) {
                headerPagerAdapter = new ConnectionDetailsAdapter(requireContext());
            }
            if (headPager != null) {
                RecyclerView.Adapter currentAdapter = headPager.getAdapter();
                if (currentAdapter != headerPagerAdapter) {
                    headPager.setAdapter(headerPagerAdapter);
                    if (pagerIndicator != null) {
                        pagerIndicator.setVisibility(View.VISIBLE);
                        new TabLayoutMediator(pagerIndicator, headPager, (tab, position) -> configureTab(tab, position)).attach();
                    }
                }
            }
            headerPagerAdapter.setConnections(connections);
            if (headPager != null) {
                headPager.setVisibility(View.VISIBLE);
            }
            // After the adapter gets the list, the pager jumps to the selected connection, and the
            // single header is hidden.
            selectPagerPosition(connections, connection);
            if (headConnectionView != null) {
                headConnectionView.setVisibility(View.GONE);
            }
        } else {
            if (headPager != null) {
                headPager.setVisibility(View.GONE);
            }
            if (connection != null && headConnectionView != null) {
                headConnectionView.setConnection(requestParams, connection, -1, false, true, null, "ConnectionDetailsHeaderInfo", null);
                headConnectionView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void shareConnection() {
        Connection connection = getSelectedConnection();
        if (connection != null) {
            // Opens the share dialog for the selection; does nothing without one.
            new ShareDialog(requireActivity(), connection).showDialog();
        }
    }

    /**
     * Opens the journey details of a tapped leg, starting at the leg's origin; a null leg is
     * ignored.
     */
    public final void showJourneyDetails(JourneyConSection leg) {
        if (leg == null) {
            return;
        }
        JourneyDetailsScreen screen = JourneyDetailsScreen.newInstance(leg.getJourney(), leg.getOrigin());
        getViewModelScope().navigateTo(screen, 7);
    }

    public ActivityResultLauncher<String[]> notificationPermissionLauncher;
    public ActivityResultLauncher<String[]> pushPermissionLauncher;
    public ActivityResultLauncher<String[]> navigationPermissionLauncher;
    public ActivityResultLauncher<Unit> locationPermissionLauncher;
    /**
     * Id of the abo this screen was opened for, from withAbo; may be null or unknown to
     * PushRepository.
     */
    public String aboId;
    public PushEditViewModel pushViewModel;
    public NotificationReminderViewModel reminderViewModel;
    public String scopeName;
    /**
     * Inline map shown by showMap; reused until onDestroy.
     */
    public MapScreen mapFragment;
    /**
     * True while the inline map replaces the content; set and cleared by the fade listeners.
     */
    public boolean mapShown;
    public ConnectionOverviewViewModel overviewModel;
    public ConnectionDetailsViewModel detailsModel;
    /**
     * Connection currently drawn on the map.
     */
    public Connection navigatedConnection;
    /**
     * Request used for push abos, reminders, alternatives and partial search. It comes from the
     * arguments or initRequestParams and is set at most once by the latter.
     */
    public ConnectionRequest requestParams;
    public ConnectionDetailsAdapter2 connectionAdapter;
    public LocationListAdapter<Connection> headerAdapter;
    public LocationListAdapter<Connection> footerAdapter;
    public TariffViewModel tariffViewModel;
    /**
     * True when applyConnection found a ticket link; it controls the buy-ticket button and the
     * tariff quick action.
     */
    public boolean hasBuyTicket = false;
    public String buyTicketUrl = "";
    public View stickyContainer;
    /**
     * Time shown in the offline hint: the arrival time of the first list, the stored request time
     * for offline connections, or the time of the last reload.
     */
    public DateTimeValue offlineTimestamp;
    /**
     * Set from the arguments and cleared by onConnectionLoaded once a reload has succeeded.
     */
    public Boolean forOfflineConnection = null;
    public ViewGroup rootView;
    public SwipeRefreshLayout swipeRefresh;
    public ViewGroup contentContainer;
    public ConnectionView headConnectionView;
    public ViewPager2 headPager;
    public TabLayout pagerIndicator;
    public CustomListView connectionList;
    public ProgressBar tariffProgress;
    public QuickactionView quickActions;
    public TextView offlineText;
    public View alternativesButton;
    public CustomListView upperMessageList;
    public CustomListView lowerMessageList;
    public SotBaseView sotHintController;
    public ConnectionDetailsAdapter headerPagerAdapter;
    public final ViewPagerHeightSyncer pagerScrollHelper = new ViewPagerHeightSyncer();
    /**
     * Names of the journeys shown in the subscription message.
     */
    public String subscriptionNames = null;
    /**
     * True when updateSubscriptionState found that the connection cannot be subscribed; push
     * actions then show a notice instead.
     */
    public boolean subscriptionDisabled = false;
    public NavigationStateListener navigationListener;
    public boolean isRtl;
    public QuickactionState quickActionState;
    public SimpleMenuAction mapMenuAction;
    public SimpleMenuAction listMenuAction;
    /**
     * True while this connection is being navigated; set by the navigation manager callbacks and
     * read by onMapPressed.
     */
    public boolean navigating;
    /**
     * From the arguments: when set, navigation actions go back instead of opening a new navigation
     * map.
     */
    public boolean mapActionAsBack;
    public MapViewModel mapViewModel;
    /**
     * Manager stored in onNavigationManagerAvailable and used when a permission result restarts
     * navigation.
     */
    public BaseNavigationManager navigationApi;

    /**
     * Visibility rules for the quick action buttons, read by QuickactionView.applyVisibility. Most
     * rules read config on each call. navigationActive is set by this screen before each apply.
     */
    public class QuickactionState extends QuickactionView.ButtonVisibility {
        public final AppConfig config = AppConfig.getInstance2();
        public boolean navigationActive = false;

        @Override
        public boolean isCalendarVisible() {
            return config.getBoolean("DETAILS_SAVE_CALENDAR", false);
        }

        @Override
        public boolean isExportVisible() {
            // The export button is hidden when export is a menu command. Otherwise at least one
            // channel must be on: email, SMS if the device can send it, calendar, or location.
            return !config.getBoolean("DETAILS_EXPORT_COMMAND", false)
                    && (config.getBoolean("EXPORT_DIALOG_EMAIL", true)
                    || config.getBoolean("EXPORT_DIALOG_SMS", true)
                    && AppUtils.isSMSAvailable(ConnectionDetailsScreen.this.requireContext())
                    || config.getBoolean("EXPORT_DIALOG_CALENDAR", true)
                    || config.getBoolean("EXPORT_DIALOG_LOCATION", false));
        }

        @Override
        public boolean isExtContentTariffsVisible() {
            return ConnectionDetailsScreen.this.hasBuyTicket;
        }

        @Override
        public boolean isMapVisible() {
            // The map button shows only when maps are used and the map is not offered as a menu
            // command instead.
            return config.isUseMaps() && !config.getBoolean("DETAILS_MAP_COMMAND", false);
        }

        @Override
        public boolean isNavigateVisible() {
            return config.isNavigationInBackground() && navigationActive;
        }

        @Override
        public boolean isPushVisible() {
            // Push shows for a selected connection when push flag 1 or 2 is set, or when reminders
            // are on together with the new push activation, and push is not hidden for the
            // connection.
            Connection connection = ConnectionDetailsScreen.this.getSelectedConnection();
            if (connection != null) {
                MainConfig mainConfig = config;
                if ((mainConfig.isPushFlagSet(1) || config.isPushFlagSet(2)
                        || config.isDetailsRemindersEnabled() && config.isDetailsNewPushActivation())
                        && !ConnectionDetailsScreen.this.isPushHiddenFor(connection)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean isSaveVisible() {
            Connection connection = ConnectionDetailsScreen.this.getSelectedConnection();
            // Saving needs a reconstruction key, which identifies the connection for storage, and
            // the stored-connections feature.
            return connection != null && connection.getReconstructionKey() != null
                    && config.getBoolean("ENABLE_STORED_CONNECTIONS", false);
        }

        public void setNavigationActive(boolean active) {
            navigationActive = active;
        }

        public QuickactionState() {
        }
    }

    /**
     * Opens a new overview search built from the request params and the selected connection;
     * without both it does nothing.
     */
    public class AlternativesClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Connection connection = ConnectionDetailsScreen.this.getSelectedConnection();
            if (connection != null && requestParams != null) {
                ConnectionOverviewScreen screen = ConnectionOverviewScreen.newInstance(
                        ConnectionRequest.createFromRequest(requestParams, connection), false, false, null, true, false);
                getViewModelScope().navigateTo(screen, 7);
            }
        }

        public AlternativesClickListener() {
        }
    }

    /**
     * Turns swipes in the header pager into a new shared selection, once per settled swipe.
     */
    public class PagerChangeListener extends ViewPager2.OnPageChangeCallback {
        public boolean pendingSelection = false;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            ConnectionWithGroup value = overviewModel.getSelectedConnection().getValue();
            if (value != null && value.getData() != null) {
                // switch the connection only once the pager has settled after a drag
                if (positionOffsetPixels != 0) {
                    pendingSelection = true;
                    return;
                }
                if (!pendingSelection) {
                    return;
                }
                pendingSelection = false;
                // In RTL the page index is mirrored as in selectPagerPosition. Example: 4
                // connections and page 0 select connection 3.
                int mirroredPosition = value.getData().getConnectionCount() - 1 - position;
                Connection connection = value.getData().getConnection(isRtl ? mirroredPosition : position);
                // Reselecting the same connection object is skipped, so a settled swipe back to
                // the current page changes nothing.
                if (connection != value.getConnection()) {
                    overviewModel.selectConnection(connection, value.getGroupId());
                }
            }
        }

        public PagerChangeListener() {
        }
    }

    public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            ConnectionDetailsScreen.this.reloadConnection();
        }

        public RefreshListener() {
        }
    }

    public class ConnectionItemClickListener implements CustomListView.OnItemClickListener {
        @Override
        public void onItemClick(ViewGroup listView, View view, int position) {
            if (connectionAdapter == null) {
                return;
            }
            // The adapter tags each row with its data. The JourneyConSection check comes first, so
            // a tag of that type opens journey details rather than the section map.
            Object tag = connectionAdapter.getViewTag(view);
            if (tag instanceof JourneyConSection) {
                leg((JourneyConSection) tag);
            } else if (tag instanceof ConSection) {
                section((ConSection) tag);
            } else if (tag instanceof Stop2) {
                stop((Stop2) tag);
            }
        }

        /**
         * Opens a new map screen for the tapped section. The whole connection is drawn, and the
         * map zooms to the section's GIS points. When the section has no GIS context or no points,
         * it zooms to the bounds between origin and destination instead.
         */
        public final void section(ConSection section) {
            if (connectionAdapter == null) {
                return;
            }
            MapScreen map = MapScreen.createInstance("default");
            MapViewModel sectionMapViewModel = MapViewModel.forScreen(requireActivity(), map);
            // This screen's own map is refreshed as well, through updateMap, which does nothing
            // while no map is bound.
            updateMap(connectionAdapter.getConnection());
            sectionMapViewModel.addToMapAsync(connectionAdapter.getConnection(), new MapDataStyling());
            GisData richSection = section.getGisData();
            if (!richSection.hasGisContext() || richSection.getGeoPoints().isEmpty()) {
                sectionMapViewModel.zoomToBuilder(new ZoomPositionBuilder()
                        .setBoundsValue(section.getOrigin().getLocation().requireGeoPoint(), section.getDestination().getLocation().requireGeoPoint()));
            } else {
                GeoPoint[] points = richSection.getGeoPoints().toArray(new GeoPoint[0]);
                sectionMapViewModel.zoomToBuilder(new ZoomPositionBuilder().setBoundsValue(points));
            }
            getViewModelScope().navigateTo(map, 7);
        }

        public final void leg(JourneyConSection leg) {
            if (connectionAdapter == null) {
                return;
            }
            showJourneyDetails(leg);
        }

        public final void stop(Stop2 stop) {
            if (connectionAdapter == null) {
                return;
            }
            openLocationInfo(connectionAdapter.getConnection(), stop);
        }

        public ConnectionItemClickListener() {
        }
    }

    public class PushClickListener implements View.OnClickListener {

        /**
         * Without an abo, the push settings open with a fresh abo; with one, its messages open.
         */
        private void openPushFor(PushAbo abo) {
            if (abo == null) {
                ConnectionDetailsScreen.this.openPushSettings(null);
            } else {
                ConnectionDetailsScreen.this.openPushMessages(abo);
            }
        }

        private void openPushAsync() {
            PushAbo abo = ConnectionDetailsScreen.this.getPushAboForView();
            runOnUi(() -> openPushFor(abo));
        }

        @Override
        public void onClick(View view) {
            Webbug.trackEvent("push-pressed");
            // With the new push activation, a dialog of push and reminder actions is shown.
            // Otherwise the abo is looked up asynchronously and opened directly.
            if (AppConfig.getInstance2().isDetailsNewPushActivation()) {
                ConnectionDetailsScreen.this.loadPushMenu();
            } else {
                CoreUtilsKt.async(ConnectionDetailsScreen.this.getViewLifecycleOwner(), () -> openPushAsync());
            }
        }

        public PushClickListener() {
        }
    }

    public class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Webbug.trackEvent("share-pressed");
            ConnectionDetailsScreen.this.shareConnection();
        }

        public ShareClickListener() {
        }
    }

    public class CalendarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Connection connection = ConnectionDetailsScreen.this.getSelectedConnection();
            if (connection == null) {
                return;
            }
            Webbug.trackEvent("calendar-pressed");
            // Adds the selected connection to the calendar; the press is tracked only when a
            // connection is selected.
            Export.forCalendarDoNotUseInKotlin(ConnectionDetailsScreen.this.requireContext(), ConnectionDetailsScreen.this, connection);
        }

        public CalendarClickListener() {
        }
    }

    public class MapClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Webbug.trackEvent("map-pressed");
            // Ignored while the map is already shown.
            if (!mapShown) {
                ConnectionDetailsScreen.this.showMap(true);
            }
        }

        public MapClickListener() {
        }
    }

    public class SaveClickListener implements View.OnClickListener {

        /**
         * When neither push nor reminder can be offered, the connection is stored directly;
         * otherwise the save options dialog asks the user.
         */
        private void saveConnectionOrShowOptions(boolean pushEnabled, boolean reminderEnabled, Connection connection) {
            if (!pushEnabled && !reminderEnabled) {
                storeIfNotStored(connection);
            } else {
                showSaveOptions(connection, pushEnabled, reminderEnabled);
            }
        }

        /**
         * Background step of the save button. Push is offered only with push flag 1 on, no
         * existing subscription and push not unavailable. A reminder is offered only when
         * reminders are on, no alert exists, and the connection is not a single unsubscribable
         * section. Example: one section that cannot be subscribed gives no reminder option.
         */
        private void checkSaveOptions(Connection connection) {
            boolean pushEnabled = AppConfig.getInstance2().isPushFlagSet(1)
                    && !PushRepository.getInstance().isSubscribed(connection)
                    && !quickActions.isPushUnavailable();
            boolean reminderEnabled = AppConfig.getInstance2().isDetailsRemindersEnabled()
                    && !ConnectionAlertManager.getInstance(ConnectionDetailsScreen.this.requireContext()).hasAlert(connection)
                    && (connection.getSectionCount() != 1 || connection.getSection(0).isSubscribable());
            runOnUi(() -> saveConnectionOrShowOptions(pushEnabled, reminderEnabled, connection));
        }

        /**
         * Undo action of the delete snackbar: the connection is saved back to history and the
         * button is marked saved again.
         */
        private void undoDelete(Connection connection, View view) {
            ConnectionDetailsScreen.this.saveToHistory(connection);
            quickActions.setSaveButtonState(true);
        }

        /**
         * Result of the save options dialog. The choices are kept in fields because the push path
         * continues in onNotificationPermissionResult. With push chosen and the connection not
         * expired, the permission flow runs first. Otherwise applySaveOptions runs at once.
         * Example: push false and reminder true store the connection and add the reminder.
         */
        private void handleSaveResult(Connection connection, boolean push, boolean reminder) {
            alertRequested = push;
            reminderRequested = reminder;
            boolean expired = ConnectionDetailsScreen.this.isExpired(connection);
            if ((push || reminder) && expired) {
                UiUtils.showToast(ConnectionDetailsScreen.this.getContext(), R.string.haf_navigation_reminder_expiration_message);
            }
            if (push && !expired) {
                TalnolorSubscriptionRequest.runIfUserHasAgreed(ConnectionDetailsScreen.this.requireContext(),
                        ConnectionDetailsScreen.this, notificationPermissionLauncher);
            } else {
                ConnectionDetailsScreen.this.applySaveOptions(push, reminder);
            }
        }

        /**
         * Deletes the history entry and offers undo for the snackbar's long duration.
         */
        public final void deleteFromHistory(Connection connection) {
            History.delete(connection, true);
            quickActions.setSaveButtonState(false);
            SnackbarUtils.createSnackbar(contentContainer, R.string.haf_toast_connection_erased, Snackbar.LENGTH_LONG)
                    .setAction(R.string.haf_undo, view -> undoDelete(connection, view)).show();
        }

        /**
         * Store guard: an already stored connection is not stored or announced again.
         */
        public final void storeIfNotStored(Connection connection) {
            if (!History.isStored(connection)) {
                ConnectionDetailsScreen.this.storeConnection(connection);
            }
        }

        public final void showSaveOptions(Connection connection, boolean push, boolean reminder) {
            new NavigateOptionsDialog(ConnectionDetailsScreen.this.getActivity(), ConnectionDetailsScreen.this.getContext(),
                    R.string.haf_save_options, push, reminder,
                    (pushChosen, reminderChosen) -> handleSaveResult(connection, pushChosen, reminderChosen)).show();
        }

        /**
         * Toggles saving. A stored connection is deleted, an expired one cannot be saved, and
         * otherwise it is saved, through the options dialog when STORED_CONNECTIONS_SHOW_DIALOG is
         * set.
         */
        @Override
        public void onClick(View view) {
            Connection connection = ConnectionDetailsScreen.this.getSelectedConnection();
            if (connection == null) {
                return;
            }
            if (History.isStored(connection)) {
                Webbug.trackEvent("mytrips-deleted");
                deleteFromHistory(connection);
            } else if (ConnectionDetailsScreen.this.isExpired(connection)) {
                Webbug.trackEvent("mytrips-saved");
                UiUtils.showToast(ConnectionDetailsScreen.this.getContext(), R.string.haf_toast_connection_not_stored_expired);
            } else {
                Webbug.trackEvent("mytrips-saved");
                if (AppConfig.getInstance2().getBoolean("STORED_CONNECTIONS_SHOW_DIALOG", false)) {
                    ConcurrencyUtils.runOnBackgroundThread(() -> checkSaveOptions(connection));
                } else {
                    storeIfNotStored(connection);
                }
            }
        }

        public SaveClickListener() {
        }
    }

    public class TariffClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Webbug.trackEvent("button-tariff");
            // Buys a ticket with the link content that applyConnection stored in buyTicketUrl.
            ConnectionDetailsScreen.this.buyTicket(ConnectionDetailsScreen.this.getSelectedConnection(), buyTicketUrl);
        }

        public TariffClickListener() {
        }
    }

    /**
     * Forwards the adapter's partial search requests to detailsModel, together with this screen's
     * request params.
     */
    public class ConnectionAdapterListener implements ConnectionDetailsAdapter2.ProductLineListener {
        @Override
        public boolean canPartialSearch(Connection connection, int sectionIndex, boolean flag) {
            return detailsModel.canSearchPartial(connection, sectionIndex, flag);
        }

        @Override
        public void onPartialSearch(Connection connection, int sectionIndex, boolean flag, int mode) {
            detailsModel.partialSearch(requestParams, connection, sectionIndex, flag, mode);
        }

        public ConnectionAdapterListener() {
        }
    }

    /**
     * A tapped section opens the static section map with the current selection; nothing happens
     * without one.
     */
    public class ConnectionActionListener implements ConnectionDetailsAdapter2.SectionListener {
        @Override
        public void onSectionClicked(ConSection section) {
            Connection connection = ConnectionDetailsScreen.this.getSelectedConnection();
            if (connection != null) {
                showConnectionMap(ConnectionDetailsScreen.this.requireActivity(), getViewModelScope(),
                        ConnectionDetailsScreen.this.getTitle(), connection, section);
            }
        }

        public ConnectionActionListener() {
        }
    }

    /**
     * Keeps the navigate button and the navigating flag in step with the navigation manager
     * between attach and detach.
     */
    public class NavigationStateListener implements NavigationListener {
        public BaseNavigationManager navigationManager;

        @Override
        public void onProgress(int current, int total) {
        }

        @Override
        public boolean onEvent(NavigationEvent navigationEvent) {
            switch (navigationEvent) {
                // CONNECTION_UPDATED falls through, so it refreshes the push button and then also
                // the navigate state, like a start or stop.
                case CONNECTION_UPDATED:
                    ConnectionDetailsScreen.this.refreshPushButton();
                case NAVIGATION_STARTED:
                case NAVIGATION_STOPPED:
                    refreshNavigateState();
                    break;
                default:
                    break;
            }
            return true;
        }

        /**
         * Registers with the manager and syncs the navigate state at once, so the button is
         * correct before the first event arrives.
         */
        public void attach(BaseNavigationManager manager) {
            navigationManager = manager;
            manager.addListener(this);
            refreshNavigateState();
        }

        public void detach() {
            navigationManager.removeListener(this);
        }

        public final void refreshNavigateState() {
            // Reads the current selection each time, so the state follows selection changes made
            // by the pager.
            boolean isNavigating = ConnectionDetailsScreen.this.isNavigationActive(navigationManager,
                    ConnectionDetailsScreen.this.getSelectedConnection());
            quickActions.setNavigateButtonState(isNavigating);
            navigating = isNavigating;
        }

        public NavigationStateListener() {
        }
    }

    /**
     * Ends the fade to the map: the content is hidden, mapShown becomes true and the menu swaps to
     * the list action. animating is cleared only 300 ms later, which blocks an immediate switch
     * back.
     */
    public class FadeOutAnimationListener implements Animation.AnimationListener {
        public final ViewGroup container;

        public FadeOutAnimationListener(ViewGroup container) {
            this.container = container;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            container.setVisibility(View.GONE);
            mapShown = true;
            updateMenuVisibility();
            // The handler posts to the looper of the thread that ends the animation. The runnable
            // removes itself after clearing the flag.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animating = false;
                    handler.removeCallbacks(this);
                }
            }, 300L);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Sets the sticky tariff container's visibility when its fade ends, true after fading in and
     * false after fading out.
     */
    public class VisibilityAnimationListener implements Animation.AnimationListener {
        public final boolean visible;

        public VisibilityAnimationListener(boolean visible) {
            this.visible = visible;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            ViewUtils.setVisible(stickyContainer, visible);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Ends the fade back to the list: mapShown becomes false, the menu shows the map action again,
     * and animating is cleared 300 ms later.
     */
    public class FadeInAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            mapShown = false;
            updateMenuVisibility();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animating = false;
                    handler.removeCallbacks(this);
                }
            }, 300L);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        public FadeInAnimationListener() {
        }
    }

    /**
     * One entry of the push dialog. The label is shown, and the action runs when the entry is
     * tapped.
     */
    public static class PushDialogItem {
        public final String label;
        public final Runnable action;

        public PushDialogItem(String label, Runnable action) {
            this.label = label;
            this.action = action;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Before starting navigation, checks that exact alarms can be scheduled. If not, a dialog
     * names the app and offers settings through locationPermissionLauncher, whose granted result
     * starts navigation. Otherwise navigation starts with navigationApi.
     */
    public class NavigateClickListener implements View.OnClickListener {
        public final BaseNavigationManager navigation;

        public NavigateClickListener(BaseNavigationManager navigation) {
            this.navigation = navigation;
        }

        private void openSettings(DialogInterface dialog, int which) {
            locationPermissionLauncher.launch(Unit.INSTANCE);
        }

        @Override
        public void onClick(View view) {
            if (!ExactAlarmUtils.canScheduleExactAlarms(ConnectionDetailsScreen.this.requireContext())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ConnectionDetailsScreen.this.requireContext())
                        .setTitle(ConnectionDetailsScreen.this.getString(R.string.haf_navigation));
                CharSequence appLabel = ConnectionDetailsScreen.this.requireContext().getApplicationInfo()
                        .loadLabel(ConnectionDetailsScreen.this.requireContext().getPackageManager());
                builder.setMessage(ConnectionDetailsScreen.this.getString(R.string.haf_details_navigate_dialog, appLabel))
                        .setPositiveButton(ConnectionDetailsScreen.this.getString(R.string.haf_settings), (dialog, which) -> openSettings(dialog, which))
                        .setNegativeButton(ConnectionDetailsScreen.this.getString(R.string.haf_cancel), null).show();
            } else {
                ConnectionDetailsScreen.this.startNavigation(navigationApi);
            }
            Webbug.trackEvent("navigate-pressed");
        }
    }

    public static class ConnectionDetailsBuilder {
        public final Bundle arguments = new Bundle();
        public final ComponentActivity activity;
        public final Connection connection;

        public ConnectionDetailsBuilder(ComponentActivity activity, Connection connection) {
            this.activity = activity;
            this.connection = connection;
        }

        /**
         * Creates the screen with the collected arguments. When built from an activity and
         * connection, it selects that connection in the overview model scoped to the new screen,
         * so onOverviewChanged finds it once the view exists.
         */
        public ConnectionDetailsScreen build() {
            ConnectionDetailsScreen connectionDetailsScreen = new ConnectionDetailsScreen();
            connectionDetailsScreen.setArguments(arguments);
            ComponentActivity componentActivity = activity;
            if (componentActivity != null && connection != null) {
                ConnectionOverviewViewModel.getInstance(componentActivity, connectionDetailsScreen).selectConnection(connection);
            }
            return connectionDetailsScreen;
        }

        public ConnectionDetailsBuilder asOfflineConnection() {
            arguments.putBoolean("de.talnolor.arguments.details.forOfflineconnection", true);
            return this;
        }

        public ConnectionDetailsBuilder withAbo(PushAbo abo) {
            arguments.putString("de.talnolor.arguments.details.aboId", abo.getId());
            return this;
        }

        public ConnectionDetailsBuilder asMapActionAsBack() {
            arguments.putBoolean("de.talnolor.arguments.details.mapActionAsBack", true);
            return this;
        }

        public ConnectionDetailsBuilder withRequestParams(ConnectionRequest requestParams) {
            // Null params are left out, so the screen may later build them in initRequestParams.
            if (requestParams != null) {
                ParcelUtilsKt.putRequestParams(arguments, "de.talnolor.arguments.details.requestParams", requestParams);
            }
            return this;
        }

        /**
         * Builds from existing arguments. Only the scope arguments are copied, and no connection
         * is selected, so the scoped overview model must already hold the selection.
         */
        public ConnectionDetailsBuilder(Bundle predefinedArguments) {
            activity = null;
            connection = null;
            ConnectionOverviewViewModel.copyScopeArguments(predefinedArguments, arguments);
        }
    }
}
