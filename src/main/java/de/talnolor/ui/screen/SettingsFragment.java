/*
 * Builds the settings screen from an inflated layout of SettingsButton rows and a permission list.
 * onViewCreated binds each row in one of two ways. A SettingsItem row gets its visibility,
 * description and on/off status from the item, and its click handler refreshes the row on the UI
 * thread after a change. A plain action row has its visibility decided by configuration and runs a
 * Runnable when clicked. The privacy section appears only when one of its rows is visible, and
 * each section hides the bottom divider of its last visible row. Every button press is sent to
 * Webbug under one event name with a type tag; the dangerous-permission list is refreshed on each
 * resume.
 */
package de.talnolor.ui.screen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.advice.TutorialDialog;
import de.talnolor.advice.WhatsNewDialog;
import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.AppSettingsManager;
import de.talnolor.app.TalnolorBaseApp;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.NavigationAction;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.app.screennavigation.ScreenNavigationTarget;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.framework.WebViewScreen;
import de.talnolor.main.ConsentListener;
import de.talnolor.main.ResultListener;
import de.talnolor.net.HttpClientHolder;
import de.talnolor.net.UrlBuilder;
import de.talnolor.notification.net.PushSync;
import de.talnolor.notification.net.RequestListener;
import de.talnolor.notification.registration.C2dmRegistrationStore;
import de.talnolor.reviews.SmartReviewManager;
import de.talnolor.storage.StorageFacade;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.ticketing.TicketProvider;
import de.talnolor.ticketing.TicketingManager;
import de.talnolor.ticketing.web.TicketWebUtilsKt;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.takemethere.screen.TakeMeThereSettingsScreen;
import de.talnolor.ui.view.LoadingDialog;
import de.talnolor.ui.view.PermissionButtonAdapter;
import de.talnolor.ui.view.PermissionItem;
import de.talnolor.ui.view.SettingsButton;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.IntentUtils;
import de.talnolor.utils.PermissionUtils;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

// Settings screen containing app settings
public class SettingsFragment extends TalnolorViewFragment {

    /**
     * Shared settings singleton that TrackingItem reads and writes for the usage-tracking flag.
     */
    public final AppSettingsManager settings = AppSettingsManager.getInstance();

    /**
     * Stays null unless setupPermissionList finds the list view and at least one dangerous
     * permission, which is why onResume checks it.
     */
    public PermissionButtonAdapter permissionAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Menu actions and title are set on attach, before any view exists.
        enableDefaultMenuActions();
        setTitle(context.getString(R.string.haf_nav_title_settings));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.haf_screen_settings, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Webbug.trackScreen(requireActivity(), "settings-main");
        // Refreshing on resume picks up permission changes made in the system settings page that
        // openPermissionSettings opens.
        if (permissionAdapter != null) {
            permissionAdapter.refreshPermissionStates();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // All binding happens here and not earlier because bindButton and bindActionButton look up
        // views through requireView, which throws before the view is created.
        bindButton(R.id.button_settings_ticket, new TicketSettingsItem());
        // The web ticket row needs three things: a ticket web URL is set, the ticketing setting
        // URL is non-empty, and TICKETING_WEB_PROFILE_URL is absent or empty.
        bindActionButton(R.id.button_settings_webviewticket, TicketWebUtilsKt.isTicketWebUrlSet()
                        && !AppConfig.getInstance2().getTicketingSettingUrl().isEmpty()
                        && AppConfig.getInstance().getString("TICKETING_WEB_PROFILE_URL", "").isEmpty(),
                this::openTicketSettings);
        bindButton(R.id.button_settings_main_stack, new MainStackItem());
        bindButton(R.id.button_takemethere_addresses, new MyAddressesItem());
        // langButton is null if the layout lacks the id. The extra description is set only on
        // Android 13+, matching the app-specific locale page that openLanguageSettings tries
        // there.
        SettingsButton langButton = bindActionButton(R.id.button_settings_language, AppConfig.getInstance().getBoolean("SETTINGS_SHOW_SYSTEM_LANGUAGE_BUTTON", false), this::openLanguageSettings);
        if (langButton != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            langButton.setDescription(requireContext().getString(R.string.haf_settings_app_lang_descr));
        }
        bindActionButton(R.id.button_settings_feedback, AppConfig.getInstance().getBoolean("SMARTREVIEW_SETTING_BUTTON_ENABLED", false), this::openFeedback);
        bindActionButton(R.id.button_settings_reset, AppConfig.getInstance().getBoolean("SETTINGS_RESTORE_DEFAULT_SHOW", false), this::showResetDialog);
        bindActionButton(R.id.button_settings_about, AppConfig.getInstance().getBoolean("SETTINGS_APP_INFO_SHOW", true), this::openAppInfo);
        bindActionButton(R.id.button_settings_tutorial, AppConfig.getInstance().getBoolean("SETTINGS_TUTORIAL_SHOW", true)
                && AppConfig.getInstance().getBoolean("TUTORIAL_ENABLED", false), this::openTutorial);
        bindActionButton(R.id.button_settings_whatsnew, AppConfig.getInstance().getBoolean("SETTINGS_WHATSNEW_SHOW", true)
                && AppConfig.getInstance2().isWhatsNewEnabled(), this::openWhatsNew);

        // The returned views are kept only to decide below whether the privacy section has
        // anything to show.
        View buttonPush = bindButton(R.id.button_settings_push, new PushItem());
        View buttonTracking = bindButton(R.id.button_settings_tracking, new TrackingItem());
        View buttonPrivacy = bindActionButton(R.id.button_settings_privacy, AppConfig.getInstance().getBoolean("SETTINGS_PRIVACY_SHOW", false), this::openPrivacy);
        // Rows that are missing (null) or hidden do not count. bindButton never sets VISIBLE
        // itself, so a visible item's row keeps the layout's own visibility.
        boolean showPrivacyLayout = (buttonPrivacy != null && buttonPrivacy.getVisibility() == View.VISIBLE)
                || (buttonTracking != null && buttonTracking.getVisibility() == View.VISIBLE)
                || (buttonPush != null && buttonPush.getVisibility() == View.VISIBLE);
        LinearLayout layoutPrivacy = (LinearLayout) view.findViewById(R.id.layout_settings_privacy);
        ViewUtils.setVisible(layoutPrivacy, showPrivacyLayout);

        if (showPrivacyLayout) {
            // The general section always gets its divider pass; the privacy section only when
            // shown.
            hideDividers(layoutPrivacy);
        }
        hideDividers((ViewGroup) view.findViewById(R.id.layout_settings_general));

        // These headings are marked as accessibility headings so screen readers can jump between
        // sections; ids missing from the layout are skipped.
        int[] titleIds = new int[]{
                R.id.text_allow_access,
                R.id.heading_settings_general,
                R.id.heading_settings_privacy
        };

        for (int id : titleIds) {
            View title = view.findViewById(id);
            if (title != null) {
                androidx.core.view.ViewCompat.setAccessibilityHeading(title, true);
            }
        }
        setupPermissionList();
    }

    /**
     * Returns null if the id is not in the layout. For an invisible item it sets the row GONE and
     * returns it without a click listener. Otherwise it fills in the text and status and wires
     * clicks to onItemClicked.
     */
    public final SettingsButton bindButton(int viewId, final SettingsItem item) {
        SettingsButton button = requireView().findViewById(viewId);
        if (button == null) {
            return null;
        }

        if (!item.isVisible()) {
            button.setVisibility(View.GONE);
            return button;
        }

        bindItem(item, button);
        button.setOnClickListener(view -> onItemClicked(item, button, view));

        return button;
    }

    /**
     * Unlike bindButton, visibility is set explicitly both ways. Clicks run the action directly,
     * with no rebinding afterwards.
     */
    public final SettingsButton bindActionButton(int viewId, boolean visible, Runnable action) {
        SettingsButton button = requireView().findViewById(viewId);
        if (button == null) {
            return null;
        }

        if (visible) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> action.run());
        } else {
            button.setVisibility(View.GONE);
        }
        return button;
    }

    /**
     * Status comes from getStatusText, which is 0 for items without a status.
     */
    public final void bindItem(SettingsItem item, SettingsButton button) {
        button.setDescription(item.getDescription());
        button.setStatus(item.getStatusText(), item.isOn());
    }

    /**
     * Item callbacks can arrive off the main thread, for example from PushSync's request listener,
     * so the view update is posted to the UI thread.
     */
    private void rebindItemOnUiThread(SettingsItem item, SettingsButton button) {
        AppUtils.runOnUiThread(() -> rebindItem(item, button));
    }

    private void rebindItem(SettingsItem item, SettingsButton button) {
        bindItem(item, button);
    }

    /**
     * The press is tracked first. The callback only refreshes this row, and it runs only if the
     * item calls it after changing state.
     */
    private void onItemClicked(SettingsItem item, SettingsButton button, View view) {
        trackSettingsButton(item.getTag());
        item.onClick(() -> rebindItemOnUiThread(item, button));
    }

    /**
     * Contract for a bindable settings row: visibility, description, tracking tag and click
     * handling, plus an optional on/off status.
     */
    public abstract static class SettingsItem {
        public abstract void onClick(Callback callback);

        public abstract boolean isVisible();

        public abstract String getDescription();

        public abstract String getTag();

        public boolean isOn() {
            return false;
        }

        public boolean hasStatus() {
            return false;
        }

        /**
         * With hasStatus true and isOn true this returns the haf_settings_permissions_on resource;
         * with hasStatus false it returns 0.
         */
        public int getStatusText() {
            if (hasStatus()) {
                return isOn() ? R.string.haf_settings_permissions_on : R.string.haf_settings_permissions_off;
            } else {
                return 0;
            }
        }

        public interface Callback {
            void run();
        }
    }

    /**
     * Shaped to match ResultListener so showResetDialog can pass it as a method reference. Only a
     * confirmed answer reloads.
     */
    private void restartIfConfirmed(boolean confirmed, int button) {
        if (confirmed) {
            // reload app to show changes
            reloadApp();
        }
    }

    /**
     * Tries three targets, each only if the previous one could not be started. On Android 13+ it
     * first tries this app's own language page, then the system locale settings, then the general
     * settings screen.
     */
    public void openLanguageSettings() {
        trackSettingsButton("change-language");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent appSpecificIntent = new Intent(Settings.ACTION_APP_LOCALE_SETTINGS, Uri.fromParts("package", requireContext().getPackageName(), null));
            // NEW_TASK is set only on the app-specific locale intent.
            appSpecificIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            boolean activityStarted = IntentUtils.startActivityIfAvailable(requireContext(), appSpecificIntent);
            if (activityStarted) {
                return;
            }
        }

        boolean activityStarted = IntentUtils.startActivityIfAvailable(requireContext(), new Intent(Settings.ACTION_LOCALE_SETTINGS));
        if (activityStarted) {
            return;
        }

        IntentUtils.startActivityIfAvailable(requireContext(), new Intent(Settings.ACTION_SETTINGS));
    }

    /**
     * A confirmed answer goes through restartIfConfirmed to reloadApp.
     */
    public final void showResetDialog() {
        trackSettingsButton("restore-defaults");
        ResultListener resultListener = this::restartIfConfirmed;
        new YesOrNoDialog(getContext(), R.string.haf_settings_reset_question, 0)
                .showWithListener(resultListener);
    }

    public final void openAppInfo() {
        trackSettingsButton("appinfo");
        getViewModelScope().pushScreen(new AppInfoScreen(), 7);
    }

    public final void openTutorial() {
        trackSettingsButton("tutorial");
        new TutorialDialog(getContext()).show();
    }

    public final void openWhatsNew() {
        trackSettingsButton("whatsnew");
        new WhatsNewDialog(requireActivity()).getDialog().show();
    }

    public final void openPrivacy() {
        trackSettingsButton("data-privacy");
        // If the resolved URL is null, requireNonNull throws a NullPointerException with the given
        // message instead of building a screen with no URL.
        String privacyUrl = UrlBuilder.resolveUrl(requireContext(), requireContext().getString(R.string.haf_privacy_link_url));
        WebViewScreen screen = new WebViewScreen.Builder(Objects.requireNonNull(privacyUrl, "haf_privacy_link_url cannot be null"))
                .title(requireContext().getString(R.string.haf_nav_title_privacy))
                .enableDarkMode()
                .build();
        getViewModelScope().pushScreen(screen, 7);
    }

    public final void openTicketSettings() {
        trackSettingsButton("ticket-settings");
        TicketWebUtilsKt.openTicketWebForCurrentUrl(getViewModelScope());
    }

    public final void openFeedback() {
        trackSettingsButton("feedback");

        SmartReviewManager.sendFeedbackMail(getContext());
    }

    /**
     * Every settings press uses the same event name; only the "type" parameter tells them apart.
     */
    public final void trackSettingsButton(String tag) {
        Webbug.trackEvent("settings-button-pressed", new Webbug.Param("type", tag));
    }

    /**
     * Caches, history and the HTTP client are reset before the activity is recreated, so the
     * rebuilt UI reads fresh state.
     */
    public final void reloadApp() {
        StorageFacade.clearCaches();
        History.reloadAll();
        HttpClientHolder.reset();
        requireActivity().recreate();
    }

    /**
     * Walks children from last to first and hides the divider_bottom of the first visible child
     * that has one, then stops. For children A (visible), B (visible) and C (gone), C is skipped
     * and B's divider is hidden. Visible children without a divider are passed over.
     */
    public final void hideDividers(ViewGroup group) {
        boolean dividerRemoved = false;
        for (int i = group.getChildCount() - 1; !dividerRemoved && i >= 0; i--) {
            View item = group.getChildAt(i);
            View divider = item.findViewById(R.id.divider_bottom);
            if (item.getVisibility() == View.VISIBLE && divider != null) {
                divider.setVisibility(View.GONE);
                dividerRemoved = true;
            }
        }
    }

    /**
     * Toggles usage tracking through a yes/no consent dialog and shows its current state as the
     * row status.
     */
    public class TrackingItem extends SettingsItem {

        @Override
        public void onClick(Callback callback) {
            ConsentListener resultListener = new ConsentListener() {
                @Override
                public void onResult(boolean confirmed, int button) {
                    // An answer equal to the current state changes nothing and skips the callback,
                    // so the row is not rebound.
                    if (confirmed == settings.isTrackingEnabled()) {
                        // no change
                        return;
                    }

                    // The flag is saved before Webbug is switched on or off. Enabling uses the
                    // application context.
                    settings.setTrackingEnabled(confirmed);
                    if (confirmed) {
                        Webbug.tryEnableTracking(requireContext().getApplicationContext());
                    } else {
                        Webbug.disableTracking();
                    }

                    if (callback != null) {
                        callback.run();
                    }
                }

                @Override
                public void onCancel() {
                    // do nothing
                }
            };

            new YesOrNoDialog(getContext(), R.string.haf_settings_tracking, R.string.haf_settings_tracking_question, 0)
                    .showWithListener(resultListener);
        }

        @Override
        public boolean isVisible() {
            // Hidden unless TRACKING_AVAILABLE is set to true in configuration.
            return AppConfig.getInstance().getBoolean("TRACKING_AVAILABLE", false);
        }

        @Override
        public String getDescription() {
            return requireContext().getString(settings.isTrackingEnabled() ? R.string.haf_settings_tracking_enabled : R.string.haf_settings_tracking_disabled);
        }

        @Override
        public String getTag() {
            return "usage-tracking";
        }

        @Override
        public boolean isOn() {
            return settings.isTrackingEnabled();
        }

        @Override
        public boolean hasStatus() {
            return true;
        }
    }

    /**
     * Manages push user agreement. Granting only sets the local flag. Revoking first deletes the
     * user on the server, and the local flags are cleared only after that succeeds.
     */
    public class PushItem extends SettingsItem {

        @Override
        public void onClick(Callback callback) {
            ConsentListener resultListener = new ConsentListener() {
                @Override
                public void onResult(boolean confirmed, int button) {
                    // As with tracking, an answer matching the stored agreement does nothing.
                    if (confirmed == C2dmRegistrationStore.hasUserAgreement(getContext())) {
                        // no change
                        return;
                    }
                    if (confirmed) {
                        // grant user agreement
                        C2dmRegistrationStore.setUserAgreement(getContext(), true);

                        if (callback != null) {
                            callback.run();
                        }
                    } else {
                        // remove user from server
                        PushSync pushSync = new PushSync(requireContext(), SettingsFragment.this);

                        // Shown when the request starts and dismissed on success or error. Every
                        // dismissal, including these, triggers cancelUserSync through the
                        // listener.
                        LoadingDialog dialog = new LoadingDialog(getActivity());
                        dialog.setMessage(getString(R.string.haf_settings_push_remove_loading));
                        dialog.setOnDismissListener(dialogInterface -> {
                            pushSync.cancelUserSync();
                        });

                        pushSync.deleteUser(new RequestListener() {
                            @Override
                            public void onSuccess2() {
                                // reset sync registration status
                                C2dmRegistrationStore.setRegisteredOnServer(getContext(), false);

                                // remove user agreement
                                C2dmRegistrationStore.setUserAgreement(getContext(), false);

                                if (callback != null) {
                                    callback.run();
                                }

                                dialog.dismiss();
                            }

                            @Override
                            public void onError(CharSequence errorMessage) {
                                // On error no flags change, so the row keeps showing the agreement
                                // as on.
                                UiUtils.showToast(getContext(), errorMessage);
                                runOnUi(dialog::dismiss);
                            }

                            @Override
                            public void onStart() {
                                runOnUi(dialog::show);
                            }
                        });
                    }
                }

                @Override
                public void onCancel() {
                    // do nothing
                }
            };

            new YesOrNoDialog(getContext(), R.string.haf_settings_push, R.string.haf_settings_push_question, 0)
                    .showWithListener(resultListener);
        }

        @Override
        public boolean isVisible() {
            // Shown only when PUSH_USER_AGREEMENT_REQUIRED is true and at least one of the two
            // push checks passes.
            return (MainConfig.getInstance().isPushFlagSet(Integer.MAX_VALUE) || MainConfig.getInstance().isLinePushEnabled())
                    && MainConfig.getInstance().getBoolean("PUSH_USER_AGREEMENT_REQUIRED", false);
        }

        @Override
        public String getDescription() {
            return requireContext().getString(R.string.haf_settings_push_description);
        }

        @Override
        public String getTag() {
            return "push-useragreement";
        }

        @Override
        public boolean isOn() {
            return C2dmRegistrationStore.hasUserAgreement(getContext());
        }

        @Override
        public boolean hasStatus() {
            return true;
        }
    }

    /**
     * Opens the saved-addresses screen. It never calls the callback, so its row text is only built
     * at bind time.
     */
    public class MyAddressesItem extends SettingsItem {

        @Override
        public void onClick(Callback callback) {
            TakeMeThereSettingsScreen.showScreen(getViewModelScope());
        }

        @Override
        public boolean isVisible() {
            // Hidden whenever a navigation action tagged "openid_login" exists.
            return AppConfig.getInstance().isTakeMeThereEnabled() && NavigationActionProvider.getActionByTag("openid_login") == null;
        }

        @Override
        public String getDescription() {
            // Joins the quick-access location titles with ", ". Titles "Home" and "Work" give
            // "Home, Work"; an empty history gives "".
            List<HistoryItem<SmartLocation>> addresses = History.getQuickAccessLocationHistory().getItems();
            StringBuilder sb = new StringBuilder();
            for (HistoryItem<SmartLocation> address : addresses) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(address.getData().getTitle());
            }
            return sb.toString();
        }

        @Override
        public String getTag() {
            return "myaddresses";
        }
    }

    /**
     * Lets the user pick which screen stack the app opens with. navigationActions and titles are
     * filled together, so the same index refers to one choice in both.
     */
    public class MainStackItem extends SettingsItem {
        public List<ScreenNavigationTarget> navigationActions = new ArrayList<>();
        public List<String> titles = new ArrayList<>();

        public MainStackItem() {
            // Calls requireContext, so it must be built while the fragment is attached, as it is
            // in onViewCreated.
            for (String tag : AppConfig.getInstance().getStringArray("SETTINGS_MAIN_STACK_VALUES", "")) {
                NavigationAction action = NavigationActionProvider.getActionByTag(tag);
                // Tags that resolve to null or to a non-screen action fail instanceof and are
                // skipped.
                if (!(action instanceof ScreenNavigationTarget)) {
                    continue;
                }
                navigationActions.add((ScreenNavigationTarget) action);
                titles.add(requireContext().getString(action.getTitle()));
            }
        }

        @Override
        public void onClick(Callback callback) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(requireContext().getString(R.string.haf_settings_main_stack));
            // Preselects the current stack; an index of -1 leaves nothing checked.
            builder.setSingleChoiceItems(titles.toArray(new String[0]), getSelectedIndex(), (dialog, which) -> onStackSelected(callback, dialog, which));
            builder.create().show();
        }

        @Override
        public boolean isVisible() {
            // Showing a choice only makes sense with at least two options.
            return AppConfig.getInstance().getBoolean("SETTINGS_MAIN_STACK", false) && navigationActions.size() > 1;
        }

        @Override
        public String getDescription() {
            int index = getSelectedIndex();
            // Returns null when the current main stack action is not among the configured choices.
            return index >= 0 ? titles.get(index) : null;
        }

        @Override
        public String getTag() {
            return "open-with";
        }

        private void onStackSelected(Callback callback, DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
            ScreenNavigationTarget action = navigationActions.get(which);
            // The stack is switched only while attached, but the choice is stored either way under
            // the action's tag.
            if (isAdded()) {
                getViewModelScope().showStack(action);
            }
            StorageFacade.openStore("appstack").put("mainstack", action.getTag());
            if (callback != null) {
                callback.run();
            }
        }

        /**
         * Relies on indexOf, so it is -1 when the app's current main stack action is not in the
         * list.
         */
        public final int getSelectedIndex() {
            return navigationActions.indexOf(TalnolorBaseApp.getMainStackAction());
        }
    }

    /**
     * Both providers are created when the item is constructed; either may be null.
     */
    public class TicketSettingsItem extends SettingsItem {
        public TicketEosConnector ticketConnector = TicketingManager.createProvider(TicketEosConnector.class);
        public TicketProvider ticketController = TicketingManager.createProvider(TicketProvider.class, requireActivity());

        @Override
        public void onClick(Callback callback) {
            // The connector takes precedence, and the controller is reset only when no connector
            // exists. The callback is never run.
            if (ticketConnector != null) {
                ticketConnector.showSettingsScreen(requireActivity(), true);
            } else if (ticketController != null) {
                ticketController.reset();
            }
        }

        @Override
        public boolean isVisible() {
            // Visible when a connector exists, or when a controller exists and reports support.
            return ticketConnector != null || (ticketController != null && ticketController.isSupported());
        }

        @Override
        public String getDescription() {
            return null;
        }

        @Override
        public String getTag() {
            return "ticket-settings";
        }
    }

    /**
     * Wraps each dangerous permission in a one-element array, the entry form
     * PermissionButtonAdapter takes here. When there is no list view or no permission, the "allow
     * access" text is hidden instead.
     */
    public final void setupPermissionList() {
        TextView allowAccessText = requireView().findViewById(R.id.text_allow_access);

        List<String[]> permissions = new ArrayList<>();
        for (String permission : PermissionUtils.getDangerousPermissions(getContext())) {
            permissions.add(new String[]{permission});
        }

        RecyclerView permissionList = requireView().findViewById(R.id.layout_permission_button_list);

        if (permissionList != null && permissions.size() > 0) {
            // Vertical scrolling is turned off so the list never scrolls on its own and shows all
            // rows in place.
            LinearLayoutManager llm = new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            llm.setOrientation(RecyclerView.VERTICAL);
            permissionList.setLayoutManager(llm);
            permissionAdapter = new PermissionButtonAdapter(permissions, getContext(), this);
            permissionAdapter.setOnButtonClickListener(SettingsFragment.this::openPermissionSettings);
            permissionList.setAdapter(permissionAdapter);
        } else {
            ViewUtils.setVisible(allowAccessText, false);
        }
    }

    /**
     * Returns Unit.INSTANCE to fit the adapter's Kotlin-typed click listener. The tracking tag is
     * the permission name, and onResume refreshes the states after the user returns.
     */
    private Unit openPermissionSettings(PermissionItem permission) {
        trackSettingsButton(permission.getPermission());
        AppUtils.openSystemPermissionSettingsForApp(requireContext());
        return Unit.INSTANCE;
    }
}
