/*
 * Hosts the push center as a tabbed screen whose tabs come from configuration, and routes a tapped
 * notification to the matching subscription view. The constructor builds the tabs and menu actions
 * before any lifecycle call, so onCreateView can hand the finished tab list to the pager helper.
 * Notification arguments read in onAttach are resolved on a background thread, and the UI work is
 * then handed back through runOnUi. Loading and error state come from an activity-scoped view
 * model and are applied through the main-thread handler, which toggles the optional refresh menu
 * action.
 */
package de.talnolor.ui.notification.screen;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.app.menu.navigationactions.Push;
import de.talnolor.data.PushAbo;
import de.talnolor.data.push.PushRepository;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.framework.MenuAction;
import de.talnolor.ui.NavigationEntry;
import de.talnolor.ui.notification.viewmodel.NotificationViewModel;
import de.talnolor.ui.notification.viewmodel.PushAboActions;
import de.talnolor.ui.view.TabbedViewPagerHelper;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ConcurrencyUtils;
import de.talnolor.utils.livedata.EventKt;

import java.util.ArrayList;
import java.util.List;

public class PushCenterMainScreen extends TalnolorViewFragment {

    /**
     * Bound to the main looper, so the *Async methods can be called from any thread and still
     * change menu and toast state on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stays null when the refresh button is disabled in configuration, which is why
     * setRefreshEnabled checks it before use.
     */
    public MenuAction refreshMenuAction;
    public NotificationViewModel viewModel;
    public List<NavigationEntry> tabs;

    public PushCenterMainScreen() {
        // Runs in the constructor, so tabs is already filled when onCreateView passes it to the
        // pager helper.
        setupTabs();
        enableDefaultMenuActions();

        if (AppConfig.getInstance().isButtonRefreshEnabled()) {
            refreshMenuAction = addMenuAction(new RefreshMenuAction(0, this::refreshData));
        }

        if (AppConfig.getInstance().isPushChannelManagementEnabled()) {
            addSimpleMenuAction(R.string.haf_push_manage_region_channels, 5, this::openManageChannels).setShowAsActionIfRoom(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String aboId = arguments.getString("de.talnolor.ui.notification.screen.PushCenterMainScreen.aboId");
            String action = arguments.getString("de.talnolor.ui.notification.screen.PushCenterMainScreen.action");
            // Clearing the arguments means a later onAttach of the same instance finds none, so
            // the same notification is not handled twice.
            setArguments(null);
            // the abo lookup runs off the main thread
            ConcurrencyUtils.runOnBackgroundThread(() -> handleNotificationIntent(aboId, action));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so every caller that uses this activity as owner gets the same
        // NotificationViewModel instance.
        viewModel = new ViewModelProvider(requireActivity()).get(NotificationViewModel.class);
        viewModel.getLoading().observe(this, this::onLoadingChanged);
        EventKt.observeEvent(viewModel.getErrors(), this, this::onErrorMessage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_screen_push_center_main, container, false);
        new TabbedViewPagerHelper(this).setup(view, R.id.tab_host_view_push_center, tabs);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start, so the snackbar shows again each time until the notification
        // permission is granted.
        if (!AppUtils.hasPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS)) {
            PushSettingsViews.showPermissionSnackbar(getView());
        }
    }

    private void onLoadingChanged(Boolean isLoading) {
        // Compares against Boolean.TRUE, so both false and null re-enable refresh.
        if (isLoading == Boolean.TRUE) {
            disableRefreshAsync();
        } else {
            enableRefreshAsync();
        }
    }

    private void onErrorMessage(CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            showErrorAsync(message);
        }
    }

    private void enableRefresh() {
        setRefreshEnabled(false);
    }

    private void showError(CharSequence message) {
        // An error also re-enables the refresh action before the message is shown as a short
        // toast.
        setRefreshEnabled(false);
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void disableRefresh() {
        setRefreshEnabled(true);
    }

    private void openAlternative(PushAboActions pushActions, ConnectionRequest connectionRequest) {
        pushActions.showOverview(requireActivity(), getViewModelScope());
    }

    private void loadAlternatives(PushAbo abo, Context context) {
        PushAboActions pushActions = new PushAboActions(abo, null);
        // The overview is opened from the callback passed to loadRequestParams, not straight after
        // this call.
        pushActions.loadRequestParams(context, connectionRequest -> openAlternative(pushActions, connectionRequest));
    }

    private void showConnectionDetails(PushAbo abo) {
        new PushAboActions(abo, null).openAbo(requireActivity(), getViewModelScope());
    }

    private void showSubscriptionMessages(PushAbo abo) {
        PushMessageListScreen messageListScreen = PushMessageListScreen.newInstance(abo);
        getViewModelScope().navigateTo(messageListScreen, Push.INSTANCE, 7);
    }

    private void handleNotificationIntent(String id, String action) {
        handleNotificationAction(id, action);
    }

    public final void setupTabs() {
        tabs = new ArrayList<>();
        // Tab order follows the configured array. Names other than SUBSCRIPTIONS and MESSAGES are
        // skipped, a repeated name adds a second tab, and an empty array leaves the screen with no
        // tabs.
        String[] tabNames = AppConfig.getInstance().getStringArray("PUSH_CENTER_TABS", "");
        for (String tabName : tabNames) {
            switch (tabName) {
                case "SUBSCRIPTIONS":
                    PushSubscriptionListScreen pushSubscriptionsListScreen = new PushSubscriptionListScreen();
                    pushSubscriptionsListScreen.disableTrm();
                    pushSubscriptionsListScreen.bindToScope(this);
                    tabs.add(new NavigationEntry("SUBSCRIPTIONS", R.string.haf_title_push_subscriptions_screen, pushSubscriptionsListScreen));
                    break;
                case "MESSAGES":
                    PushHistoryFragment pushHistoryFragment = new PushHistoryFragment();
                    pushHistoryFragment.disableTrm();
                    pushHistoryFragment.bindToScope(this);
                    tabs.add(new NavigationEntry("MESSAGES", R.string.haf_title_push_messages_screen, pushHistoryFragment));
                    break;
            }
        }
    }

    public final void handleNotificationAction(String id, String action) {
        // Runs on a background thread. An unknown id gives no abo, and an unrecognized action
        // matches no case, so in both cases nothing happens.
        PushAbo abo = PushRepository.getInstance().getAbo(id);
        if (abo != null) {
            switch (action) {
                case "de.talnolor.notification.NotificationAction.SHOW_ALTERNATIVES":
                    // Not wrapped in runOnUi here, because showAlternatives reads the context on
                    // the current thread and posts only the loading step to the UI.
                    showAlternatives(abo);
                    break;
                case "de.talnolor.notification.NotificationAction.SHOW_CONNECTION_DETAILS":
                    runOnUi(() -> showConnectionDetails(abo));
                    break;
                case "de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES":
                    runOnUi(() -> showSubscriptionMessages(abo));
                    break;
            }
        }
    }

    public final void refreshData() {
        // Disables the refresh action before the request starts; the loading observer re-enables
        // it once loading reports a value other than true.
        setRefreshEnabled(true);
        viewModel.requestNotifications(requireContext(), true);
    }

    public final void enableRefreshAsync() {
        mainHandler.post(this::enableRefresh);
    }

    public final void showErrorAsync(CharSequence error) {
        mainHandler.post(() -> showError(error));
    }

    public final void disableRefreshAsync() {
        mainHandler.post(this::disableRefresh);
    }

    /**
     * The flag means a load is in progress: true disables the menu action and false enables it. So
     * enableRefresh passes false and disableRefresh passes true.
     */
    public final void setRefreshEnabled(boolean inProgress) {
        if (refreshMenuAction != null) {
            refreshMenuAction.setEnabled(!inProgress);
        }
    }

    public static PushCenterMainScreen newInstance(String pushAboId, String action) {
        PushCenterMainScreen pushHistory = new PushCenterMainScreen();
        Bundle bundle = new Bundle();
        // These keys must match the ones read in onAttach, which consumes them once.
        bundle.putString("de.talnolor.ui.notification.screen.PushCenterMainScreen.aboId", pushAboId);
        bundle.putString("de.talnolor.ui.notification.screen.PushCenterMainScreen.action", action);
        pushHistory.setArguments(bundle);
        return pushHistory;
    }

    public final void showAlternatives(PushAbo abo) {
        Context context = getContext();
        // Returns without doing anything when the fragment has no context, because the deferred
        // load needs one.
        if (context == null) {
            return;
        }
        runOnUi(() -> loadAlternatives(abo, context));
    }

    public final void openManageChannels() {
        PushChannelScreen targetScreen = new PushChannelScreen();
        getViewModelScope().navigateTo(targetScreen, 7);
    }

}
