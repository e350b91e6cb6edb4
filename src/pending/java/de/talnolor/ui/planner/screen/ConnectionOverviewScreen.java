/*
 * Runs a connection search and shows its results as a list, with optional group tabs or expandable
 * groups, an optional time matrix, message lists, offline and P2W download controls and
 * commuter-alert (push) actions. startSearch drives either one ConnectionRequestService or, in any
 * grouped mode, a MultiConnectionRequestService whose per-group services are attached as groups
 * are reported. The inner RequestListener receives results and errors, stores them in the shared
 * connectionHolder and refreshes adapters, matrix and hints on the UI thread. onCreateView fills
 * the view fields that most update methods read, and some of those methods do nothing while
 * rootView is still null. searchRunning, firstLastRunning and searchPending carry state between
 * listener callbacks and onShow, while a timer started in onShow and cancelled in onHide redraws
 * the list every ten seconds.
 */
package de.talnolor.ui.planner.screen;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import androidx.lifecycle.MutableLiveData;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import com.google.android.material.snackbar.Snackbar;
import androidx.legacy.widget.Space;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.TalnolorViewNavigation;
import de.talnolor.app.InternetException;
import de.talnolor.app.MainConfig;
import de.talnolor.app.config.messages.MessageConfiguration;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionHolder;
import de.talnolor.data.DataUtils;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.PushAbo;
import de.talnolor.data.app.ServersideClientInfo;
import de.talnolor.data.history.History;
import de.talnolor.data.history.RelationHistoryItem;
import de.talnolor.data.history.Relations;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.ConnectionRequestListener;
import de.talnolor.data.request.connection.ConnectionRequestService;
import de.talnolor.data.request.connection.ConnectionRequestServiceFactory;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.request.connection.HybridConnectionRequestService;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;
import de.talnolor.data.request.connection.groups.MultiConnectionRequestService;
import de.talnolor.data.request.print2web.P2WDownloadCallback;
import de.talnolor.data.request.print2web.P2WDownloader;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.data.takemethere.TakeMeThereStore;
import de.talnolor.framework.TalnolorView;
import de.talnolor.framework.MenuAction;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.net.TalnolorSubscriptionRequest;
import de.talnolor.net.NetworkSession;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.notification.data.PushFactory;
import de.talnolor.notification.net.PushPauseManager;
import de.talnolor.notification.net.PushSubscribe;
import de.talnolor.notification.net.PushSyncFactory;
import de.talnolor.notification.storage.PushStorage;
import de.talnolor.proxy.sot.SotHeaderProxy;
import de.talnolor.reviews.SmartReviewManager;
import de.talnolor.shortcuts.DynamicShortcutManager;
import de.talnolor.shortcuts.ShortcutIntentBuilder;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.adapter.ConnHolderRepresentationAdapter;
import de.talnolor.ui.adapter.ConnectionGroupAdapter;
import de.talnolor.ui.adapter.ConnectionOverviewStandardAdapter;
import de.talnolor.ui.adapter.MessageDetailAdapter;
import de.talnolor.ui.adapter.MessageRepresentationAdapter;
import de.talnolor.ui.adapter.TagAwareMessageRepresentationAdapter;
import de.talnolor.ui.listener.TaggedMessageListener;
import de.talnolor.ui.notification.screen.MessageListScreen;
import de.talnolor.ui.notification.screen.PushIntervalScreen;
import de.talnolor.ui.notification.screen.PushScreenUtils;
import de.talnolor.ui.planner.adapter.ConnectionOverviewGroupAdapter;
import de.talnolor.ui.planner.matrix.MatrixConSection;
import de.talnolor.ui.planner.matrix.MatrixConnection;
import de.talnolor.ui.planner.matrix.MatrixView;
import de.talnolor.ui.screen.ShortcutEditorScreen;
import de.talnolor.ui.view.ConnectionGroupToggleLayout;
import de.talnolor.ui.view.ConnectionHintView;
import de.talnolor.ui.view.ConnectionOverviewHeaderView;
import de.talnolor.ui.view.ConnectionSortOptionsLayout;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.DividerItemDecoration;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.ui.view.SignetPenaltyEditorController;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ClientInfoUtils;
import de.talnolor.utils.ConcurrencyUtils;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.PushUtils;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.TariffUtils;
import de.talnolor.utils.TrackingUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.DefaultValueLiveData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the details screen's ShownConnectionChangeListener so the tablet map follows the
 * connection shown there. As Searchable it is started through startSearch or startSearchOffline.
 * As IntervalSetupButtonHost it exposes the interval setup button state as LiveData.
 */
public class ConnectionOverviewScreen extends TalnolorView implements ConnectionDetailsScreen.ShownConnectionChangeListener, Searchable<TalnolorConnectionRequestParams>, IntervalSetupButtonHost {
    /**
     * Fixed in the constructor: UNGROUPED whenever a PushAbo is passed or ungrouped is requested,
     * otherwise the configured group mode.
     */
    final MainConfig.ConnectionGroupMode groupMode;

    // Views
    ViewGroup rootView;
    SwipeRefreshLayout swipeRefresh;
    CustomListView connectionList;
    CustomListView upperMessageList;
    Button earlierButton;
    Button nowButton;
    Button laterButton;
    private Button firstButton;
    private Button lastButton;
    private Button pushMessagesButton;
    private Button pushPauseButton;
    private Button pushResumeButton;
    private Button pushModifyButton;
    private Switch pauseTodaySwitch;
    Button intervalSetupButton;
    View downloadP2wButton;
    View updateP2wButton;
    View offlineSearchButton;
    private TextView offlineText;
    ProgressBar loadingProgress;
    TextView noteText;
    OptionDescriptionView optionsDescription;
    ViewGroup sotLegendList;
    View sotHintLayout;
    private TextView selectedGroupText;
    ConnectionHintView hintView;
    /**
     * Read once from the configuration; updateSelectedGroupName does nothing while this is false.
     */
    private final boolean showSelectedGroupName = TalnolorConfig.getInstance().getBool("OVERVIEW_SHOW_SELECTED_GROUP_NAME", false);
    MatrixView matrixView;
    ConnectionOverviewHeaderView summaryHeader;
    private SignetPenaltyEditorController penaltyEditor;

    // Datenveraenderungen
    TalnolorConnectionRequestParams requestParams = null;
    /**
     * The result set currently shown. Listener callbacks replace it on the UI thread, and
     * selectConnectionGroup resets it to null while the newly selected group loads.
     */
    ConnectionHolder connectionHolder;
    private ConnectionGroupConfiguration groupConfiguration;
    private ConnectionGroupConfigurations groupConfigurations;
    /**
     * Set at once by setSearchingState, while the matching progress UI follows about 50 ms later;
     * the P2W and first/last button logic treat a running search as "hide".
     */
    boolean searchRunning = false;
    boolean firstLastRunning = false;
    /**
     * Together with scrollToLast, tells updateMatrixConnections to jump to the first or last
     * column; updateMatrixView clears both after every update, so each request has effect once.
     */
    boolean scrollToFirst;
    boolean scrollToLast;
    /**
     * Incremented by the listener for every scroll result received.
     */
    private int scrollCount = 0;
    /**
     * When true, onShow applies the searching and first/last state again; the delayed part of
     * setSearchingState resets it to false.
     */
    boolean searchPending;

    // Sonstiges
    private View listHeaderView;
    private boolean hideHeader;
    private boolean hideIntervalButton = false;
    /**
     * Starts as false and is updated by getActivityOrThrow; exposed through
     * getIntervallSetupButtonVisible.
     */
    private final MutableLiveData<Boolean> intervalSetupVisible = new DefaultValueLiveData<>(false);
    final MutableLiveData<Boolean> intervalSetupEnabled = new DefaultValueLiveData<>(false);
    /**
     * Non-null when the screen shows the connections of an existing subscription. In that case
     * grouping is off, the scroll buttons are hidden and the push pause, resume and modify
     * controls are used.
     */
    PushAbo pushAbo;
    /**
     * Map data that showConnectionOnMap added for shownConnection on tablet layouts. It is removed
     * before a new connection is drawn and in updateTabletMapOnHide.
     */
    private MapData tabletMapData;
    private Connection shownConnection;
    /**
     * Used only in grouped modes. requestService then points to the service of the selected group,
     * which this object hands out by group id.
     */
    MultiConnectionRequestService multiRequestService;
    ConnectionRequestService requestService;
    /**
     * One listener instance per search start. selectConnectionGroup moves it from the old group's
     * service to the new one.
     */
    private RequestListener requestListener;
    SotHeaderProxy sotHeaderProxy;
    /**
     * Created fresh in each onShow and cancelled and released in onHide.
     */
    private Timer refreshTimer;
    private boolean matrixEnabled;
    private boolean penaltyEditorEnabled;
    /**
     * Target of the back action and the back target of an overview opened after the interval
     * setup.
     */
    TalnolorView originView;
    /**
     * Keeps the matrix visibility as "1" or "0" under the storage name "ConnectionOverview", so it
     * is remembered beyond this screen instance.
     */
    private MapStorage mapStorage;

    /**
     * Only created when the configuration enables the refresh button, so every use checks for
     * null.
     */
    @Nullable
    private MenuAction refreshAction;
    private SimpleMenuAction matrixAction;

    ConnectionGroupAdapter groupAdapter;
    ConnHolderRepresentationAdapter connectionAdapter;
    ConnectionSortOptionsLayout.Adapter sortOptionsAdapter;
    MessageRepresentationAdapter<ConnectionHolder> upperMessageAdapter;
    private MessageRepresentationAdapter<ConnectionHolder> lowerMessageAdapter;

    /**
     * Builds only adapters and menu actions here; views are inflated later in onCreateView.
     * EXPANDABLE_GROUPS uses the group adapter for the list itself. Other modes use the standard
     * adapter, and TABBED_GROUPS also gets a separate tab adapter plus a sort adapter when more
     * than one sort mode exists and the sort buttons are configured.
     */
    public ConnectionOverviewScreen(TalnolorContext context, TalnolorView originView, PushAbo pushAbo,
                                    boolean ungrouped) {
        super(context);
        this.originView = originView;
        this.pushAbo = pushAbo;
        // Example: a PushAbo is given and the configuration says TABBED_GROUPS; the screen still
        // runs ungrouped with a single request service.
        if (pushAbo == null && !ungrouped) {
            groupMode = TalnolorConfig.getInstance().getConnectionGroupMode();
        } else {
            groupMode = MainConfig.ConnectionGroupMode.UNGROUPED;
        }

        mapStorage = StorageFactory.getMap("ConnectionOverview");
        matrixEnabled = TalnolorConfig.getInstance().getBool("MATRIX", false);
        penaltyEditorEnabled = TalnolorConfig.getInstance().getBool("PERL_PENALTY_EDITOR_ENABLED", false);

        setTitle(getContext().getString(de.talnolor.common.R.string.haf_title_conn_overview));

        // groupAdapter stays null in every mode except TABBED_GROUPS; setupToolbar, onGroupAdded
        // and selectConnectionGroup rely on it only on the tabbed path.
        if (groupMode == MainConfig.ConnectionGroupMode.TABBED_GROUPS) {
            groupAdapter = new ConnectionGroupAdapter(getContext());
        }
        if (groupMode == MainConfig.ConnectionGroupMode.EXPANDABLE_GROUPS) {
            connectionAdapter = new ConnectionOverviewGroupAdapter(talnolorContext, null);
        } else {
            connectionAdapter = new ConnectionOverviewStandardAdapter(getContext(), null, pushAbo != null);
            if (groupMode == MainConfig.ConnectionGroupMode.TABBED_GROUPS && MainConfig.getInstance().getAvailableConnectionSortModes().length > 1 && TalnolorConfig.getInstance().getBool("OVERVIEW_SHOW_SORT_BUTTONS", false)) {
                sortOptionsAdapter = new ConnectionSortOptionsLayout.Adapter(getContext());
            }
        }
        // Without message tagging, lowerMessageAdapter stays null and refreshMessageLists skips
        // it; onCreateView also binds the lower list only when tagging is on.
        if (TalnolorConfig.getInstance().isMessageTaggingEnabled()) {
            MessageConfiguration messageConfiguration = MessageConfiguration.getInstance(getContext());
            upperMessageAdapter = new TagAwareMessageRepresentationAdapter<>(getContext(), messageConfiguration.getConfiguration("ConnectionOverviewHeader"), null);
            lowerMessageAdapter = new TagAwareMessageRepresentationAdapter<>(getContext(), messageConfiguration.getConfiguration("ConnectionOverviewFooter"), null);
        } else {
            upperMessageAdapter = new MessageDetailAdapter<>(getContext(), null);
        }

        // The per-connection subscribe button is offered only on a normal result list, not when
        // the screen already shows a subscription.
        connectionAdapter.setDisplayPushButton(pushAbo == null);

        // Going back cancels the running search before the origin view is shown again.
        setBackAction(() -> showOriginView(originView));

        setupMenuActions();
    }

    /**
     * Cancels first, so requests started from this screen stop before navigation leaves it.
     */
    private void showOriginView(TalnolorView originView) {
        cancelSearch();
        provideTalnolorViewNavigation().showView(originView, originView, 9);
    }

    /**
     * Menu actions depend on the configuration. With the matrix enabled, updateMatrixAction(false)
     * runs right after the refresh action is added, and it hides refresh again because refresh is
     * only visible while the matrix is shown.
     */
    private void setupMenuActions() {
        addDefaultMenuActions();
        if (TalnolorConfig.getInstance().buttonRefreshEnabled()) {
            refreshAction = addMenuAction(new RefreshMenuAction(0, this::refreshConnections));
            // Refresh is visible only when the search method is not OFFLINE; the matrix handling
            // below can still hide it.
            setRefreshActionVisible(addDefaultActions());
        }
        if (matrixEnabled) {
            matrixAction = addSimpleMenuAction(0, 5, this::toggleMatrixMode);
            updateMatrixAction(false);
        }
        if (TalnolorConfig.getInstance().isHomeScreenShortcutEnabled(getContext())) {
            addSimpleMenuAction(de.talnolor.common.R.string.haf_shortcut_menu_item, 20, this::openShortcutEditor).setShowAsActionIfRoom(false);
        }
        if (penaltyEditorEnabled) {
            // The penalty editor action is added only when the editor is enabled;
            // togglePenaltyEditor then uses the controller that onCreateView creates under the
            // same condition.
            addSimpleMenuAction(0, de.talnolor.android.R.drawable.haf_ic_edit_push, 20, this::togglePenaltyEditor);
        }
    }

    private void togglePenaltyEditor() {
        penaltyEditor.togglePenaltyEditor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and kept in rootView. Later calls reuse it and first
        // detach it from its old parent, because a view can have only one parent.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_connection_overview, container, false);
            swipeRefresh = rootView.findViewById(de.talnolor.common.R.id.swipe_refresh);
            if (swipeRefresh != null) {
                swipeRefresh.setOnRefreshListener(new RefreshListener());
                ViewUtils.setSwipeRefreshColors(swipeRefresh);
            }

            ViewStub listViewStub = rootView.findViewById(de.talnolor.common.R.id.stub_item_content);
            if (listViewStub != null) {
                // The list layout behind the stub depends on the group mode: expandable groups
                // need the grouped list layout.
                if (groupMode == MainConfig.ConnectionGroupMode.EXPANDABLE_GROUPS) {
                    listViewStub.setLayoutResource(de.talnolor.android.R.layout.haf_view_connection_overview_grouped_list);
                } else {
                    listViewStub.setLayoutResource(de.talnolor.android.R.layout.haf_view_connection_overview_list);
                }
                listViewStub.inflate();
            }

            //Depending on the configuration the scroll buttons are shown only below the list (default) or both above and below it.
            final boolean scrollButtonsBelowList = TalnolorConfig.getInstance().getBool("OVERVIEW_SCROLLBUTTONS_ONLY_BELOW_LIST", true);
            ViewStub scrollButtonsStubBelow = rootView.findViewById(de.talnolor.common.R.id.buttons_scrolling_below);

            if (scrollButtonsStubBelow != null) {
                // If the buttons stay below the list, this stub gets the full button layout.
                // Otherwise it gets the below-only part, and the stub above the list is filled
                // with the other part.
                scrollButtonsStubBelow.setLayoutResource(scrollButtonsBelowList ? de.talnolor.android.R.layout.haf_view_connection_scroll_buttons : de.talnolor.android.R.layout.haf_view_connection_scroll_buttons_below);
                scrollButtonsStubBelow.inflate();

            }

            ViewStub scrollButtonsStubAbove = rootView.findViewById(de.talnolor.common.R.id.buttons_scrolling_above);
            if (scrollButtonsStubAbove != null && !scrollButtonsBelowList) {
                scrollButtonsStubAbove.setLayoutResource(de.talnolor.android.R.layout.haf_view_connection_scroll_buttons_above);
                scrollButtonsStubAbove.inflate();

            }

            earlierButton = rootView.findViewById(de.talnolor.common.R.id.button_earlier);
            nowButton = rootView.findViewById(de.talnolor.common.R.id.button_now);
            laterButton = rootView.findViewById(de.talnolor.common.R.id.button_later);
            firstButton = rootView.findViewById(de.talnolor.common.R.id.button_first);
            lastButton = rootView.findViewById(de.talnolor.common.R.id.button_last);
            pushMessagesButton = rootView.findViewById(de.talnolor.common.R.id.button_push_ov_messages);
            pushPauseButton = rootView.findViewById(de.talnolor.common.R.id.button_push_ov_pausetoday);
            pushResumeButton = rootView.findViewById(de.talnolor.common.R.id.button_push_ov_resumetoday);
            pushModifyButton = rootView.findViewById(de.talnolor.common.R.id.button_push_ov_modify);
            pauseTodaySwitch = rootView.findViewById(de.talnolor.common.R.id.switch_push_pause_today);
            intervalSetupButton = rootView.findViewById(de.talnolor.common.R.id.button_push_interval_setup);
            // Applies a hideIntervallSetupButton call that came before the views existed; that
            // method then clears intervalSetupButton.
            if (hideIntervalButton) hideIntervallSetupButton();
            downloadP2wButton = rootView.findViewById(de.talnolor.common.R.id.button_download_p2w);
            updateP2wButton = rootView.findViewById(de.talnolor.common.R.id.button_update_p2w);
            offlineSearchButton = rootView.findViewById(de.talnolor.common.R.id.button_search_offline);
            offlineText = rootView.findViewById(de.talnolor.common.R.id.text_offline);
            loadingProgress = rootView.findViewById(de.talnolor.common.R.id.progress_planner_loading);
            noteText = rootView.findViewById(de.talnolor.common.R.id.text_note);
            sotLegendList = rootView.findViewById(de.talnolor.common.R.id.sot_legend_list);
            optionsDescription = rootView.findViewById(de.talnolor.common.R.id.options_description);
            ViewStub signetPenaltyEditor = rootView.findViewById(de.talnolor.common.R.id.signet_penalty_editor);
            // The controller is created only if the editor is enabled and the layout has the stub,
            // and it is given the list adapter.
            if (penaltyEditorEnabled && signetPenaltyEditor != null) {
                signetPenaltyEditor.setLayoutResource(de.talnolor.android.R.layout.haf_signet_penalty_editor);
                signetPenaltyEditor.inflate();
                penaltyEditor = new SignetPenaltyEditorController(rootView, connectionAdapter);
            }

            if (matrixEnabled) {
                matrixView = rootView.findViewById(de.talnolor.common.R.id.matrix);
            }
            // The matrix starts in loading state until updateMatrixView runs. A stored visible
            // state is restored here, the list under it is hidden from accessibility services, and
            // a combined parent screen is told about the mode.
            if (matrixView != null) {
                matrixView.setLoading(true);
                if (isMatrixVisible()) {
                    matrixView.setVisibility(View.VISIBLE);

                    if (swipeRefresh != null) {
                        swipeRefresh.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    }

                    if (getParentView() instanceof CombinedRequestResultScreen) {
                        ((CombinedRequestResultScreen) getParentView()).onMatrixModeChanged(true);
                    }
                }
                // Makes the menu icon, title and refresh visibility match the state just restored.
                updateMatrixAction(matrixView.getVisibility() == View.VISIBLE);
            }

            connectionList = rootView.findViewById(de.talnolor.common.R.id.list_connection);
            // Expandable groups handle clicks in their own adapter, so the list's item click
            // listener is turned off.
            if (groupMode == MainConfig.ConnectionGroupMode.EXPANDABLE_GROUPS) {
                connectionList.disableItemClickListener(true);
            }
            connectionList.setAdapter(connectionAdapter);
            hintView = rootView.findViewById(de.talnolor.common.R.id.connection_hint_view);

            upperMessageList = rootView.findViewById(de.talnolor.common.R.id.rt_upper_message_list);
            if (upperMessageList != null) {
                upperMessageList.setAdapter(upperMessageAdapter);
                upperMessageList.setOnItemClickListener(new TaggedMessageListener(getContext()));
            }
            CustomListView lowerMessageList = rootView.findViewById(de.talnolor.common.R.id.rt_lower_message_list);
            if (lowerMessageList != null && TalnolorConfig.getInstance().isMessageTaggingEnabled()) {
                lowerMessageList.setAdapter(lowerMessageAdapter);
                lowerMessageList.setOnItemClickListener(new TaggedMessageListener(getContext()));
            }
            listHeaderView = rootView.findViewById(de.talnolor.common.R.id.layout_connection_list_header);
            // Applies a setHideHeader call made before the view was created.
            if (hideHeader) {
                listHeaderView.setVisibility(View.GONE);
            }
            summaryHeader = rootView.findViewById(de.talnolor.common.R.id.connection_overview_summary_header);

            sotHintLayout = rootView.findViewById(de.talnolor.common.R.id.sot_hint_layout);
            sotHeaderProxy = new SotHeaderProxy(talnolorContext, sotHintLayout);
            // A search can finish before the view exists, so the SOT header is filled from the
            // results already loaded.
            if (connectionHolder != null) {
                sotHeaderProxy.setData(connectionHolder);
            }

            ConnectionSortOptionsLayout sortOptionsLayout = rootView.findViewById(de.talnolor.common.R.id.connection_sort_options_layout);
            // The sort bar only appears when the constructor created a sort adapter; otherwise it
            // is hidden.
            if (sortOptionsAdapter != null)
                sortOptionsLayout.setAdapter(sortOptionsAdapter);
            else
                sortOptionsLayout.setVisibility(View.GONE);

            setupToolbar();
            setupListeners();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /**
     * In TABBED_GROUPS without a PushAbo, the primary tab adapter fills the toggle row, and an
     * optional secondary list expands below it over a dimming overlay that closes the list when
     * tapped. In every other case the toggle, its divider and the list are hidden.
     */
    private void setupToolbar() {
        View dividerTop = rootView.findViewById(de.talnolor.common.R.id.divider_top_group_toggle);
        ConnectionGroupToggleLayout groupToggleLayout = rootView.findViewById(de.talnolor.common.R.id.connection_group_toggle_layout);
        RecyclerView groupList = rootView.findViewById(de.talnolor.common.R.id.connection_group_list_layout);
        Space clusterSpace = rootView.findViewById(de.talnolor.android.R.id.cluster_space);

        // Skips the setup when there is no toggle layout, or when the tab adapter has a secondary
        // adapter but the layout has no list to show it in.
        if (groupToggleLayout != null && !(groupList == null && groupAdapter.getSecondaryAdapter() != null)) {
            if (groupMode == MainConfig.ConnectionGroupMode.TABBED_GROUPS && pushAbo == null) {
                if (groupList != null) {
                    groupList.addItemDecoration(new DividerItemDecoration(getContext(), de.talnolor.style.R.drawable.haf_divider));
                }
                selectedGroupText = rootView.findViewById(de.talnolor.common.R.id.text_selected_connection_group);
                updateSelectedGroupName();

                ViewUtils.setVisibility(clusterSpace, true);
                groupToggleLayout.setAdapter(groupAdapter.getPrimaryAdapter());
                // Tab changes go straight to selectConnectionGroup, which starts the request for
                // the new group.
                groupAdapter.setGroupChangedListener(this::selectConnectionGroup);
                if (groupAdapter.getSecondaryAdapter() != null) {
                    View blackBg = rootView.findViewById(de.talnolor.common.R.id.opts_blackbg);
                    blackBg.setOnClickListener(view -> groupAdapter.collapseList());
                    groupList.setAdapter(groupAdapter.getSecondaryAdapter());
                    // The overlay is placed at the list's Y position. On expand it fades in over
                    // 200 ms from 0 to 63, used as alpha 0.00 to 0.63, and is GONE only while the
                    // value is 0. On collapse it is reset to alpha 0 and hidden at once, without
                    // animation.
                    groupAdapter.setExpandSecondaryListener(isExpanded -> {
                        View v = rootView.findViewById(de.talnolor.common.R.id.opts_blackbg);
                        int totalYpos = ViewUtils.getTotalYpos(groupList);
                        v.setTop(totalYpos);
                        if (isExpanded) {
                            ValueAnimator va = ValueAnimator.ofInt(0, 63);
                            va.setDuration(200);
                            va.addUpdateListener(animation -> {
                                int value = (Integer) va.getAnimatedValue();
                                v.setAlpha(value / 100f);
                                v.setVisibility(value == 0 ? View.GONE : View.VISIBLE);
                            });
                            va.start();
                        } else {
                            if (v.getAlpha() > 0) {
                                v.setAlpha(0);
                            }
                            v.setVisibility(View.GONE);
                        }
                    });

                }
            } else {
                groupToggleLayout.setVisibility(View.GONE);
                ViewUtils.setVisibility(dividerTop, false);
                ViewUtils.setVisibility(groupList, false);
            }
        }
    }

    /**
     * The flag is kept for onCreateView; if the header view exists already it is changed now, in
     * both directions.
     */
    public void setHideHeader(boolean hideHeader) {
        this.hideHeader = hideHeader;
        if (listHeaderView != null) {
            listHeaderView.setVisibility(hideHeader ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Ermittelt, ob nicht ausschließlich offline gesucht wird.
     *
     * @return true, wenn die Suchmethode nicht OFFLINE ist
     */
    final boolean addDefaultActions() {
        return TalnolorConfig.getInstance().getSearchMethod() != MainConfig.SearchMethod.OFFLINE;
    }

    /**
     * Each time the screen is shown it tracks the screen (with a different name when it shows a
     * subscription), registers a review event, reapplies the loading state and starts the redraw
     * timer.
     */
    @Override
    public void onShow() {
        super.onShow();
        Webbug.trackScreen(getActivity(), pushAbo == null ? "tripplanner-overview" : "commuteralarm-trip-overview");
        SmartReviewManager.getInstance(getContext()).registerEvent(2);

        if (requestService != null) {
            connectionList.announceForAccessibility(getContext().getString(de.talnolor.common.R.string.haf_descr_conn_loading));
        }

        updateLoadingState(searchRunning);

        // Restores search UI state whose delayed update has not run yet.
        if (searchPending) {
            setSearchingState(searchRunning, ConnectionRequestListener.ConnectionRequestAction.SEARCH);
            setFirstLastRunning(firstLastRunning);
        }


        // The timer runs on its own thread, so each redraw is posted to the UI thread. It fires at
        // once and then every 10,000 ms; the list is only told its data changed and no new request
        // is made.
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ConnectionOverviewScreen.this.runOnUiThread(() -> {
                    if (ConnectionOverviewScreen.this.connectionAdapter != null) {
                        ConnectionOverviewScreen.this.connectionAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, 0, 10 * 1000);

        // Toggles the matrix only when its current visibility and the stored preference differ:
        // visible but stored off, or hidden but stored on.
        if (matrixView != null && (matrixView.getVisibility() == View.VISIBLE && !isMatrixVisible()
                || matrixView.getVisibility() != View.VISIBLE && isMatrixVisible())) {
            toggleMatrixVisibility();
        }
    }

    /**
     * Reports false while a non-expandable search is running or nothing has loaded yet. Otherwise
     * it redraws the shown connection, zooms to it and reports whether map data exists.
     */
    @Override
    public boolean updateTabletMapOnShow(BasicMapScreen mapScreen) {
        if (groupMode != MainConfig.ConnectionGroupMode.EXPANDABLE_GROUPS && (searchRunning || connectionHolder == null)) {
            return false;
        }
        if (shownConnection != null) {
            showConnectionOnMap(shownConnection, mapScreen);
        }
        if (tabletMapData != null) {
            mapScreen.zoomOnMapData(tabletMapData, true);
        }

        return tabletMapData != null;
    }

    /**
     * Does nothing on phone layouts. On tablets it replaces earlier map data, so the map shows one
     * connection from this screen at a time.
     */
    private void showConnectionOnMap(Connection connection, BasicMapScreen mapScreen) {
        if (!AppUtils.isTabletLayout) {
            return;
        }

        this.shownConnection = connection;

        if (tabletMapData != null) {
            mapScreen.removeMapData(tabletMapData);
        }

        this.tabletMapData = mapScreen.addConnection(connection);
    }

    @Override
    public void updateTabletMapOnHide(BasicMapScreen mapScreen) {
        if (tabletMapData != null) {
            mapScreen.removeMapData(tabletMapData);
        }

        super.updateTabletMapOnHide(mapScreen);
    }

    @Override
    public void onHide() {
        super.onHide();
        refreshTimer.cancel();
        refreshTimer = null;
    }

    /**
     * Sets the root view's content description to "loading" or "connections found" for
     * accessibility services; the change is posted to the UI thread.
     */
    private void updateLoadingState(final boolean isLoading) {
        if (rootView == null) {
            return; // not yet initialized
        }

        runOnUiThread(() -> rootView.setContentDescription(isLoading ?
                getContext().getString(de.talnolor.common.R.string.haf_descr_loading_animation) :
                getContext().getString(de.talnolor.common.R.string.haf_descr_conn_found)));

    }

    /**
     * Zeigt/versteckt die Buttons für die Suche nach erster bzw. letzter Fahrt.
     */
    final void updateFirstLastButtons() {
        // First and last buttons need a finished search with results, a group or global
        // configuration that allows first/last journeys, and a mode other than expandable groups.
        boolean isFirstLast = !searchRunning && connectionHolder != null &&
                (groupConfiguration != null && groupConfiguration.isFirstLastAllowed() || TalnolorConfig.getInstance().isFirstAndLastJourneyEnabled()) &&
                groupMode != MainConfig.ConnectionGroupMode.EXPANDABLE_GROUPS;

        // Each button is shown only while the holder has no entry of its kind. Example: after a
        // first-journey search getFirst() is non-null, so the first button hides and the last
        // button can still show.
        ViewUtils.setVisibility(firstButton, isFirstLast && connectionHolder.getFirst() == null);
        ViewUtils.setVisibility(lastButton, isFirstLast && connectionHolder.getLast() == null);
    }

    /**
     * Aktiviert/deaktiviert die Push-spezifischen Ansichten.
     */
    final void getActivityOrThrow() {
        if (rootView == null) {
            return;
        }

        // With a subscription, the interval info and optional monitor flags are shown, the scroll
        // and first/last buttons are hidden, and pause is offered either as a button row or as a
        // switch. Without one, the push controls are hidden and the interval setup button follows
        // invalidateOptionsMenuNow.
        if (pushAbo != null) {

            TextView intervaltv = rootView.findViewById(de.talnolor.common.R.id.text_intervall);
            intervaltv.setVisibility(View.VISIBLE);
            intervaltv.setText(PushUtils.getAddInfo(getContext(), pushAbo));

            String monitorFlags = PushScreenUtils.getMonitorFlagDescr(getContext(), pushAbo);
            if (!monitorFlags.isEmpty()) {
                OptionDescriptionView flagDescr = rootView.findViewById(de.talnolor.common.R.id.flag_description);
                flagDescr.setVisibility(View.VISIBLE);
                flagDescr.setDescriptionText(monitorFlags);
            }

            if (earlierButton != null) {
                earlierButton.setVisibility(View.GONE);
            }

            if (laterButton != null) {
                laterButton.setVisibility(View.GONE);
            }

            if (firstButton != null) {
                firstButton.setVisibility(View.GONE);
            }

            if (lastButton != null) {
                lastButton.setVisibility(View.GONE);
            }

            // In button-row mode only one of pause and resume is visible, chosen by the
            // subscription's paused state; otherwise the switch mirrors that state.
            if (TalnolorConfig.getInstance().isShowIntervalButtonsInOverviewActive()) {
                pauseTodaySwitch.setVisibility(View.GONE);
                rootView.findViewById(de.talnolor.common.R.id.list_push_ov_buttons).setVisibility(View.VISIBLE);

                if (pushAbo.isPaused()) {
                    rootView.findViewById(de.talnolor.common.R.id.button_push_ov_pausetoday).setVisibility(View.GONE);
                    rootView.findViewById(de.talnolor.common.R.id.button_push_ov_resumetoday).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(de.talnolor.common.R.id.button_push_ov_pausetoday).setVisibility(View.VISIBLE);
                    rootView.findViewById(de.talnolor.common.R.id.button_push_ov_resumetoday).setVisibility(View.GONE);
                }
            } else {
                rootView.findViewById(de.talnolor.common.R.id.list_push_ov_buttons).setVisibility(View.GONE);
                pauseTodaySwitch.setVisibility(View.VISIBLE);
                pauseTodaySwitch.setChecked(pushAbo.isPaused());
            }

            if (intervalSetupButton != null) {
                intervalSetupButton.setVisibility(View.GONE);
            }
            // The interval setup button is never offered for an existing subscription, so its
            // LiveData is set to false too.
            intervalSetupVisible.setValue(false);
        } else {
            pauseTodaySwitch.setVisibility(View.GONE);
            rootView.findViewById(de.talnolor.common.R.id.list_push_ov_buttons).setVisibility(View.GONE);
            ViewUtils.setVisibility(intervalSetupButton, invalidateOptionsMenuNow());
            intervalSetupVisible.setValue(invalidateOptionsMenuNow());
        }
    }

    final boolean invalidateOptionsMenuNow() {
        // True only if the configuration shows the setup button, at least one connection is loaded
        // and the request behind connection 0 can be scrolled. The count check comes before
        // getConnection(0), so an empty holder returns false without that call.
        return TalnolorConfig.getInstance().isShowIntervalSetupButtonInOverview()
                && connectionHolder != null
                && connectionHolder.getConnectionCount() > 0
                && connectionHolder.isScrollable(connectionHolder.getRequestIdForConnection(connectionHolder.getConnection(0)));
    }

    /**
     * Zeigt den Offline-Hinweis, mit Timestamp des letzten Updates.
     */
    final void showTutorial() {
        if (offlineText == null) {
            return;
        }

        // The hint appears only in HYBRID search mode with results that came from offline data,
        // and its text includes the time of the last data update.
        boolean showOfflineHint = TalnolorConfig.getInstance().getSearchMethod() == MainConfig.SearchMethod.HYBRID && connectionHolder != null && connectionHolder.isOffline();
        offlineText.setVisibility(showOfflineHint ? View.VISIBLE : View.GONE);

        if (showOfflineHint) {
            offlineText.setText(StringUtils.getOfflineHintText(getContext(), connectionHolder.getUpdateTime()));
        }
    }

    /**
     * Zeigt/versteckt die P2W-Buttons entsprechend der Konfiguration.
     */
    final void updateP2wButtons() {
        boolean p2wConfigured = false;

        // P2W counts as configured only without the offline kernel, with P2W requests available
        // and with request parameters that allow it.
        if (!TalnolorConfig.getInstance().useOfflineKernel() && TalnolorConfig.getInstance().isP2WRequestAvailable() && requestParams != null) {
            p2wConfigured = requestParams.isP2wAllowed();
        }

        if (downloadP2wButton != null) {
            // Download is offered while no offline data is available yet; update is offered once
            // the hybrid service runs in offline mode. Both are hidden during a search or without
            // a hybrid service.
            boolean scheduleAvailable = !searchRunning && p2wConfigured && getHybridService() != null && !getHybridService().isOfflineAvailable();
            downloadP2wButton.setVisibility(scheduleAvailable ? View.VISIBLE : View.GONE);
        }

        if (updateP2wButton != null) {
            boolean showUpdate = !searchRunning && p2wConfigured && getHybridService() != null && getHybridService().isOfflineMode();
            updateP2wButton.setVisibility(showUpdate ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isMatrixVisible() {
        // A stored "1" means visible; any other value, or a disabled matrix, means hidden.
        return matrixEnabled && "1".equals(mapStorage.get("matrixVisbility"));
    }

    private void saveMatrixVisibility() {
        if (matrixView != null) {
            mapStorage.put("matrixVisbility", matrixView.getVisibility() == View.VISIBLE ? "1" : "0");
        }
    }

    @Override
    public void startSearch(TalnolorConnectionRequestParams requestParams) {
        this.requestParams = requestParams;

        if (groupMode != MainConfig.ConnectionGroupMode.UNGROUPED) {
            prepareSearch();
            startMultiSearch();
            return;
        }

        createRequestService(requestParams);

        // A hybrid service is first set online. If that reports DEVICE_OFFLINE it is switched to
        // offline data, and a toast explains the fallback when that switch succeeds.
        if (getHybridService() != null) {
            RequestError result = getHybridService().setOfflineMode(false);
            if (result.getCode() == RequestError.ErrorCode.DEVICE_OFFLINE) {
                result = getHybridService().setOfflineMode(true);
                if (result.isSuccess()) {
                    String message = getContext().getResources().getString(de.talnolor.common.R.string.haf_offline_fallback_hint);
                    ViewUtils.showToast(talnolorContext.getContext(), message, false);
                }
            }
        }

        prepareSearch();

        if (requestService != null) {
            requestService.search();
        }
    }

    private void prepareSearch() {
        // Only plain searches, with no train name and a period of 0, are added to history and
        // reported for shortcuts; the report runs on a background thread.
        if (requestParams.getTrainName() == null && requestParams.getPeriod() == 0) {
            History.add(requestParams);

            final Location target = requestParams.getTarget();

            ConcurrencyUtils.runOnBackgroundThread(() -> ConnectionOverviewScreen.this.reportLocationUsage(target));
        }
        if (connectionList != null) {
            connectionList.announceForAccessibility(getContext().getString(de.talnolor.common.R.string.haf_descr_conn_loading));
        }

        // An SOT request with a VH parameter and no train name gets the alternatives title and no
        // summary header; any other request gets the normal title and a visible header. The header
        // change is posted to the UI thread.
        if (requestParams.isSotRequest() && requestParams.getVHConnectionParameter() != null && requestParams.getTrainName() == null) {
            setTitle(getContext().getString(de.talnolor.common.R.string.haf_sot_alternatives_head));
            AppUtils.runOnUiThread(() -> summaryHeader.setVisibility(View.GONE));
        } else {
            setTitle(getContext().getString(de.talnolor.common.R.string.haf_title_conn_overview));
            AppUtils.runOnUiThread(() -> summaryHeader.setVisibility(View.VISIBLE));
        }
    }

    /**
     * Runs on a background thread and searches the TakeMeThere items for the first one whose
     * location equals the target. If one is found that item is reported, otherwise the request
     * parameters are; the report itself runs on the UI thread.
     */
    private void reportLocationUsage(Location target) {

        TakeMeThereItem matchingReference = null;
        for (TakeMeThereItem item : TakeMeThereStore.getInstance().getAll()) {
            if (item.getLocation().equals(target)) {
                matchingReference = item;
                break;
            }
        }

        final TakeMeThereItem sharedReference = matchingReference;

        if (sharedReference == null) {
            runOnUiThread(ConnectionOverviewScreen.this::reportConnectionUsage);
        } else {
            runOnUiThread(() -> ConnectionOverviewScreen.this.reportTakeMeThereUsage(sharedReference));
        }
    }

    private void reportTakeMeThereUsage(TakeMeThereItem reference) {
        DynamicShortcutManager shortcutManager = new DynamicShortcutManager(getContext());
        shortcutManager.reportUsage(reference);
    }

    private void reportConnectionUsage() {
        DynamicShortcutManager shortcutManager = new DynamicShortcutManager(getContext());
        shortcutManager.reportUsage(requestParams);
    }

    private void createRequestService(TalnolorConnectionRequestParams requestParams) {
        // Creates the service and its listener only once; while requestService is set, new
        // parameters do not build a new service.
        if (requestService == null) {
            requestService = ConnectionRequestServiceFactory.createService(getContext(), requestParams);
            requestListener = new RequestListener();
            requestService.addRequestListener(requestListener);
        }
    }

    @Override
    public void startSearchOffline(TalnolorConnectionRequestParams requestParams) {
        // With an offline-only search method, the normal search is already offline.
        if (MainConfig.getInstance().getSearchMethod() == MainConfig.SearchMethod.OFFLINE) {
            startSearch(requestParams);
            return;
        }

        this.requestParams = requestParams;
        createRequestService(requestParams);

        // Non-hybrid services cannot switch to offline data, so nothing is started.
        if (getHybridService() == null) {
            return;
        }

        RequestError error = getHybridService().setOfflineMode(true);
        // If offline mode cannot be set, the formatted error is shown as a toast and no search
        // starts.
        if (error.isFailure()) {
            String text = ErrorMessageFormatter.formatErrorForOutput(getContext(), error);
            ViewUtils.showToast(talnolorContext.getContext(), text, false);
            return;
        }

        prepareSearch();
        requestService.search();
    }

    final HybridConnectionRequestService getHybridService() {
        // Returns null for every service that is not hybrid, including when no service exists.
        return requestService instanceof HybridConnectionRequestService
                ? (HybridConnectionRequestService) requestService : null;
    }

    /**
     * Each call builds a new multi service and a new listener from the current configurations and
     * parameters. requestService is cleared so that selectConnectionGroup can later attach the
     * service of the selected group, once onGroupAdded reports it.
     */
    private void startMultiSearch() {
        if (connectionList != null) {
            connectionList.announceForAccessibility(getContext().getString(de.talnolor.common.R.string.haf_descr_conn_loading));
        }
        groupConfigurations = MainConfig.getInstance().getConnectionGroupConfigurations();
        multiRequestService = new MultiConnectionRequestService(getContext(), requestParams, groupConfigurations);
        requestListener = new RequestListener();
        multiRequestService.addRequestListener(requestListener);
        requestService = null;
        multiRequestService.search();
    }

    /**
     * Expandable groups refresh through the multi service and stop the swipe spinner at once.
     * Other modes refresh the current service, or, with no service yet, start a new search with
     * the last parameters.
     */
    public void refreshConnections() {
        Webbug.trackEvent("tripplanner-request-triggered", new Webbug.Param("type", "refresh"));
        if (groupMode == MainConfig.ConnectionGroupMode.EXPANDABLE_GROUPS) {
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            if (multiRequestService != null) {
                multiRequestService.refresh();
            }
            return;
        }
        if (requestService != null) {
            requestService.refreshAll();
        } else {
            startSearch(requestParams);
        }
    }

    /**
     * The flag changes at once, while the UI update is posted 50 ms later on the main looper and
     * reads searchRunning when it runs. If two calls come within 50 ms, both posted updates show
     * the later state.
     */
    private void setSearchingState(final boolean loading, final ConnectionRequestListener.ConnectionRequestAction action) {
        searchRunning = loading;

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            int visibility = searchRunning ? View.VISIBLE : View.INVISIBLE;
            boolean refreshing = swipeRefresh != null && swipeRefresh.isRefreshing();

            // A REFRESH_ALL with the swipe spinner showing does not also show the central progress
            // bar. Example: a pull-to-refresh with results on screen leaves the bar unchanged. Any
            // other action always sets it.
            if (action != ConnectionRequestListener.ConnectionRequestAction.REFRESH_ALL || !refreshing && (searchRunning || connectionHolder == null)) {
                loadingProgress.setVisibility(visibility);
            }
            updateLoadingState(searchRunning);
            searchPending = false;
        }, 50);
    }

    /**
     * While a first/last search runs, firstButton is set visible; afterwards it is set invisible,
     * which updateFirstLastButtons can change again.
     */
    private void setFirstLastRunning(boolean running) {
        firstLastRunning = running;
        runOnUiThread(() -> {
            int v = firstLastRunning ? View.VISIBLE : View.INVISIBLE;
            if (firstButton.getVisibility() != v) {
                firstButton.setVisibility(v);
            }
        });
    }

    /**
     * One class serves both the single and the multi service. Callbacks may come from other
     * threads, so view changes are posted to the UI thread.
     */
    class RequestListener implements ConnectionRequestListener, MultiConnectionRequestService.MultiConnectionRequestListener {
        @Override
        public void onInternetException(InternetException error) {
            String text = ErrorMessageFormatter.formatErrorForOutput(getContext(), error);
            showSearchError(text);
        }

        @Override
        public void onError(RequestError error) {
            String text = ErrorMessageFormatter.formatErrorForOutput(getContext(), error);
            showSearchError(text);
            // After a request error the server-side client info is evaluated with the DENIED
            // version state.
            ClientInfoUtils.evaluateServersideClientInfo(getContext(), ServersideClientInfo.VersionState.DENIED, null);
        }

        @Override
        public void onCancel() {
            showSearchError(getContext().getString(de.talnolor.common.R.string.haf_search_cancelled));
        }

        /**
         * When results are already on screen, a toast is shown only if the screen is visible. With
         * no results the message goes into the list itself as error text, so the empty list
         * explains the failure.
         */
        private void showSearchError(String msg) {
            setSearchingState(false, ConnectionRequestListener.ConnectionRequestAction.SEARCH);
            refreshMessageLists();
            if (connectionHolder != null) {
                if (isVisible()) {
                    ViewUtils.showToast(getContext(), msg, false);
                }
            } else {
                runOnUiThread(() -> {
                    ViewUtils.showToast(getContext(), msg, false);
                    hintView.showHint(false);
                    connectionAdapter.setErrorMessage(msg);
                    connectionAdapter.notifyDataSetChanged();
                });
            }
        }

        @Override
        public void onRawData(byte[] rawData) {
        }

        @Override
        public void onRequestComplete() {
        }

        @Override
        public void onActionStart(ConnectionRequestListener.ConnectionRequestAction action) {
            // Clears the error text so an empty list does not show an old message while loading.
            setSearchingState(true, action);
            connectionAdapter.setErrorMessage("");
        }

        @Override
        public void onActionComplete(ConnectionRequestListener.ConnectionRequestAction action) {
            // Sets "no connection" as error text, so a list that stays empty after the action
            // shows it; for an empty result the date hint is hidden and the list redrawn.
            connectionAdapter.setErrorMessage(getContext().getText(de.talnolor.common.R.string.haf_no_connection));
            setSearchingState(false, action);
            if (connectionHolder == null || connectionHolder.getConnectionCount() == 0) {
                runOnUiThread(() -> {
                    hintView.showHint(false);
                    connectionAdapter.notifyDataSetChanged();
                });
            }
            ClientInfoUtils.evaluateServersideClientInfo(getContext(), ServersideClientInfo.VersionState.DENIED, null);
        }

        @Override
        public void onConnectionsChanged(ConnectionRequestListener.ConnectionRequestAction action, ConnectionHolder connectionHolder) {
            // Whole-list searches and refreshes, first/last searches, and scrolls each have their
            // own handler; other actions are ignored.
            switch (action) {
                case SEARCH:
                case REFRESH_ALL:
                    notifyConnectionsUpdated(connectionHolder);
                    break;
                case SEARCH_FIRST:
                case SEARCH_LAST:
                    handleFirstLastResult(connectionHolder);
                    break;
                case SCROLL_UP:
                case SCROLL_DOWN:
                    handleScrollResult(connectionHolder);
                    break;
                default:
            }
        }

        /**
         * A null holder is ignored, so a refresh without results keeps the old list. The holder is
         * stored on the UI thread together with the adapter update, so both change in the same
         * step.
         */
        private void notifyConnectionsUpdated(ConnectionHolder connectionHolder) {
            if (connectionHolder == null) {
                return;
            }
            runOnUiThread(() -> {
                ViewUtils.hideToast();
                ConnectionOverviewScreen.this.connectionHolder = connectionHolder;
                connectionAdapter.setConnectionHolder(connectionHolder);
                connectionAdapter.setErrorMessage(null);
                connectionAdapter.notifyDataSetChanged();

                refreshMessageLists();

                if (connectionList != null) {
                    connectionList.announceForAccessibility(getContext().getString(de.talnolor.common.R.string.haf_descr_conn_loaded));
                }

                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
                updateMatrixView();

                updateSearchDateHint();
            });
        }

        @Override
        public void onConnectionRefreshed(Connection connection, ConnectionHolder connectionHolder) {
            notifyConnectionsUpdated(connectionHolder);
        }

        /**
         * Same list update as a new search, but without the accessibility announcement or the date
         * hint.
         */
        private void handleScrollResult(ConnectionHolder connectionHolder) {
            ++scrollCount;
            runOnUiThread(() -> {
                ViewUtils.hideToast();
                ConnectionOverviewScreen.this.connectionHolder = connectionHolder;
                connectionAdapter.setConnectionHolder(connectionHolder);
                connectionAdapter.setErrorMessage(null);
                connectionAdapter.notifyDataSetChanged();
                refreshMessageLists();
                updateMatrixView();
            });
        }

        /**
         * First/last results are only expected with the standard adapter; any other adapter causes
         * an IllegalStateException before the UI is touched.
         */
        private void handleFirstLastResult(ConnectionHolder connectionHolder) {
            if (!(connectionAdapter instanceof ConnectionOverviewStandardAdapter)) {
                throw new IllegalStateException("Suche nach erster/letzter Fahrt darf nur im normalen Anfragemodus stattfinden!");
            }

            runOnUiThread(() -> {
                ConnectionOverviewScreen.this.connectionHolder = connectionHolder;
                connectionAdapter.setConnectionHolder(connectionHolder);
                connectionAdapter.setErrorMessage(null);
                connectionAdapter.notifyDataSetChanged();

                refreshMessageLists();

                if (connectionList != null) {
                    connectionList.announceForAccessibility(getContext().getString(de.talnolor.common.R.string.haf_descr_conn_loaded));
                }
                updateSearchDateHint();
            });
        }

        @Override
        public void onGroupAdded(ConnectionGroupConfiguration groupConfiguration) {
            // Expandable groups become sections of the list adapter; in tabbed mode they become
            // tabs.
            ConnectionRequestService connectionRequestService = multiRequestService.getConnectionRequestService(groupConfiguration.getId());
            if (groupMode == MainConfig.ConnectionGroupMode.EXPANDABLE_GROUPS) {
                ((ConnectionOverviewGroupAdapter) connectionAdapter).addGroup(groupConfiguration, connectionRequestService);
            } else {
                groupAdapter.addGroup(groupConfiguration, connectionRequestService);

                // With server groups, the previously selected group is selected again when it
                // arrives, if it is still configured; otherwise each added group is selected, so
                // the last one added ends up selected. With local groups only the first group
                // added is selected, while none is selected yet.
                if (TalnolorConfig.getInstance().useServerConnectionGroups()) {
                    if (groupConfigurations.containsGroup(groupAdapter.getSelectedGroupId())) {
                        if (groupConfiguration.getId().equals(groupAdapter.getSelectedGroupId())) {
                            selectConnectionGroup(groupConfiguration);
                        }
                    } else {
                        //The previously selected group is not part of the configurations, so the added group gets selected.
                        selectConnectionGroup(groupConfiguration);
                    }
                } else if (TextUtils.isEmpty(groupAdapter.getSelectedGroupId())) {
                    selectConnectionGroup(groupConfiguration);
                }
            }
            refreshMessageLists();
        }

        @Override
        public void onFirstActionStart() {
            setFirstLastRunning(true);
        }

        @Override
        public void onLastActionComplete() {
            setFirstLastRunning(false);
        }

        /**
         * Reads the screen's current connectionHolder, not a callback argument, so it shows the
         * messages of whatever result is stored at that moment.
         */
        final void refreshMessageLists() {
            if (upperMessageAdapter != null) {
                upperMessageAdapter.setMessages(connectionHolder);
                upperMessageAdapter.notifyDataSetChanged();
            }

            if (lowerMessageAdapter != null) {
                lowerMessageAdapter.setMessages(connectionHolder);
                lowerMessageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Startet eine offline-Suche.
     */
    final void switchToOfflineSearch() {
        if (getHybridService() == null) {
            return;
        }

        // Locked on the hybrid service while it switches and searches. It only goes offline if
        // offline mode is already on or offline data is available; otherwise it returns and leaves
        // the button visible.
        synchronized (getHybridService()) {
            if (getHybridService().isOfflineMode() || getHybridService().isOfflineAvailable()) {
                getHybridService().setOfflineMode(true);
                getHybridService().search();
            } else {
                return;
            }
        }

        offlineSearchButton.setVisibility(View.GONE);
    }

    final void downloadP2wPlan() {
        P2WDownloader downloader = new P2WDownloader(getContext());

        // A relation already kept in history is downloaded with its stored request; otherwise the
        // request is built from the current parameters.
        RelationHistoryItem found = Relations.getItem(requestParams);
        if (found != null && found.getRequest() != null) {
            downloader.downloadRelation(found.getRequest(), new DownloadCallback());
        } else {
            downloader.downloadRelationRequest(requestParams, new DownloadCallback());
        }

        // Both P2W buttons stay disabled until DownloadCallback reports an end of the download.
        updateP2wButton.setEnabled(false);
        downloadP2wButton.setEnabled(false);
    }

    /**
     * Each final callback lets the base class handle it first and then re-enables both buttons and
     * recomputes their visibility on the UI thread.
     */
    class DownloadCallback extends P2WDownloadCallback {
        DownloadCallback() {
            super(ConnectionOverviewScreen.this.getContext());
        }

        @Override
        public void onError(RequestError error) {
            super.onError(error);
            restoreDownloadButtons();
        }

        @Override
        public void onInternetException(InternetException error) {
            super.onInternetException(error);
            restoreDownloadButtons();
        }

        @Override
        public void onRequestComplete() {
            super.onRequestComplete();
            restoreDownloadButtons();
        }

        @Override
        public void onCancel() {
            super.onCancel();
            restoreDownloadButtons();
        }

        private void restoreDownloadButtons() {
            ConnectionOverviewScreen.this.runOnUiThread(() -> {
                updateP2wButton.setEnabled(true);
                downloadP2wButton.setEnabled(true);
                updateP2wButtons();
            });
        }
    }

    class ScrollClickListener implements View.OnClickListener {
        boolean later;

        ScrollClickListener(boolean later) {
            this.later = later;
        }

        @Override
        public void onClick(View v) {
            Webbug.trackEvent(later ? "tripplanner-overview-later-pressed" : "tripplanner-overview-earlier-pressed");

            // Without a service or results there is nothing to scroll, so the scroll-limit dialog
            // is shown instead.
            if (requestService == null || connectionHolder == null) {
                showScrollLimitDialog();
                return;
            }
            // The searching state is set before the scroll request, so the UI can show the running
            // request at once.
            setSearchingState(true, later ? ConnectionRequestListener.ConnectionRequestAction.SCROLL_DOWN : ConnectionRequestListener.ConnectionRequestAction.SCROLL_UP);

            if (later) {
                requestService.scrollDown();
            } else {
                requestService.scrollUp();
            }
        }
    }

    private void showScrollLimitDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(de.talnolor.common.R.string.haf_error_scroll_amount_reached)
                .setCancelable(true)
                .setPositiveButton(de.talnolor.android.R.string.haf_ok, null)
                .create()
                .show();
    }

    /**
     * Sorts the holder that the adapter shows and redraws the list; nothing happens without a sort
     * adapter or results.
     */
    final void applySortMode() {
        if (sortOptionsAdapter == null)
            return;

        ConnectionHolder holder = connectionAdapter.getConnectionHolder();
        if (holder == null)
            return;

        holder.sortConnections(sortOptionsAdapter.getCurrentSortMode());
        // The tracked type is the mode name in lower case with underscores turned into hyphens: a
        // mode named A_B is sent as a-b.
        Webbug.trackEvent("tripplanner-overview-sortmode-used", new Webbug.Param("type", sortOptionsAdapter.getCurrentSortMode().name().toLowerCase().replaceAll("_", "-")));
        connectionAdapter.notifyDataSetChanged();
    }

    /**
     * Switching tabs stops the old group's request: the shared listener is removed from the old
     * service before it is cancelled. The list is emptied and redrawn, then the new group's
     * service gets the listener and searches. Tab, name, buttons, push views and date hint follow
     * the new group.
     */
    private void selectConnectionGroup(ConnectionGroupConfiguration groupConfiguration) {
        this.groupConfiguration = groupConfiguration;
        if (requestService != null) {
            requestService.removeRequestListener(requestListener);
            requestService.cancel();
        }
        connectionHolder = null;
        connectionAdapter.setConnectionHolder(null);
        // Only the standard adapter supports the via-address setting taken from the group.
        if (connectionAdapter instanceof ConnectionOverviewStandardAdapter) {
            ((ConnectionOverviewStandardAdapter) connectionAdapter).setViaAddressAllowed(groupConfiguration.isViaAddressAllowed());
        }
        connectionAdapter.notifyDataSetChanged();
        requestService = multiRequestService.getConnectionRequestService(groupConfiguration.getId());
        requestService.addRequestListener(requestListener);
        requestService.search();
        groupAdapter.setGroupSelected(groupConfiguration.getId());
        updateSelectedGroupName();
        updateFirstLastButtons();
        getActivityOrThrow();
        updateSearchDateHint();
    }

    private void updateSelectedGroupName() {
        // Nothing is shown unless the layout has the text view and the configuration asks for the
        // group name; a null name hides the text.
        if (selectedGroupText == null || !showSelectedGroupName) {
            return;
        }

        String groupName = groupAdapter.getSelectedGroupName();

        selectedGroupText.setText(groupName);
        boolean visible = groupName != null;
        ViewUtils.setVisibility(selectedGroupText, visible);
    }

    /**
     * Updates the matrix with the loaded connections and ends its loading state.
     */
    final void updateMatrixView() {
        // The matrix data is rebuilt only while the screen is added. Loading state, current time
        // and the once-only intro animation are still updated when the matrix exists.
        if (isAdded()) {
            updateMatrixConnections();
        }
        if (matrixView != null) {
            matrixView.setLoading(false);
            matrixView.setCurrentTime(Calendar.getInstance());
        }
        scrollToFirst = false;
        scrollToLast = false;
        if (matrixView != null && matrixView.getVisibility() == View.VISIBLE) {
            matrixView.showInitialAnimationOnce();
        }
    }

    /**
     * Builds one matrix column per loaded connection, with one block per section that holds its
     * departure and arrival times, product icon, colour and short name. Duration, change count and
     * price text (only when available) label each column. Afterwards the view jumps to the first
     * or last column, shows "no connection", or centers on column 0.
     */
    private void updateMatrixConnections() {
        if (matrixView != null && matrixEnabled) {
            Calendar searchDate = Calendar.getInstance();
            // Without a date in the request, the current time is used as the search date.
            searchDate.setTimeInMillis((requestParams.getDate() != null ? requestParams.getDate() : new MyCalendar()).getTimeInMillisUTC());
            matrixView.setSearchDate(searchDate);
            ArrayList<MatrixConnection> matrixConnections = new ArrayList<>();
            for (int i = 0; connectionHolder != null && i < connectionHolder.getConnectionCount(); i++) {
                ArrayList<MatrixConSection> matrixSections = new ArrayList<>();
                Connection connection = connectionHolder.getConnection(i);
                // Each section time is combined with the connection's departure day through
                // MyCalendar, so all section times of a connection are placed relative to that
                // day.
                int days = connection.getDepartureDate().getDaysInt();
                for (int j = 0; j < connection.getSectionCount(); j++) {
                    ConSection section = connection.getSection(j);
                    Calendar departure = Calendar.getInstance();
                    int departureTime = section.getDepartureStop().getDepartureTime();
                    departure.setTimeInMillis(new MyCalendar(days, departureTime).getTimeInMillisUTC());
                    Calendar arrival = Calendar.getInstance();
                    int arrivalTime = section.getArrivalStop().getArrivalTime();
                    arrival.setTimeInMillis(new MyCalendar(days, arrivalTime).getTimeInMillisUTC());
                    ProductResourceProvider provider = new ProductResourceProvider(getContext(), section);
                    Bitmap productIcon = provider.getSmallBitmap();
                    String productName = truncate(getShortProductName(section));
                    matrixSections.add(new MatrixConSection(departure.getTimeInMillis(), arrival.getTimeInMillis(), productName,
                            provider.getBackgroundColor(), productIcon));
                }
                MatrixConnection matrixConnection = new MatrixConnection(matrixSections);
                matrixConnection.duration = StringUtils.getNiceDuration(getContext(), connection.getDuration(), true);
                matrixConnection.changes = getResources().getQuantityString(de.talnolor.android.R.plurals.haf_changes,
                        connection.getTransferCount(), connection.getTransferCount());
                String shortPriceText = TariffUtils.getShortPriceText(getContext(), connection.getTariff());
                if (shortPriceText != null) {
                    matrixConnection.price = shortPriceText;
                }
                matrixConnections.add(matrixConnection);
            }
            // Jumps to the first or last column are animated over 3000 ms and return before the
            // empty-list check.
            if (scrollToFirst) {
                matrixView.setMatrixConnections(matrixConnections, true);
                matrixView.centerViewportOnConnectionAnimated(0, 3000);
                return;
            }
            if (scrollToLast) {
                matrixView.setMatrixConnections(matrixConnections, false);
                matrixView.centerViewportOnConnectionAnimated(matrixConnections.size() - 1, 3000);
                return;
            }
            if (matrixConnections.isEmpty()) {
                matrixView.showErrorText(true);
                matrixView.setMatrixConnections(matrixConnections);
                matrixView.setErrorText(getContext().getResources().getString(de.talnolor.common.R.string.haf_no_connection));
                return;
            }
            matrixView.showErrorText(false);
            matrixView.setMatrixConnections(matrixConnections);
            matrixView.centerViewportOnConnection(0);
        }
    }

    /**
     * Sections that are not journeys get an empty name, so their blocks carry no product label.
     */
    private String getShortProductName(ConSection section) {
        if (section instanceof JourneyConSection) {
            return ((JourneyConSection) section).getIcon().getShortText();
        }
        return "";
    }

    /**
     * Shortens texts longer than five characters to five characters followed by an ellipsis.
     */
    private static String truncate(String text) {
        // Example: "ABCDEFG" becomes "ABCDE…"; "ABCDE" and null pass through unchanged.
        return text != null && text.length() > 5 ? text.substring(0, 5) + "\u2026" : text;
    }

    /**
     * Assumes the standard adapter, so item clicks open details from its rows.
     */
    class ConnectionItemClickListener2 implements CustomListView.OnItemClickListener {
        @Override
        public void onItemClick(ViewGroup parent, View view, int position) {
            trackResultPressed();
            ConnectionOverviewStandardAdapter adapter = (ConnectionOverviewStandardAdapter) connectionAdapter;

            Connection connection = adapter.getConnectionFromItemView(position);
            ConnectionHolder connectionHolder = adapter.getConnectionHolderFromItemView(position);

            boolean isFirstOrLast = false;

            // Rows of type FIRST or LAST come from first/last searches; the details screen is told
            // this with the flag.
            if (adapter.getItemViewType(position) == ConnectionOverviewStandardAdapter.ViewType.FIRST ||
                    adapter.getItemViewType(position) == ConnectionOverviewStandardAdapter.ViewType.LAST) {
                isFirstOrLast = true;
            }

            // Remembered before the details screen opens, so the tablet map can show this
            // connection when the overview is shown again.
            shownConnection = connection;

            ConnectionDetailsScreen detailsScreen = new ConnectionDetailsScreen(talnolorContext, ConnectionOverviewScreen.this, connection,
                    connectionHolder, requestService, isFirstOrLast);

            // The details screen reports later connection changes through
            // onShownConnectionChanged.
            detailsScreen.setShownConnectionChangeListener(ConnectionOverviewScreen.this);

            talnolorContext.getTalnolorViewNavigation().showView(detailsScreen, ConnectionOverviewScreen.this, 7);
        }

        private void trackResultPressed() {
            // The selected group id is sent as type when tabs exist; otherwise no parameter is
            // passed.
            Webbug.trackEvent("tripplanner-overview-result-pressed",
                    groupAdapter != null && groupAdapter.getSelectedGroupId() != null
                            ? new Webbug.Param("type", groupAdapter.getSelectedGroupId())
                            : null);
        }
    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            refreshConnections();
        }
    }

    /**
     * Each scroll listener is shared between its button and the matrix's earlier/later taps, and
     * one download listener serves both P2W buttons. Views missing from the layout are skipped,
     * and the tariff button listener is set only when configured.
     */
    private void setupListeners() {
        connectionList.setOnItemClickListener(new ConnectionItemClickListener2());
        ScrollClickListener earlierClick = new ScrollClickListener(false);
        ScrollClickListener laterClick = new ScrollClickListener(true);
        View.OnClickListener nowClick = new NowClickListener(this);
        if (earlierButton != null) {
            earlierButton.setOnClickListener(earlierClick);
        }
        if (laterButton != null) {
            laterButton.setOnClickListener(laterClick);
        }
        if (nowButton != null) {
            nowButton.setOnClickListener(nowClick);
        }
        if (firstButton != null) {
            firstButton.setOnClickListener(new FirstJourneyClickListener(this));
        }
        if (lastButton != null) {
            lastButton.setOnClickListener(new LastJourneyClickListener(this));
        }
        View.OnClickListener downloadListener = new P2wDownloadClickListener(this);
        PushButtonListener pushListener = new PushButtonListener();
        if (pushMessagesButton != null) {
            pushMessagesButton.setOnClickListener(pushListener);
        }
        if (pushPauseButton != null) {
            pushPauseButton.setOnClickListener(pushListener);
        }
        if (pushResumeButton != null) {
            pushResumeButton.setOnClickListener(pushListener);
        }
        if (pushModifyButton != null) {
            pushModifyButton.setOnClickListener(pushListener);
        }

        connectionAdapter.setPushButtonListener(new PushButtonClickListener());

        if (TalnolorConfig.getInstance().getBool("OVERVIEW_SHOW_TARIFF_BUTTON", false)) {
            connectionAdapter.setTariffButtonClickListener(new TariffButtonClickListener(this));
        }
        if (pauseTodaySwitch != null) {
            pauseTodaySwitch.setOnCheckedChangeListener(new PauseSwitchListener());
        }
        if (intervalSetupButton != null) {
            intervalSetupButton.setOnClickListener(new IntervalSetupClickListener(this));
        }
        if (downloadP2wButton != null) {
            downloadP2wButton.setOnClickListener(downloadListener);
        }
        if (updateP2wButton != null) {
            updateP2wButton.setOnClickListener(downloadListener);
        }
        if (offlineSearchButton != null) {
            offlineSearchButton.setOnClickListener(new OfflineSearchClickListener(this));
        }
        if (matrixView != null) {
            matrixView.setOnColumnTapListener(new MatrixColumnTapListener(this));
            matrixView.setOnEarlierTapListener(new MatrixEarlierTapListener(this, earlierClick));
            matrixView.setOnLaterTapListener(new MatrixLaterTapListener(this, laterClick));
        }
        if (sortOptionsAdapter != null) {
            sortOptionsAdapter.setSortModeChangeListener(new SortModeChangeListener(this));
        }
    }

    class PushButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The four push buttons share one listener that tells them apart by identity.
            if (v == pushMessagesButton) {
                MessageListScreen list = new MessageListScreen(talnolorContext, ConnectionOverviewScreen.this, pushAbo.getAboId());
                ConnectionOverviewScreen.this.talnolorContext.getTalnolorViewNavigation().showView(list, ConnectionOverviewScreen.this, "push", 7);
            } else if (v == pushPauseButton) {
                pausePushToday(true);
            } else if (v == pushResumeButton) {
                pausePushToday(false);
            } else if (v == pushModifyButton) {
                openIntervalSetup();
            }
        }
    }

    class PushButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View connection) {
            // Runs only after the user has agreed to the subscription terms; then it subscribes a
            // connection that has no stored subscription and removes the subscription of one that
            // has.
            TalnolorSubscriptionRequest.runIfUserHasAgreed(getContext(), () -> {
                if (connection instanceof ConnectionView) {
                    handlePushAction((ConnectionView) connection);
                }
            });
        }

        final void handlePushAction(ConnectionView connectionView) {
            Connection connection = connectionView.getConnection();
            if (PushStorage.getAboIdForConnection(getContext(), connection) == null) {
                subscribeConnection(connectionView);
            } else {
                deleteSubscription2(connectionView);
            }
        }
    }

    class PauseSwitchListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Acts only when the switch differs from the subscription's paused state, so
            // getActivityOrThrow setting the switch to the same state sends no request.
            if (isChecked != pushAbo.isPaused()) {
                pausePushToday(!pushAbo.isPaused());
            }
        }
    }

    /**
     * Cancelling the progress dialog cancels the network session; the result is handled by
     * PauseTodayCallback.
     */
    private void pausePushToday(boolean pause) {
        ProgressDialog pd = new ProgressDialog(getContext());
        NetworkSession networkSession = NetworkSessionFactory.createNetworkSession(getContext());
        pd.setOnCancelListener(dialog -> networkSession.cancel());
        PushPauseManager pm = new PushPauseManager(getContext(), networkSession);
        pm.pauseSubscriptionToday(pause, pushAbo.getAboId(), new PauseTodayCallback(this, pd, pause));
    }

    /**
     * Deletes the subscription of the connection shown in the given view.
     *
     * @param connectionView the view that contains the connection to unsubscribe
     */
    private void deleteSubscription2(ConnectionView connectionView) {
        TrackingUtils.trackPushEvent(4, 2);
        String aboId = PushStorage.getAboIdForConnection(getContext(), connectionView.getConnection());
        // A connection without a stored subscription id returns quietly, so no request is sent.
        if (aboId == null) {
            return;
        }

        final NetworkSession networkSession = NetworkSessionFactory.createNetworkSession(getContext());
        ProgressDialog pd = new ProgressDialog(getContext());
        pd.setOnCancelListener(dialog -> networkSession.cancel());
        PushSyncFactory.create(getContext(), networkSession).deleteSubscription(aboId, new DeleteSubscriptionCallback(this, pd, connectionView));
    }

    /**
     * Determines whether at least one of the sections of the given connection is subscribable
     *
     * @param connection the connection to check sections for subscribability
     * @return true if there is one or more sections subscribable
     */
    private boolean hasSubscribableJourney(Connection connection) {
        boolean subscribableJourneyFound = false;
        for (int i = 0; i < connection.getSectionCount(); i++) {
            final ConSection section = connection.getSection(i);
            // Without per-section subscription, any journey section is enough. Example: a
            // connection of a walk and one journey counts as subscribable, and a walk-only
            // connection does not.
            if (section instanceof JourneyConSection &&
                    (!TalnolorConfig.getInstance().isConSectionSubscriptionEnabled() || section.isSubscribable())) {
                subscribableJourneyFound = true;
                break;
            }
        }
        return subscribableJourneyFound;
    }

    /**
     * Compiles the names of the subscribable sections if the connection is only partly subscribable.
     *
     * @param connection the connection to check sections for subscribability
     * @return the comma separated section names, or null if no warning is needed
     */
    private String getSubscriptionWarning(Connection connection) {
        if (!TalnolorConfig.getInstance().isConSectionSubscriptionEnabled()) {
            return null;
        }

        String subscribableSections = "";
        boolean isPartlySubscribable = false;
        for (int i = 0; i < connection.getSectionCount(); i++) {
            final ConSection section = connection.getSection(i);
            if (section instanceof JourneyConSection) {
                // A journey section that cannot be subscribed marks the connection as only partly
                // subscribable; subscribable ones are collected as "name, ".
                if (!section.isSubscribable()) {
                    final String direction = ((JourneyConSection) section).getDestination();
                    String directionText = "";
                    if (!TextUtils.isEmpty(direction)) {
                        directionText = " " + getContext().getString(de.talnolor.common.R.string.haf_title_stationlist_direction) + " " + direction;
                    }
                    isPartlySubscribable = true;
                } else {
                    subscribableSections += section.getName() + ", ";
                }
            }
        }

        if (!isPartlySubscribable) {
            return null;
        }

        // No warning is produced in NEGATIVE text mode, or when no section can be subscribed at
        // all.
        if (TalnolorConfig.getInstance().getConsectionSubscriptionInfoTextMode().equals(MainConfig.ConsectionSubscriptionInfoTextMode.NEGATIVE)
                || subscribableSections.length() <= 0) {
            return null;
        }
        // Drops the trailing separator: "A, B, " becomes "A, B".
        return subscribableSections.substring(0, subscribableSections.length() - 2);
    }

    /**
     * Subscribes the connection of the given view, asking first if only parts of it are subscribable.
     *
     * @param connectionView the view that contains the connection to subscribe
     */
    private void subscribeConnection(ConnectionView connectionView) {
        // Without a subscribable journey only an info dialog is shown. With a partial warning the
        // user must confirm first, and otherwise the subscription is created at once.
        if (!hasSubscribableJourney(connectionView.getConnection())) {
            new AlertDialog.Builder(getContext())
                    .setTitle(de.talnolor.common.R.string.haf_pushdialog_set_connection_alert)
                    .setMessage(de.talnolor.common.R.string.haf_connection_subscription_disabled)
                    .setPositiveButton(de.talnolor.android.R.string.haf_ok, (dialog, which) -> dialog.dismiss())
                    .show();
        } else {
            String warning = getSubscriptionWarning(connectionView.getConnection());
            if (warning != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                        .setTitle(de.talnolor.common.R.string.haf_pushdialog_set_connection_alert)
                        .setMessage(StringUtils.getConSubscriptionMessage(getContext(), warning))
                        .setPositiveButton(de.talnolor.android.R.string.haf_ok, (dialog, which) -> {
                            createPushSubscription(connectionView);
                            dialog.dismiss();
                        })
                        .setNegativeButton(de.talnolor.common.R.string.haf_cancel, (dialog, which) -> dialog.dismiss());

                builder.show();

            } else {
                createPushSubscription(connectionView);
            }
        }

    }

    private void createPushSubscription(ConnectionView connectionView) {
        final NetworkSession networkSession = NetworkSessionFactory.createNetworkSession(getContext());
        ProgressDialog pd = new ProgressDialog(getContext());
        pd.setOnCancelListener(dialog -> networkSession.cancel());
        // If no PushAbo can be built from the connection and parameters, a missing-data message is
        // shown and no request is sent.
        PushAbo abo = PushFactory.createPushConAbo(getContext(), connectionView.getConnection(), requestParams, false);

        if (abo == null) {
            PushUtils.showMissingDataMessage(getContext(), false);
            return;
        }

        // Tracked as event 1 when the new abo has no id yet, and as 2 when it already has one.
        TrackingUtils.trackPushEvent(abo.getAboId() == null ? 1 : 2, abo.getType());
        PushSubscribe pushSubscribe = new PushSubscribe(getContext(), networkSession);
        pushSubscribe.subscribeAbo(abo, new SubscribeCallback(this, pd, connectionView));
    }

    final void startIntervalSetup() {
        // Expects at least one loaded connection, which handleIntervallSetupClick checks; the
        // interval abo is built from connection 0 and the request id behind it.
        Connection connection = connectionHolder.getConnection(0);
        PushAbo pushAbo = PushFactory.createIntervallConAbo(getContext(), connection, requestParams, false, connectionHolder.getRequestIdForConnection(connection));

        TalnolorViewNavigation navigation = provideTalnolorViewNavigation();
        navigation.showView(
                new PushIntervalScreen(talnolorContext, pushAbo, true, this, intervalScreen -> {
                    View view = navigation.getCurrentView().getView();
                    if (view != null) {
                        Snackbar.make(view, de.talnolor.common.R.string.haf_push_setup_success, Snackbar.LENGTH_LONG).show();
                    }
                    navigation.showView(ConnectionOverviewScreen.this, ConnectionOverviewScreen.this, null, 9);
                }),
                this,
                7
        );
    }

    /**
     * Shows the interval setup screen.
     */
    private void openIntervalSetup() {
        // Opens the existing subscription for editing; when it finishes, a new overview for that
        // subscription is opened.
        TalnolorView view = new PushIntervalScreen(talnolorContext, pushAbo, false, this, intervalScreen -> openIntervalOverview(intervalScreen));
        talnolorContext.getTalnolorViewNavigation().showView(view, this, 7);
    }

    private void openIntervalOverview(PushIntervalScreen intervalScreen) {
        // Builds a fresh overview for the subscription's own parameters and starts its search
        // before it is shown, with originView as back target.
        TalnolorConnectionRequestParams requestParams = pushAbo.getReqParams();

        OverviewScreenFactory.Holder overview = OverviewScreenFactory.create(talnolorContext, originView, pushAbo, requestParams);
        overview.getSearchable().startSearch(requestParams);
        talnolorContext.getTalnolorViewNavigation().showView(overview.getScreen(), originView, 7);
    }

    private void showCommuterAlertDialog(final String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext())
                .setTitle(de.talnolor.common.R.string.haf_pushdialog_set_commuter_alert)
                .setMessage(message)
                .setPositiveButton(de.talnolor.android.R.string.haf_ok, (dialog1, which) -> {
                    // OK starts the interval setup only for the partly-subscribable message; for
                    // the none-subscribable message it just closes.
                    if (message.equals(getContext().getString(de.talnolor.common.R.string.haf_interval_subscription_sub))) {
                        startIntervalSetup();
                    }
                    dialog1.dismiss();
                })
                .setNegativeButton(de.talnolor.common.R.string.haf_cancel, (dialog12, which) -> dialog12.dismiss());
        dialog.create().show();
    }

    @Override
    public void onShownConnectionChanged(Connection connection) {
        shownConnection = connection;
    }

    final void setRefreshActionEnabled(boolean enabled) {
        if (refreshAction != null) {
            refreshAction.setEnabled(enabled);
        }
    }

    private void updateMatrixAction(boolean matrixVisible) {
        if (matrixVisible && matrixAction != null) {
            matrixAction.setIconResId(de.talnolor.android.R.drawable.haf_action_matrix_off);
            matrixAction.setTitleResId(de.talnolor.common.R.string.haf_descr_matrix_off);
        } else if (matrixAction != null) {
            matrixAction.setIconResId(de.talnolor.android.R.drawable.haf_action_matrix_on);
            matrixAction.setTitleResId(de.talnolor.common.R.string.haf_descr_matrix_on);
        }
        // Refresh is visible only while the matrix is shown and the search method is not OFFLINE.
        // Example: hiding the matrix hides refresh even with an online search.
        setRefreshActionVisible(addDefaultActions() && matrixVisible);
    }

    private void setRefreshActionVisible(boolean visible) {
        if (refreshAction != null) {
            refreshAction.setVisible(visible);
        }
    }

    private void openShortcutEditor() {
        // Needs search parameters to build a shortcut; the running search is cancelled before the
        // editor opens.
        if (requestParams != null) {
            cancelSearch();
            TalnolorView view = new ShortcutEditorScreen(this, new ShortcutIntentBuilder(requestParams));
            talnolorContext.getTalnolorViewNavigation().showView(view, this, 7);
        }
    }

    /**
     * The menu path also saves the new state and tracks it; onShow only toggles to match the
     * stored state.
     */
    private void toggleMatrixMode() {
        toggleMatrixVisibility();

        saveMatrixVisibility();
        Webbug.trackEvent("tripplanner-overview-mode-changed",
                new Webbug.Param("type", matrixView.getVisibility() == View.VISIBLE ? "vertical" : "horizontal"));
    }

    /**
     * In grouped modes the multi service is cancelled; otherwise the single service is.
     */
    private void cancelSearch() {
        if (multiRequestService != null) {
            multiRequestService.cancel();
        } else if (requestService != null) {
            requestService.cancel();
        }
    }

    /**
     * Hides the matrix with INVISIBLE rather than GONE. The list below is kept from accessibility
     * services while the matrix is shown, the menu is rebuilt, and a combined parent screen is
     * told about the mode.
     */
    private void toggleMatrixVisibility() {
        if (matrixView != null) {
            boolean visible;

            if (matrixView.getVisibility() != View.VISIBLE) {
                matrixView.setVisibility(View.VISIBLE);

                if (swipeRefresh != null) {
                    swipeRefresh.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                }

                updateMatrixAction(true);
                talnolorContext.getAppCompatActivity().invalidateOptionsMenu();

                matrixView.showInitialAnimationOnce();
                visible = true;
            } else {
                matrixView.setVisibility(View.INVISIBLE);

                if (swipeRefresh != null) {
                    swipeRefresh.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                }

                updateMatrixAction(false);
                talnolorContext.getAppCompatActivity().invalidateOptionsMenu();

                visible = false;
            }

            if (getParentView() instanceof CombinedRequestResultScreen) {
                ((CombinedRequestResultScreen) getParentView()).onMatrixModeChanged(visible);
            }
        }
    }

    final void updateSearchDateHint() {
        // Enabled unless the configuration turns it off. Tabbed mode reads the holder shown by the
        // adapter, other modes the screen's own holder.
        if (!TalnolorConfig.getInstance().getBool("OVERVIEW_SHOW_HINT_NO_CON_FOUND_SEARCH_DATE", true)) {
            return;
        }
        ConnectionHolder connectionHolder;
        if (groupMode == MainConfig.ConnectionGroupMode.TABBED_GROUPS) {
            connectionHolder = connectionAdapter.getConnectionHolder();
        } else {
            connectionHolder = this.connectionHolder;
        }
        if (connectionHolder == null || connectionHolder.getConnectionCount() <= 0 || connectionHolder.getRequestParams() == null) {
            return;
        }

        // With no date in the request, the current date is used; the hint shows when no loaded
        // connection falls on that date and is hidden otherwise.
        MyCalendar searchDate = connectionHolder.getRequestParams().getDate() == null ? new MyCalendar() : connectionHolder.getRequestParams().getDate();
        if (!DataUtils.hasConnectionsForSearchDate(searchDate, connectionHolder)) {
            runOnUiThread(() -> hintView.showHint(true, searchDate));
        } else {
            runOnUiThread(() -> hintView.showHint(false));
        }
    }


    @Override
    public MutableLiveData<Boolean> getIntervallSetupButtonVisible() {
        return intervalSetupVisible;
    }

    @Override
    public MutableLiveData<Boolean> getIntervallSetupButtonEnabled() {
        return intervalSetupEnabled;
    }

    @Override
    public void hideIntervallSetupButton() {
        hideIntervalButton = true;
        if (intervalSetupButton != null) {
            //keeps the space of the button if the setup button is configured for the overview
            intervalSetupButton.setVisibility(TalnolorConfig.getInstance().isShowIntervalSetupButtonInOverview() ? View.INVISIBLE : View.GONE);
        }
        intervalSetupButton = null;
    }

    @Override
    public void handleIntervallSetupClick() {
        // Runs only with at least one connection. With section subscription, YES sets partly, NO
        // clears all, and PARTIAL sets partly and falls through to clear all. Without it, a
        // connection counts when it has a journey section. The loop stops once both flags are
        // final. Example: one YES and one NO connection give the "sub" dialog.
        if (connectionHolder != null && connectionHolder.getConnectionCount() != 0) {
            boolean allSubscribable = true;
            boolean partlySubscribable = false;
            if (TalnolorConfig.getInstance().isConSectionSubscriptionEnabled()) {
                for (int i = 0; i < connectionHolder.getConnectionCount(); i++) {
                    switch (connectionHolder.getConnection(i).isSubscribable()) {
                        case YES:
                            partlySubscribable = true;
                            break;
                        case PARTIAL:
                            partlySubscribable = true;
                        case NO:
                            allSubscribable = false;
                            break;
                    }
                    if (partlySubscribable && !allSubscribable) {
                        break;
                    }
                }
            } else {
                for (int i = 0; i < connectionHolder.getConnectionCount(); i++) {
                    Connection connection = connectionHolder.getConnection(i);
                    boolean journeyFound = false;
                    for (int j = 0; j < connection.getSectionCount(); j++) {
                        if (connection.getSection(j) instanceof JourneyConSection) {
                            partlySubscribable = true;
                            journeyFound = true;
                            break;
                        }
                    }
                    allSubscribable &= journeyFound;
                    if (partlySubscribable && !allSubscribable) {
                        break;
                    }
                }
            }
            if (allSubscribable) {
                startIntervalSetup();
            } else if (partlySubscribable) {
                showCommuterAlertDialog(getString(de.talnolor.common.R.string.haf_interval_subscription_sub));
            } else {
                showCommuterAlertDialog(getString(de.talnolor.common.R.string.haf_interval_subscription_none));
            }
        }
    }

}
