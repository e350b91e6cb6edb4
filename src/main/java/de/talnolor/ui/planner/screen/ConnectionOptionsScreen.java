/*
 * Edits the connection search options held in a shared params holder. The top-level screen also
 * lets the user pick, save or replace request profiles. The view provider is built from a UI group
 * definition and reports clicks back through inner listeners. These listeners open via, anti-via,
 * line filter and sub-group screens or a duration dialog, and each writes its change back into
 * getProvider()'s params. Via searches return through FragmentResultManager under VIA_RESULT_KEY,
 * with a field id that tells which slot to fill. The active profile arrives as live data from the
 * profile repository and is merged into the params, and saving may start a new search through the
 * given InstantSearchRunner.
 */
package de.talnolor.ui.planner.screen;

import androidx.lifecycle.LiveData;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.dataflow.BundleListener;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.Location;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.InstantSearchRunner;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.RequestParamsHolder;
import de.talnolor.data.request.connection.ConnectionRequestParamsHolder;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.framework.TalnolorView;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.locationsearch.LocationSearchArguments;
import de.talnolor.locationsearch.LocationSearchConfiguration;
import de.talnolor.storage.profile.ProfileRepository2;
import de.talnolor.storage.profile.RequestProfileHelper;
import de.talnolor.storage.profile.RequestProfile;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.planner.adapter.ConnectionOptionsViewProvider;
import de.talnolor.ui.screen.DurationPickerDialog;
import de.talnolor.ui.screen.LineFilterSelectionScreen;
import de.talnolor.ui.screen.LocationSearchScreen;
import de.talnolor.ui.screen.NewRequestProfileScreen;
import de.talnolor.ui.screen.OptionsScreen;
import de.talnolor.ui.screen.RequestProfileListScreen;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.viewmodel.NewRequestProfileFormatter;
import de.talnolor.ui.viewmodel.NewRequestProfileScreenViewModel;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.livedata.EventKt;
import de.talnolor.utils.options.RequestOptionsUtils;

public class ConnectionOptionsScreen extends OptionsScreen<TalnolorConnectionRequestParams> {
    /**
     * Profile picker button, set only when the profile stub is inflated; its summary shows the
     * active profile's name.
     */
    private ComplexButton selectProfileButton;
    /**
     * The via and anti-via searches deliver their results under this key, with the field's id as
     * payload (300 + via number, 400 + anti-via number).
     */
    private static final String VIA_RESULT_KEY = "connectionOptionsVia";

    /**
     * Stays false for sub-screens made by the private constructor; only the public constructor
     * sets it, so only the top-level screen can show profile controls or refresh.
     */
    private boolean profilesEnabled = false;

    /**
     * Null on sub-screens, so saving there never starts a search.
     */
    private final InstantSearchRunner searchRunner;

    /**
     * Options tree shown by this screen: a subgroup handed in by openSubScreen, or null until
     * getUiGroup loads the full definition.
     */
    private OptionUiGroup uiGroup;
    /**
     * Last profile applied to the params; isProfileChanged compares against it, so a repeated
     * live-data value does not reset the user's edits.
     */
    private RequestProfile activeProfile;

    private ConnectionOptionsScreen(TalnolorView parent,
                                    RequestParamsHolder<TalnolorConnectionRequestParams> provider,
                                    InstantSearchRunner runner,
                                    @Nullable OptionUiGroup uiGroup) {
        super(parent, provider);
        searchRunner = runner;
        this.uiGroup = uiGroup;
        // Starts from the repository's active profile, so a later delivery of that same profile is
        // not applied again.
        activeProfile = RequestProfileHelper.getRepository().getActiveProfile();
    }

    /**
     * @param runner A search runner that was used to issue connection searches. Can be used if options change, so that
     *               a new search can be issued without asking the user. May be {@code null}, if options changes
     *               should not immediately issue a new search.
     */
    public ConnectionOptionsScreen(TalnolorView parent,
                                   ConnectionRequestParamsHolder provider,
                                   InstantSearchRunner runner) {
        this(parent, provider, runner, null);

        profilesEnabled = true;
    }

    /**
     * Show a sub-screen for a selected sub options group.
     *
     * @param subGroup the selected sub options group.
     */
    private void openSubScreen(@NonNull OptionUiGroup subGroup) {
        // A sub-screen shares this screen's params holder, so its edits land in the same params;
        // it gets no runner and, through the private constructor, no profiles.
        ConnectionOptionsScreen screen = new ConnectionOptionsScreen(this, getProvider(), null, subGroup);
        provideTalnolorViewNavigation().showView(screen, this, 7);
    }

    @Override
    public void onHide() {
        super.onHide();

        // With immediate updates configured, leaving the screen also saves the options and may
        // start a search.
        if (TalnolorConfig.getInstance().immediatelyUpdateConnectionOptions()) {
            saveOptions();
        }
    }

    @Override
    protected ConnectionOptionsViewProvider createViewProvider(@NonNull Context context) {
        ConnectionOptionsViewProvider provider = new ConnectionOptionsViewProvider(
                context, requestHolder.getRequestParams(), this, getUiGroup(context));

        // Each listener below turns a row click into a screen or dialog that writes back into
        // getProvider()'s params.
        provider.setSubScreenRequestedListener(this::openSubScreen);
        // One class serves both vias and anti-vias; the flag picks the slot kind and the result id
        // range, 300 or 400.
        provider.setViaClickListener(new ViaOrAntiViaClickListener(false));
        provider.setViaDurationClickListener(new ViaDurationClickListener());
        provider.setAntiViaClickListener(new ViaOrAntiViaClickListener(true));
        provider.setLineFilterClickListener(new LineFilterClickListener());

        // Registered with this screen as owner, so location search results that arrive later reach
        // ViaResultListener.
        FragmentResultManager.INSTANCE.registerListener(VIA_RESULT_KEY, this, new ViaResultListener());

        if (TalnolorConfig.getInstance().immediatelyUpdateConnectionOptions()) {
            // Every edit in the provider is pushed to the holder at once instead of waiting for
            // saveOptions.
            provider.getLiveRequestParams().observe(this, requestHolder::setRequestParams);
        }

        return provider;
    }

    @NonNull
    @Override
    public OptionUiGroup getUiGroup(@NonNull Context context) {
        // Loaded once from the raw connection options definition and cached; sub-screens already
        // hold their subgroup and skip this.
        if (uiGroup == null) {
            uiGroup = RequestOptionsUtils.getUiDefinitions(context, R.raw.haf_gui_connection_options);
        }

        return uiGroup;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // Passes the profiles stub; onAcceptClicked inflates it only when profiles are enabled.
        onAcceptClicked(root.findViewById(de.talnolor.common.R.id.stub_profiles));

        return root;
    }

    @Override
    public void setupRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        super.setupRefresh(swipeRefreshLayout);

        final SwipeRefreshLayout layout = swipeRefreshLayout;
        // With a null layout nothing is observed.
        if (layout != null) {
            LiveData<Boolean> refreshing = isRefreshing();
            if (refreshing != null) {
                // isRefreshing() is null when refresh is unavailable, so no observer is added
                // then.
                refreshing.observe(this, isRefreshing -> updateRefreshing(layout, isRefreshing));
            }
        }
    }

    private static void updateRefreshing(SwipeRefreshLayout layout, Boolean isRefreshing) {
        // A null value counts as not refreshing.
        layout.setRefreshing(isRefreshing != null ? isRefreshing : false);
    }

    private void onAcceptClicked(View button) {
        // Leaves the stub uninflated unless this is the top-level screen and profiles are enabled
        // in config.
        if (!layoutTabletContent()) {
            return;
        }


        // Anything but a ViewStub, null included, is skipped.
        if (!(button instanceof ViewStub)) {
            return;
        }

        ViewGroup group = (ViewGroup) ((ViewStub) button).inflate();

        selectProfileButton = group.findViewById(de.talnolor.common.R.id.button_profile_select);

        if (selectProfileButton != null) {
            ProfileRepository2 repository = RequestProfileHelper.getRepository();
            // The active-profile observer applies the profile to the params and refreshes the
            // button summary; it is registered only here, so screens without the stub never apply
            // profiles.
            repository.getActiveProfileLiveData().observe(
                    this, this::onActiveProfileChanged);
            // Repository error events are shown as toasts.
            EventKt.observeEvent(repository.getEventsLiveData(), this, "", this::showError);
            selectProfileButton.setOnClickListener(new SelectProfileClickListener());
        }

        ComplexButton saveButton = group.findViewById(de.talnolor.common.R.id.button_profile_save);
        if (saveButton != null) {
            saveButton.setOnClickListener(new SaveProfileClickListener());
        }
    }

    /**
     * applyProfile compares against the previous activeProfile and updates it; the summary is
     * refreshed even when the profile did not change.
     */
    private void onActiveProfileChanged(RequestProfile profile) {
        applyProfile(profile);
        updateProfileSummary(profile);
    }

    private void showError(@Nullable ErrorInfo error) {
        if (error != null) {
            Toast.makeText(getContext(), ErrorMessageFormatter.formatErrorForOutput(getContext(), error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private boolean layoutTabletContent() {
        return profilesEnabled && TalnolorConfig.getInstance().isProfileEnabled();
    }

    /**
     * Replaces the options with the profile's. The current params go through toRequest, the
     * profile copies its stored params onto that request, and toParams turns the result back.
     * Returns early when the profile counts as unchanged.
     */
    private void applyProfile(@Nullable RequestProfile profile) {
        if (!isProfileChanged(profile)) {
            return;
        }

        TalnolorConnectionRequestParams params = getProvider().getRequestParams();
        if (profile != null) {
            params = toParams(profile.copyParams(toRequest(params)));
        } else {
            // No active profile: keep only start, target, date and departure flag
            params = new TalnolorConnectionRequestParams(params.getStart(), params.getTarget(),
                    params.getDate(), params.isDepart());
        }
        getProvider().setRequestParams(params);
        // Remembered so a later delivery of the same profile is ignored.
        activeProfile = profile;
    }

    private boolean isProfileChanged(@Nullable RequestProfile profile) {
        // With no previous profile only a non-null one counts as a change, so null after null is
        // no change; otherwise isSameProfile decides, and it may receive null when the profile was
        // cleared.
        return activeProfile == null ? profile != null : !RequestProfileHelper.isSameProfile(activeProfile, profile);
    }

    private void updateProfileSummary(@Nullable RequestProfile profile) {
        // No profile gives a null summary; a profile with an empty name shows the no-name text.
        String summary = profile == null ? null : TextUtils.isEmpty(profile.getName())
                ? getString(de.talnolor.common.R.string.haf_option_active_profile_noname)
                : profile.getName();
        selectProfileButton.setSummaryText(summary);
    }

    @Override
    public void saveOptions() {
        // Vias are normalized first, so the change check and the save both see the normalized
        // list.
        getProvider().getRequestParams().normalizeVias();

        // Taken before super.saveOptions() runs, so the decision reflects the options as they were
        // before saving.
        boolean performSearch = isChangeOptions();

        super.saveOptions();

        // A new search starts only on screens holding a runner, and only when the options changed.
        if (performSearch && searchRunner != null) {
            searchRunner.search(InstantSearchRunner.ChangedRequestParam.ANY);
        }
    }

    @Override
    public void resetOptions() {
        // On screens with profiles enabled, the profile is deselected in the repository before the
        // base reset.
        if (profilesEnabled && layoutTabletContent()) {
            RequestProfileHelper.getRepository().setSelectedProfile(null);
        }

        super.resetOptions();
    }

    @Override
    public boolean isRefreshable() {
        // Refresh is offered only with profiles shown and when the repository supports selection.
        return layoutTabletContent() && RequestProfileHelper.getRepository().isSelectionSupported();
    }

    @Override
    public void refresh() {
        if (isRefreshable()) {
            // Refreshing clears the repository's profile selection.
            RequestProfileHelper.getRepository().clearSelection();
        }
    }

    @Nullable
    public LiveData<Boolean> isRefreshing() {
        // Null when not refreshable, which setupRefresh takes as nothing to observe.
        return isRefreshable() ? RequestProfileHelper.getRepository().getSelectionSupportedData() : null;
    }

    @Override
    public boolean showsDialogOnTablets() {
        return true;
    }

    private class SelectProfileClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The list screen hands the picked profile to activateProfile, which selects it in the
            // repository; the active-profile observer then applies it to the params.
            provideTalnolorViewNavigation().showView(
                    new RequestProfileListScreen(talnolorContext, ConnectionOptionsScreen.this,
                            this::activateProfile),
                    ConnectionOptionsScreen.this, 7);
        }

        private void activateProfile(RequestProfile profile) {
            RequestProfileHelper.getRepository().setSelectedProfile(profile);
        }
    }

    private class SaveProfileClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Snapshot of the current options, converted to the request form that profiles store.
            RequestProfile profile = new RequestProfile(toRequest(getProvider().getRequestParams()));

            // With an active profile, the user first chooses between replacing it and creating a
            // new one.
            if (RequestProfileHelper.getRepository().getActiveProfile() != null) {
                showReplaceProfileDialog(profile);
            } else {
                showNewProfileScreen(profile);
            }
        }

        private void showNewProfileScreen(RequestProfile profile) {
            NewRequestProfileScreenViewModel viewModel =
                    new NewRequestProfileScreenViewModel(profile,
                            new NewRequestProfileFormatter(requireContext().getApplicationContext()),
                            getProvider().getRequestParams());
            NewRequestProfileScreen screen = new NewRequestProfileScreen();
            screen.init(ConnectionOptionsScreen.this, viewModel);
            provideTalnolorViewNavigation().showView(screen, ConnectionOptionsScreen.this, 7);
        }

        private void showReplaceProfileDialog(RequestProfile profile) {
            ProfileRepository2 repository = RequestProfileHelper.getRepository();
            RequestProfile activeProfile = repository.getActiveProfile();
            // Returns without a dialog if there is no active profile.
            if (activeProfile == null) {
                return;
            }

            // An unnamed profile is shown in the message with the no-name text.
            String activeName = TextUtils.isEmpty(activeProfile.getName())
                    ? requireContext().getString(de.talnolor.common.R.string.haf_option_active_profile_noname)
                    : activeProfile.getName();
            String message = requireContext().getString(de.talnolor.common.R.string.haf_profiles_replace_message, activeName);

            new AlertDialog.Builder(requireContext())
                    .setTitle(de.talnolor.common.R.string.haf_profiles_replace_title)
                    .setMessage(message)
                    .setPositiveButton(de.talnolor.common.R.string.haf_profiles_replace_positive,
                            (dialog, which) -> replaceActiveProfile(activeProfile, profile, repository, dialog, which))
                    .setNegativeButton(de.talnolor.common.R.string.haf_profiles_replace_negative,
                            (dialog, which) -> onKeepActiveProfile(profile, dialog, which))
                    .show();
        }

        private void replaceActiveProfile(RequestProfile activeProfile, RequestProfile profile, ProfileRepository2 repository,
                                          DialogInterface dialog, int which) {
            // Only the params change; the active profile keeps its name, is saved, and is selected
            // again.
            activeProfile.setParams(profile.getParams());
            repository.saveProfile(activeProfile, true);
            repository.setSelectedProfile(activeProfile);
            dialog.dismiss();
            showSavedMessage();
        }

        /**
         * Declining the replacement still saves the snapshot, but as a new profile through the
         * new-profile screen.
         */
        private void onKeepActiveProfile(RequestProfile profile, DialogInterface dialog, int which) {
            dialog.dismiss();
            showNewProfileScreen(profile);
        }

        private void showSavedMessage() {
            Toast.makeText(getContext(), de.talnolor.common.R.string.haf_profiles_saved_message, Toast.LENGTH_SHORT).show();
        }
    }

    class LineFilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The filter screen gets both the current params and the holder, so its choices can be
            // written back.
            LineFilterSelectionScreen<TalnolorConnectionRequestParams> filterScreen = new LineFilterSelectionScreen<>(talnolorContext,
                    ConnectionOptionsScreen.this, getProvider().getRequestParams(), getProvider());
            provideTalnolorViewNavigation().showView(filterScreen, ConnectionOptionsScreen.this, 7);
        }
    }

    private class ViaOrAntiViaClickListener implements ConnectionOptionsViewProvider.ViaClickListener {
        private final boolean antiVia;

        public ViaOrAntiViaClickListener(boolean isAntiVia) {
            this.antiVia = isAntiVia;
        }

        @Override
        public void onClick(int number) {
            // Only via clicks are tracked, numbered from 1: via 0 is reported as via1.
            if (!antiVia) {
                Webbug.trackEvent("tripplanner-via-pressed", new Webbug.Param("type", "via" + (number + 1)));
            }
            LocationSearchConfiguration config = new LocationSearchConfiguration();
            config.setShowCurrentLocation(false);
            // Only stations are offered when CONNECTION_OPTIONS_VIAS_TYPE is STATION, which is
            // also its default; any other value lifts that restriction.
            config.setShowOnlyStations("STATION".equals(TalnolorConfig.getInstance().getString("CONNECTION_OPTIONS_VIAS_TYPE", "STATION")));
            config.setHint(requireContext().getString(de.talnolor.common.R.string.haf_hint_via_input));
            TalnolorConnectionRequestParams params = getProvider().getRequestParams();
            // The search field is prefilled with the name of the location already in that slot, if
            // any.
            if (antiVia && params.getAntiVia(number) != null) {
                config.setDefaultInput(params.getAntiVia(number).getName());
            } else if (!antiVia && params.getVia(number) != null) {
                config.setDefaultInput(params.getVia(number).getName());
            }
            config.setTitle(requireContext().getString(de.talnolor.common.R.string.haf_hint_via_input));
            LocationSearchScreen locationSearchScreen = new LocationSearchScreen();
            // The field's id goes along as the result's payload (see ViaResultListener).
            LocationSearchArguments.attachLocationSearchWithResult(locationSearchScreen, config, VIA_RESULT_KEY, (antiVia ? 400 : 300) + number);
            // The result comes back through FragmentResultManager under VIA_RESULT_KEY, not
            // through this listener.
            ViewNavigationKt.getViewNavigation(ConnectionOptionsScreen.this).pushScreen(locationSearchScreen, 7);
        }
    }

    private class ViaDurationClickListener implements ConnectionOptionsViewProvider.ViaClickListener {

        @Override
        public void onClick(int number) {
            String dialogText = requireContext().getString(de.talnolor.common.R.string.haf_via_duration_title);
            // Show consecutive number if multiple vias are configured
            if (TalnolorConfig.getInstance().getMaxVias() > 1) {
                // For example, via 0 gets the suffix 1.
                dialogText = dialogText + " " + (number + 1);
            }
            TalnolorConnectionRequestParams requestParams = getProvider().getRequestParams();
            // The picker starts at the slot's current duration; the maximum and the step come from
            // config, 5999 minutes and 1 minute by default.
            DurationPickerDialog durationPickerDialog = new DurationPickerDialog().setTitle(dialogText)
                    .setValue(requestParams.getViaDuration(number))
                    .setMaxMinutes(TalnolorConfig.getInstance().getInt("VIA_DURATION_MAX", 5999))
                    .setMinuteStep(TalnolorConfig.getInstance().getInt("VIA_DURATION_STEP", 1))
                    .setListener(minutes -> applyViaDuration(requestParams, number, minutes));
            durationPickerDialog.create(requireContext()).show();
        }

        private void applyViaDuration(TalnolorConnectionRequestParams requestParams, int number, int minutes) {
            // The params are handed to the holder again after the change, so its observers see the
            // new duration.
            requestParams.setViaDuration(number, minutes);
            getProvider().setRequestParams(requestParams);
        }
    }

    /**
     * The profiles store their params in the newer request form, which shares the request string
     * format with the older params.
     */
    private static ConnectionRequest toRequest(TalnolorConnectionRequestParams params) {
        return BaseRequest.parseTyped(ConnectionRequest.class, params.serialize());
    }

    private static TalnolorConnectionRequestParams toParams(ConnectionRequest request) {
        // Reverse of toRequest: the request is serialized with serialize2 and read back as params.
        return TalnolorRequestParams.deserialize(TalnolorConnectionRequestParams.class, request.serialize2());
    }

    /**
     * A chosen via or anti-via goes into the slot whose id came along as payload: 300 + number for
     * a via, 400 + number for an anti-via.
     */
    class ViaResultListener implements BundleListener {
        @Override
        public void onResult(@NonNull String requestKey, @NonNull Bundle result) {
            // A cancelled search, or a screen without a holder, leaves the params unchanged.
            if (result.getBoolean("LocationSearch.Canceled") || getProvider() == null) {
                return;
            }
            int id = result.getInt("LocationSearch.ResultId");
            Location location = ParcelUtilsKt.getLocation(result, "LocationSearch.ResultLocation");
            TalnolorConnectionRequestParams params = getProvider().getRequestParams();
            if (params == null) {
                return;
            }
            // Ids are tested from 400 down: for example, 402 sets anti-via 2 and 301 sets via 1;
            // for ids below 300 no slot changes, though the params are still set again.
            if (id >= 400) {
                params.setAntiVia(id - 400, location);
            } else if (id >= 300) {
                params.setVia(id - 300, location);
            }
            getProvider().setRequestParams(params);
        }
    }
}
