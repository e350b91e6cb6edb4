/*
 * Builds the settings screen. onCreateView inflates the layout and wires each row in one of two
 * ways: through a SettingsAdapter, which decides whether the row is shown, supplies its
 * current-value text and opens its editor, or directly from boolean configuration flags that show
 * or hide fixed buttons. The privacy section appears when its privacy link, tracking row or push
 * row ends up visible, and each shown section hides the bottom divider of its last visible child.
 * Permission state is shown either as a single contacts toggle or as a list of dangerous
 * permissions, and onShow refreshes whichever of the two was set up. Reset clears configuration
 * and storage before recreating the activity.
 */
package de.talnolor.ui.screen;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.app.Settings;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.common.R;
import de.talnolor.crashreporting.CrashlyticsFactory;
import de.talnolor.crashreporting.CrashlyticsInterface;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.data.history.Relations;
import de.talnolor.framework.TalnolorView;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.locationsearch.LocationSearchArguments;
import de.talnolor.locationsearch.LocationSearchConfiguration;
import de.talnolor.main.OnlineConfiguration;
import de.talnolor.maps.manager.NetworkMapManager;
import de.talnolor.notification.registration.PushRegistrationStore;
import de.talnolor.reviews.SmartReviewManager;
import de.talnolor.storage.StorageFactory;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.ticketing.TicketProvider;
import de.talnolor.ticketing.TicketingManager;
import de.talnolor.ticketing.dialogsprache.OnlineLogQueue;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.takemethere.screen.TakeMeThereSettingsScreen;
import de.talnolor.ui.view.ShowPermissionButton;
import de.talnolor.ui.view.ShowPermissionButtonAdapter;
import de.talnolor.ui.view.ShowPermissionButtonModel;
import de.talnolor.ui.view.SettingsButton;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.PermissionUtils;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsScreen extends TalnolorView {

    /**
     * Set only when onCreateView takes the permission-list path. It stays null otherwise, and
     * onShow uses that to choose what to refresh.
     */
    private ShowPermissionButtonAdapter permissionAdapter;
    /**
     * Set only on the single contacts-toggle path. When it is non-null, onShow refreshes it and
     * ignores permissionAdapter.
     */
    ShowPermissionButtonModel permissionModel;
    /**
     * Assigned in onAttach, so the contacts branch of onCreateView and the tracking and
     * home-address adapters rely on onAttach having run first.
     */
    Settings settings;

    private TalnolorView previousScreen;

    public SettingsScreen(TalnolorView previousScreen) {
        this.previousScreen = previousScreen;
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        settings = Settings.getInstance();

        addDefaultMenuActions();

        // Back navigation returns to the screen passed to the constructor.
        setBackScreen(previousScreen);
        setTitle(ctx.getString(R.string.haf_nav_title_settings));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Becomes true as soon as any row of the privacy section is visible; it then decides
        // whether the whole privacy layout is shown.
        boolean showPrivacy = false;
        ViewGroup root = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_settings, container, false);
        // Each setupSettingsButton call skips a missing view, hides the row when its adapter
        // reports it unavailable, and otherwise fills in the description and click handler.
        setupSettingsButton(root.findViewById(R.id.button_settings_ticket), new TicketAdapter());
        setupSettingsButton(root.findViewById(R.id.button_settings_main_stack), new MainStackAdapter());
        setupSettingsButton(root.findViewById(R.id.button_settings_take_me_home_address), new HomeAddressAdapter());
        setupSettingsButton(root.findViewById(R.id.button_takemethere_addresses), new TakeMeThereAdapter());
        // The tracking and push buttons are kept in locals because their visibility after setup
        // feeds showPrivacy further down.
        SettingsButton buttonTracking = root.findViewById(R.id.button_settings_tracking);
        setupSettingsButton(buttonTracking, new TrackingAdapter());
        SettingsButton buttonPush = root.findViewById(R.id.button_settings_push);
        setupSettingsButton(buttonPush, new PushAdapter());
        setupSettingsButton(root.findViewById(R.id.button_settings_crashlytics), new CrashlyticsAdapter());

        SettingsButton buttonFeedback = root.findViewById(R.id.button_settings_feedback);
        if (buttonFeedback != null) {
            // Unless this flag is set, the feedback button is hidden; the flag defaults to off.
            if (TalnolorConfig.getInstance().getBool("SMARTREVIEW_SETTING_BUTTON_ENABLED", false)) {
                buttonFeedback.setOnClickListener(new FeedbackClickListener(this));
            } else {
                buttonFeedback.setVisibility(View.GONE);
            }
        }

        // Permissions
        final RecyclerView recyclerViewAccessList = root.findViewById(de.talnolor.android.R.id.layout_permission_button_list);
        final TextView textViewAllowAccess = root.findViewById(de.talnolor.android.R.id.text_allow_access);

        // Restore default settings
        SettingsButton buttonResetApp = root.findViewById(R.id.button_settings_reset);
        if (buttonResetApp != null) {
            // The reset row defaults to hidden and appears only when this flag is set.
            if (TalnolorConfig.getInstance().getBool("SETTINGS_RESTORE_DEFAULT_SHOW", false)) {
                buttonResetApp.setVisibility(View.VISIBLE);
                buttonResetApp.setOnClickListener(new ResetClickListener(this));
            } else {
                buttonResetApp.setVisibility(View.GONE);
            }
        }

        // App info
        SettingsButton buttonAppInfo = root.findViewById(R.id.button_settings_about);
        if (buttonAppInfo != null) {
            if (TalnolorConfig.getInstance().getBool("SETTINGS_APP_INFO_SHOW", true)) {
                buttonAppInfo.setVisibility(View.VISIBLE);
                buttonAppInfo.setOnClickListener(new AppInfoClickListener(this));
            } else {
                buttonAppInfo.setVisibility(View.GONE);
            }
        }

        //Tutorial
        SettingsButton buttonTutorial = root.findViewById(R.id.button_settings_tutorial);
        if (buttonTutorial != null) {
            // Both flags must be true. The row flag defaults to shown but the tutorial feature
            // defaults to off, so with no configuration the row is hidden.
            if (TalnolorConfig.getInstance().getBool("SETTINGS_TUTORIAL_SHOW", true) && TalnolorConfig.getInstance().getBool("TUTORIAL_ENABLED", false)) {
                buttonTutorial.setVisibility(View.VISIBLE);
                buttonTutorial.setOnClickListener(new TutorialClickListener(this));
            } else {
                buttonTutorial.setVisibility(View.GONE);
            }
        }

        //WhatsNew
        SettingsButton buttonWhatsNew = root.findViewById(R.id.button_settings_whatsnew);
        if (buttonWhatsNew != null) {
            // As with the tutorial, the row flag alone is not enough; the What's New feature must
            // also be enabled.
            if (TalnolorConfig.getInstance().getBool("SETTINGS_WHATSNEW_SHOW", true) && TalnolorConfig.getInstance().isWhatsNewEnabled()) {
                buttonWhatsNew.setVisibility(View.VISIBLE);
                buttonWhatsNew.setOnClickListener(new WhatsNewClickListener(this));
            } else {
                buttonWhatsNew.setVisibility(View.GONE);
            }
        }

        // Link to privacy policy
        SettingsButton buttonPrivacyPolicy = root.findViewById(R.id.button_settings_privacy);
        // With the flag off (the default) the link is hidden. With no button at all, showPrivacy
        // keeps its current value.
        if (buttonPrivacyPolicy != null && TalnolorConfig.getInstance().getBool("SETTINGS_PRIVACY_SHOW", false)) {
            showPrivacy = true;
            buttonPrivacyPolicy.setVisibility(View.VISIBLE);
            buttonPrivacyPolicy.setOnClickListener(new PrivacyClickListener(this));
        } else if (buttonPrivacyPolicy != null) {
            buttonPrivacyPolicy.setVisibility(View.GONE);
        }

        // This visibility is the result of setupSettingsButton. A row whose adapter is unavailable
        // was set to GONE, so with tracking available and push unavailable the section is still
        // shown.
        if (buttonTracking != null && buttonTracking.getVisibility() == View.VISIBLE)
            showPrivacy = true;
        if (buttonPush != null && buttonPush.getVisibility() == View.VISIBLE) {
            showPrivacy = true;
        }

        LinearLayout layoutPrivacy = root.findViewById(R.id.layout_settings_privacy);
        ViewUtils.setVisibility(layoutPrivacy, showPrivacy);

        // The divider is adjusted only when the section is shown.
        if (showPrivacy) {
            hideLastDivider(layoutPrivacy);
        }

        hideLastDivider(root.findViewById(R.id.layout_settings_general));

        // The cast requires getDangerousPermissions to return an ArrayList; any other List type
        // throws ClassCastException here.
        final ArrayList<String> dangerousPermissions = (ArrayList<String>) PermissionUtils.getDangerousPermissions(getContext());
        final ShowPermissionButton showPermissionButtonContacts = root.findViewById(de.talnolor.android.R.id.show_perm_button_contacts_androidL);

        // Exactly one branch runs. The single contacts toggle is used when its view exists and the
        // contacts warning is configured; otherwise the list of dangerous permissions is used when
        // there are any; otherwise the "allow access" caption is hidden.
        if (showPermissionButtonContacts != null && MainConfig.getInstance().showWarnAccessContacts()) {
            boolean isSettingEnabled = settings.isContactsAccessAllowed();
            permissionModel = new ShowPermissionButtonModel(
                    getString(R.string.haf_settings_permissions_name_contacts),
                    ContextCompat.getDrawable(getContext(), de.talnolor.android.R.drawable.haf_ic_contacts),
                    getString(R.string.haf_settings_permissions_contacts_descr),
                    "permission-contacts"
            );
            // This is the only permission row on this path, so it is flagged as the last entry.
            permissionModel.setLastEntry(true);
            // The toggle state and its color come from the stored contacts setting before the
            // model is attached to the view.
            updatePermissionState(permissionModel, isSettingEnabled);

            showPermissionButtonContacts.setModel(permissionModel);
            showPermissionButtonContacts.setOnClickListener(new ContactsPermissionClickListener(this));
        } else if (recyclerViewAccessList != null && dangerousPermissions.size() > 0) {
            // One ShowPermissionButton per dangerous permission is shown in a vertical list, and
            // item clicks are handled by PermissionItemClickListener with this screen.
            LinearLayoutManager linearLayoutManager = new PermissionLayoutManager(this, getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerViewAccessList.setLayoutManager(linearLayoutManager);

            permissionAdapter = new ShowPermissionButtonAdapter(dangerousPermissions, getContext());
            permissionAdapter.setOnItemClickListener(new PermissionItemClickListener(this));
            recyclerViewAccessList.setAdapter(permissionAdapter);
        } else if (textViewAllowAccess != null) {
            textViewAllowAccess.setVisibility(View.GONE);
        }

        return root;
    }

    /**
     * Hides the bottom divider of the last visible child in the given container.
     */
    private void hideLastDivider(@NonNull ViewGroup containerView) {
        boolean isDividerSet = false;
        int indexLastButton = containerView.getChildCount() - 1;

        // Children are walked from the last index backward, stopping at the first VISIBLE one. For
        // example, with children A visible, B visible and C gone, C is skipped and B's divider is
        // hidden. If no child is visible nothing changes. Each visible child must contain a
        // divider_bottom view, or setVisibility is called on null.
        while (!isDividerSet && indexLastButton >= 0) {
            View lastButton = containerView.getChildAt(indexLastButton);
            //we do not count GONE buttons
            if (lastButton.getVisibility() == View.VISIBLE) {
                lastButton.findViewById(R.id.divider_bottom).setVisibility(View.GONE);
                isDividerSet = true;
            }
            indexLastButton--;
        }
    }

    final void sendFeedback() {
        SmartReviewManager.sendFeedbackMail(getContext());
    }

    @Override
    public void onShow() {
        super.onShow();
        Webbug.trackScreen(getActivity(), "settings-main");

        // Runs every time the screen is shown, so permission changes made elsewhere show up on
        // return. When neither the list nor the contacts model exists, nothing is refreshed.
        if (permissionModel == null && permissionAdapter != null) {
            permissionAdapter.refreshModels();
        } else if (permissionModel != null) {
            boolean isAllowed = Settings.getInstance().isContactsAccessAllowed();
            updatePermissionState(permissionModel, isAllowed);
        }
    }


    final void openAppInfo() {
        ViewNavigationKt.getViewNavigation(this).pushScreen(new AppInfoScreen(), 7);
    }

    final void openPermissionSettings() {
        AppUtils.openSystemPermissionSettingsForApp(getContext());
    }

    final void showResetConfirm() {
        // The dialog only asks the question. The answer goes to ResetConfirmListener, which
        // receives this screen.
        final ResetConfirmListener listener = new ResetConfirmListener(this);
        new YesOrNoDialog(getContext(), listener, getContext().
                getString(R.string.haf_settings_reset_question), 0).
                show();
    }

    /**
     * Resets the stored configuration and data and restarts the activity.
     */
    final void resetApp() {
        // Storage and configuration are cleared first. History, Relations and the take-me-there
        // quick access locations reload only after StorageFactory.reset, so they pick up the cleared data. The
        // activity restart comes last.
        OnlineConfiguration.getInstance().reset();
        NetworkMapManager.reset(getContext());
        OnlineLogQueue.clear();
        StorageFactory.reset(getContext());
        History.reloadAll();
        Relations.reloadAll();
        getActivity().recreate();
    }

    /**
     * Contract for a settings row used by setupSettingsButton. isAvailable decides whether the row
     * is shown, getCurrentSelectionDescription supplies the row text (which may be null, as for
     * tickets), edit opens the editor, and getTrackingKey names the row.
     */
    public interface SettingsAdapter {

        interface EditDoneListener {
            void onEditDone();
        }

        boolean isAvailable();

        String getCurrentSelectionDescription();

        /**
         * opens the ui to edit the value
         */
        void edit(EditDoneListener editDoneListener);

        /**
         * Tracking key for this entry.
         * Must not be null.
         */
        @NonNull
        String getTrackingKey();

    }

    private void setupSettingsButton(@Nullable SettingsButton button, @NonNull SettingsAdapter adapter) {
        if (button == null) {
            return;
        }
        // Unavailable rows are set to GONE, and that visibility is what the showPrivacy checks in
        // onCreateView read later.
        if (!adapter.isAvailable()) {
            button.setVisibility(View.GONE);
        } else {
            button.setDescription(adapter.getCurrentSelectionDescription());
            button.setOnClickListener(new SettingsAdapterClickListener(this, adapter, button));
        }
    }

    /**
     * Keeps the toggle and its color in step: on uses the permission-on color and off uses the
     * permission-off color.
     */
    private void updatePermissionState(ShowPermissionButtonModel model, boolean isActive) {
        model.setOnOff(isActive);
        model.setOnOffColor(isActive ? de.talnolor.style.R.color.haf_permission_on : de.talnolor.style.R.color.haf_permission_off, getContext());
    }



    /**
     * adapter for crashlytics
     */
    class CrashlyticsAdapter implements SettingsAdapter {

        /**
         * Created once per adapter instance. A null interface hides the crash-report row.
         */
        CrashlyticsInterface crashlyticsInterface = CrashlyticsFactory.createCrashlyticsInterface();

        @Override
        public boolean isAvailable() {
            return crashlyticsInterface != null;
        }

        @Override
        public String getCurrentSelectionDescription() {
            return SettingsScreen.this.getContext().getString(
                    Settings.getInstance().isCrashlyticsEnabled() ? R.string.haf_settings_crashlogs_enabled : R.string.haf_settings_crashlogs_disabled);
        }

        @Override
        public void edit(EditDoneListener editDoneListener) {

            CrashlyticsEditListener listener = new CrashlyticsEditListener(SettingsScreen.this.getContext(), this, editDoneListener);
            // The dialog text is the explanation followed directly by the hint, joined with no
            // separator.
            String question = SettingsScreen.this.getContext().getString(R.string.haf_settings_crashlogs_text)
                    + SettingsScreen.this.getContext().getString(R.string.haf_settings_crashlogs_hint);
            YesOrNoDialog dialog = new YesOrNoDialog(
                    SettingsScreen.this.getContext(),
                    SettingsScreen.this.getContext().getString(R.string.haf_settings_crashlogs),
                    question,
                    0,
                    SettingsScreen.this.getContext().getString(de.talnolor.android.R.string.haf_yes),
                    SettingsScreen.this.getContext().getString(de.talnolor.android.R.string.haf_no));
            // The answer is handled by CrashlyticsEditListener, which is given this adapter and
            // the done listener.
            dialog.showWithListener(listener);
        }

        @Override
        @NonNull
        public String getTrackingKey() {
            return "crashreports";
        }
    }

    class TakeMeThereAdapter implements SettingsAdapter {

        @Override
        public boolean isAvailable() {
            // The row appears only when the take-me-there feature is enabled in configuration.
            return TalnolorConfig.getInstance().isTakeMeThereEnabled();
        }

        @Override
        public String getCurrentSelectionDescription() {
            StringBuilder sb = new StringBuilder();
            // Item names are joined with ", ", so items "A" and "B" give "A, B". No quick access
            // location gives an empty summary.
            for (HistoryItem<SmartLocation> item : History.getQuickAccessLocationHistory().getItems()) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(item.getData().getTitle());
            }
            return sb.toString();
        }

        @Override
        public void edit(EditDoneListener editDoneListener) {
            TakeMeThereSettingsScreen.showScreen(ViewNavigationKt.getViewNavigation(SettingsScreen.this));
        }

        @Override
        @NonNull
        public String getTrackingKey() {
            return "myaddresses";
        }
    }

    class PushAdapter implements SettingsAdapter {

        @Override
        public boolean isAvailable() {
            // All of the following must hold: either isPushFlagSet (asked with Integer.MAX_VALUE)
            // or line push is enabled; the configuration requires user agreement; and HCI push is
            // enabled. When agreement is not required, the row is hidden.
            return (MainConfig.getInstance().isPushFlagSet(Integer.MAX_VALUE)
                    || MainConfig.getInstance().isLinePushEnabled()) &&
                    MainConfig.getInstance().getBool("PUSH_USER_AGREEMENT_REQUIRED", false) &&
                    TalnolorConfig.getInstance().isHCIPushEnabled();
        }


        @Override
        public String getCurrentSelectionDescription() {
            // Shows yes or no depending on whether the user's agreement is stored in
            // PushRegistrationStore.
            return SettingsScreen.this.getContext().getString(PushRegistrationStore.getUserHasAgreed(SettingsScreen.this.getContext()) ?
                    de.talnolor.android.R.string.haf_yes : de.talnolor.android.R.string.haf_no);
        }

        @Override
        public void edit(EditDoneListener editDoneListener) {
            // The answer is handled by PushEditListener, which is given this adapter and the done
            // listener.
            PushEditListener listener = new PushEditListener(SettingsScreen.this.getContext(), this, editDoneListener);

            String question = SettingsScreen.this.getContext().getString(R.string.haf_settings_push_question);
            YesOrNoDialog dialog = new YesOrNoDialog(
                    SettingsScreen.this.getContext(),
                    SettingsScreen.this.getContext().getString(R.string.haf_settings_push),
                    question,
                    0,
                    SettingsScreen.this.getContext().getString(de.talnolor.android.R.string.haf_yes),
                    SettingsScreen.this.getContext().getString(de.talnolor.android.R.string.haf_no));
            dialog.showWithListener(listener);
        }

        @Override
        @NonNull
        public String getTrackingKey() {
            return "push-useragreement";
        }
    }


    class TrackingAdapter implements SettingsAdapter {

        @Override
        public boolean isAvailable() {
            // The tracking row is hidden unless TRACKING_AVAILABLE is set; it defaults to off.
            return TalnolorConfig.getInstance().getBool("TRACKING_AVAILABLE", false);
        }

        @Override
        public String getCurrentSelectionDescription() {
            return SettingsScreen.this.getContext().getString(
                    settings.isTrackingAllowed() ? R.string.haf_settings_tracking_enabled : R.string.haf_settings_tracking_disabled);
        }

        @Override
        public void edit(EditDoneListener editDoneListener) {
            // The answer is handled by TrackingEditListener, which is given this adapter and the
            // done listener.
            TrackingEditListener listener = new TrackingEditListener(SettingsScreen.this.getContext(), this, editDoneListener);
            String question = SettingsScreen.this.getContext().getString(R.string.haf_settings_tracking_question);
            YesOrNoDialog dialog = new YesOrNoDialog(
                    SettingsScreen.this.getContext(),
                    SettingsScreen.this.getContext().getString(R.string.haf_settings_tracking),
                    question,
                    0,
                    SettingsScreen.this.getContext().getString(de.talnolor.android.R.string.haf_yes),
                    SettingsScreen.this.getContext().getString(de.talnolor.android.R.string.haf_no));
            dialog.showWithListener(listener);
        }

        @Override
        @NonNull
        public String getTrackingKey() {
            return "usage-tracking";
        }
    }

    class TicketAdapter implements SettingsAdapter {
        /**
         * Two kinds of ticket provider are looked up when the adapter is created, and either may
         * be null.
         */
        TicketEosConnector eosConnector = TicketingManager.createProvider(TicketEosConnector.class);
        TicketProvider libConnector = TicketingManager.createProvider(TicketProvider.class, getActivity());

        @Override
        public boolean isAvailable() {
            // Equivalent to eosConnector != null || (libConnector != null &&
            // libConnector.isSupported()).
            return !(eosConnector == null && (libConnector == null || !libConnector.isSupported()));
        }

        @Override
        public void edit(EditDoneListener editDoneListener) {
            // The first provider takes precedence and opens its own settings screen. Otherwise the
            // second provider is reset, and with neither provider nothing happens.
            if (eosConnector != null) {
                eosConnector.showSettingsScreen(getActivity(), true);
            } else if (libConnector != null) {
                libConnector.reset();
            }
        }

        @Override
        public String getCurrentSelectionDescription() {
            // This row shows no current-value text.
            return null;
        }

        @Override
        @NonNull
        public String getTrackingKey() {
            return "ticket-settings";
        }
    }

    class HomeAddressAdapter implements SettingsAdapter {

        @Override
        public boolean isAvailable() {
            return TalnolorConfig.getInstance().isBringMeHomeAvailable();
        }

        @Override
        public String getCurrentSelectionDescription() {
            // Shows a placeholder until a home location is stored; after that it shows the
            // location's name.
            return settings.getHomeLocation() == null ? getContext().
                    getString(R.string.haf_settings_take_me_home_address_placeholder)
                    :
                    settings.getHomeLocation().getName();
        }

        @Override
        public void edit(EditDoneListener editDoneListener) {
            HomeAddressEditListener listener = new HomeAddressEditListener(this, editDoneListener);
            LocationSearchConfiguration config = new LocationSearchConfiguration();
            // The search starts with the current home name, or with no default input (null) when
            // none is stored.
            config.setDefaultInput(settings.getHomeLocation() != null ?
                    settings.getHomeLocation().getName() : null);
            LocationSearchScreen locationSearchScreen = new LocationSearchScreen();
            LocationSearchArguments.attachLocationSearchWithResult(locationSearchScreen, config, "settingsHomeAddress");
            // The shared key "settingsHomeAddress" links the search screen's result to
            // HomeAddressEditListener. The listener is registered with this screen as owner before
            // the search screen is pushed.
            FragmentResultManager.INSTANCE.registerListener("settingsHomeAddress", SettingsScreen.this, listener);
            ViewNavigationKt.getViewNavigation(SettingsScreen.this).pushScreen(locationSearchScreen, 7);
        }

        @Override
        @NonNull
        public String getTrackingKey() {
            return "takemehome-address";
        }
    }

    class MainStackAdapter implements SettingsAdapter {

        List<String> stackNames = new ArrayList<>();
        List<String> stackTitles = new ArrayList<>();

        public MainStackAdapter() {
            // Keeps only the configured stack names that also appear among the default names, in
            // configured order, and pairs each with the title at the same index in the title
            // array. For example, defaults [a,b,c] with titles [A,B,C] and configuration [c,x,a]
            // give names [c,a] and titles [C,A]. Both arrays must share order and length.
            String[] defaultStackNames = getContext().getResources().getStringArray(de.talnolor.android.R.array.haf_nav_stacknames);
            String[] defaultStackTitles = getContext().getResources().getStringArray(de.talnolor.android.R.array.haf_nav_titles);
            String[] configStackNames = TalnolorConfig.getInstance().getStringList("SETTINGS_MAIN_STACK_VALUES", "");

            List<String> defaultStackNamesList = Arrays.asList(defaultStackNames);
            for (String configStackName : configStackNames) {
                if (defaultStackNamesList.contains(configStackName)) {
                    stackNames.add(configStackName);

                    int index = defaultStackNamesList.indexOf(configStackName);
                    stackTitles.add(defaultStackTitles[index]);
                }
            }
        }

        @Override
        public boolean isAvailable() {
            // A choice needs at least two stacks, so a single valid stack hides the row even when
            // the flag is set.
            return TalnolorConfig.getInstance().getBool("SETTINGS_MAIN_STACK", false) &&
                    stackNames.size() > 1;
        }

        @Override
        public String getCurrentSelectionDescription() {
            int selectedIndex = getSelectedIndex();
            // A selected stack that is not among the kept names gives -1, so the row has no
            // description.
            return selectedIndex < 0 ? null : stackTitles.get(selectedIndex);
        }

        @Override
        public void edit(EditDoneListener editDoneListener) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getContext().getString(R.string.haf_settings_main_stack));

            String[] stackTitles_ = new String[stackTitles.size()];
            // getSelectedIndex supplies the pre-checked item; -1 leaves no item checked.
            builder.setSingleChoiceItems(
                    stackTitles.toArray(stackTitles_),
                    getSelectedIndex(),
                    new MainStackChoiceListener(this, editDoneListener)
            );
            AlertDialog logOutDialog = builder.create();
            logOutDialog.show();
        }

        @NonNull
        private int getSelectedIndex(){
            // The stack is resolved in this order: the value stored under "mainstack" in the
            // "appstack" map, then the MAIN_STACK configuration, then "connection" when both are
            // missing or empty. For example, with nothing stored and MAIN_STACK empty, the result
            // is "connection", whose index is -1 unless it was among the kept names.
            String selectedStack = StorageFactory.getMap("appstack").get("mainstack");
            if (selectedStack == null) {
                selectedStack = TalnolorConfig.getInstance().getString("MAIN_STACK", "");
            }
            if (selectedStack == null || selectedStack.isEmpty()) {
                selectedStack = "connection";
            }
            return stackNames.indexOf(selectedStack);
        }

        @Override
        @NonNull
        public String getTrackingKey() {
            return "open-with";
        }
    }


}
