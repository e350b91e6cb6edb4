/*
 * Edits one push subscription held by a PushEditViewModel, which is looked up by a scope name
 * passed in the arguments. onCreate loads the lead-time and delay option arrays, sets the title,
 * prepares the loading dialog and registers the permission launcher. onCreateView builds the form,
 * binds its controls to view-model LiveData, and shows or hides parts according to AppConfig
 * flags. Saving passes through the agreement check and the notification-permission result into
 * subscribe(), and deleting goes through a PushSync. Both request listeners switch to the UI
 * thread, dismiss their dialog, go back and deliver the optional trigger result.
 */
package de.talnolor.ui.notification.screen;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Transformations;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.dataflow.ViewModelExtensions;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.PushAbo;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.net.TalnolorSubscriptionRequest;
import de.talnolor.notification.net.PushSubscribe;
import de.talnolor.notification.net.PushSync;
import de.talnolor.notification.net.RequestListener;
import de.talnolor.ui.notification.viewmodel.PushEditViewModel;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.view.LoadingDialog;
import de.talnolor.utils.PermissionUtils;
import de.talnolor.utils.TrackingUtils;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.BindingUtils;

import java.util.Map;

/**
 * Screen for editing a push subscription.
 *
 * Viewmodel: scoped (PushEditViewModel).
 */
public class PushSubscribeScreen extends TalnolorViewFragment {
    /**
     * Argument key for the optional result key that sendResult delivers through
     * FragmentResultManager after a successful save or delete.
     */
    private static final String ARG_SUBSCRIPTION_TRIGGER = "PushSubscribeScreen.SubscriptionTrigger";

    public PushEditViewModel viewModel;
    public String scopeName;
    /**
     * Created lazily by subscribe() and reused on later saves, so cancelSubscription cancels the
     * most recent request.
     */
    public PushSubscribe subscriptionTask;
    /**
     * Built through initProgressDialog from onCreate and shown only when the subscribe request
     * reports onStart.
     */
    public LoadingDialog progressDialog;
    /**
     * The texts and minutes arrays run in parallel: the text at index i describes the minute value
     * at index i. The pickers map a list position to minutes, and the summaries map minutes back
     * to text.
     */
    public String[] leadTimeTexts;
    public int[] leadTimeMinutes;
    public String[] delayTexts;
    public int[] delayMinutes;
    public String subscriptionTrigger;

    public ActivityResultLauncher<String[]> permissionLauncher;

    /**
     * Creates a new Instance of this screen for the specified scopeName.
     * If subscriptionTrigger is not null, it will be used as key for a result to be set on the result manager after a subscription.
     *
     * @param scopeName           to be told to the viewmodelprovider.
     * @param subscriptionTrigger key for the result delivered after a subscription
     * @return the newly created screen.
     */
    public static PushSubscribeScreen newInstance(String scopeName, String subscriptionTrigger) {
        Bundle args = new Bundle();
        args.putString("ScopedViewModels.scopeName", scopeName);
        args.putString(ARG_SUBSCRIPTION_TRIGGER, subscriptionTrigger);

        PushSubscribeScreen fragment = new PushSubscribeScreen();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Cancels the subscription request
     */
    private void cancelSubscription(DialogInterface d) {
        // Null until subscribe() has run once, so cancelling the dialog before any save does
        // nothing.
        if (subscriptionTask != null) {
            subscriptionTask.cancel();
        }
    }

    private void showProgressDialog() {
        progressDialog = new LoadingDialog(requireContext());
        // When this dialog is cancelled, the running subscribe request is cancelled too.
        progressDialog.setOnCancelListener(this::cancelSubscription);
    }

    /**
     * Cancel the delete request
     */
    private void cancelDelete(@NonNull PushSync sync, DialogInterface d) {
        // Only the PushSync created for this delete is cancelled, and the dialog argument is not
        // used.
        sync.cancelSubscriptionSync();
    }

    private void onPermissionResult(Map<String, Boolean> result) {
        // Called from the launcher registered in onCreate. With notification permission the
        // subscription is sent; otherwise a snackbar is shown and nothing is saved.
        if (PermissionUtils.hasNotificationPermission(result)) {
            subscribe();
        } else {
            PushSettingsViews.showPermissionSnackbar(getView());
        }

    }

    private void onSaveClicked(View v) {
        // Saving does not call subscribe() directly: the launcher is handed on, and the save
        // continues in onPermissionResult.
        TalnolorSubscriptionRequest.runIfUserHasAgreed(requireContext(), getViewLifecycleOwner(), permissionLauncher);
    }

    private String getSubscriptionDescription(@NonNull PushAbo abo) {
        return getString(R.string.haf_connection_subscription_sub_negative, abo.getPartDescription());
    }

    private void updateLeadTimeSummary(ComplexButton leadTimeButton, Integer leadTimeMinutes) {
        // The observer may deliver null before any value is set, and in that case the summary is
        // kept.
        if (leadTimeMinutes == null) {
            return;
        }

        // The scan keeps the last matching index. If the stored minutes are not among the options,
        // for example 7 with options 0, 5 and 10, the index stays -1 and the summary is left
        // unchanged.
        int selectedLeadTime = -1;
        for (int i = 0; i < this.leadTimeMinutes.length; i++) {
            if (this.leadTimeMinutes[i] == leadTimeMinutes) {
                selectedLeadTime = i;
            }
        }

        if (selectedLeadTime != -1) {
            leadTimeButton.setSummaryText(leadTimeTexts[selectedLeadTime]);
        }
    }

    private void updateDelaySummary(ComplexButton delayButton, Integer delayMinutes) {
        if (delayMinutes == null) {
            return;
        }

        // Same lookup as for the lead time: an unknown delay value leaves the summary untouched.
        int selectedDelay = -1;
        for (int i = 0; i < this.delayMinutes.length; i++) {
            if (this.delayMinutes[i] == delayMinutes) {
                selectedDelay = i;
            }
        }

        if (selectedDelay != -1) {
            delayButton.setSummaryText(delayTexts[selectedDelay]);
        }
    }

    private void onDelaySelected(DialogInterface dialogInterface, int i) {
        // i is the clicked list position, which indexes delayMinutes because the adapter was
        // filled from delayTexts in the same order. postValue updates the LiveData asynchronously,
        // and the observer set in onCreateView then refreshes the summary.
        viewModel.getNotifyInitialDelay().postValue(delayMinutes[i]);
        dialogInterface.dismiss();
    }

    private void onLeadTimeSelected(DialogInterface dialogInterface, int i) {
        // The position maps into leadTimeMinutes, because showLeadTimePicker filled the list from
        // leadTimeTexts.
        viewModel.getNotifyLeadTime().postValue(leadTimeMinutes[i]);
        dialogInterface.dismiss();
    }

    /**
     * Each callback switches to the UI thread with runOnUi before it touches the dialog or any
     * views.
     */
    public final RequestListener createSubscribeCallback() {
        return new RequestListener() {
            @Override
            public void onSuccess2() {
                runOnUi(this::onSubscribeSuccess);
            }

            @Override
            public void onError(CharSequence message) {
                runOnUi(() -> onSubscribeError(message));
            }

            @Override
            public void onStart() {
                runOnUi(this::onSubscribeStart);
            }

            private void onSubscribeSuccess() {
                // The dialog is dismissed on both success and error.
                progressDialog.dismiss();

                // The snackbar is shown only while the fragment is attached, because
                // requireActivity throws otherwise. It is placed on the activity's content frame
                // rather than on this screen's view.
                if (isAdded()) {
                    PushSettingsViews.showSaveSuccessSnackbar(requireActivity().findViewById(R.id.content_frame), viewModel.isNewAbo());
                }
                // goBack runs before sendResult, so the result is delivered after this screen has
                // been left.
                getViewModelScope().goBack();
                sendResult();
            }

            private void onSubscribeError(CharSequence errorMessage) {
                progressDialog.dismiss();
                showError(errorMessage);
            }

            private void onSubscribeStart() {
                progressDialog.show();
                // The loading layout is set after show(), as in LoadingDialogScreen.
                progressDialog.setContentView(R.layout.haf_load_view);
            }
        };
    }

    public final void initProgressDialog() {
        runOnUi(this::showProgressDialog);
    }

    public final void deleteSubscription(View v) {
        // Tracked with event code 4 for the currently edited abo.
        TrackingUtils.trackPushEvent(4, viewModel.getEditedAboLive().getValue());
        // A fresh PushSync and LoadingDialog are created for each delete. The cancel listener
        // captures this sync, so cancelling affects only this request.
        PushSync sync = new PushSync(requireContext(), this);
        LoadingDialog progress = new LoadingDialog(requireContext());
        progress.setOnCancelListener(di -> cancelDelete(sync, di));

        RequestListener listener = new RequestListener() {
            @Override
            public void onSuccess2() {
                runOnUi(this::onDeleteSuccess);
            }

            @Override
            public void onError(CharSequence message) {
                runOnUi(() -> onDeleteError(message));
            }

            @Override
            public void onStart() {
                runOnUi(this::onDeleteStart);
            }

            private void onDeleteSuccess() {
                progress.dismiss();
                getViewModelScope().goBack();
                sendResult();
            }

            private void onDeleteError(CharSequence errorMessage) {
                progress.dismiss();
                UiUtils.showToast(getContext(), errorMessage);
            }

            private void onDeleteStart() {
                // Unlike the subscribe dialog, this one shows a text message instead of the
                // loading layout.
                progress.setMessage(getString(R.string.haf_pushdialog_delete_connection_alert));
                progress.show();
            }
        };

        // The id comes from a freshly built abo. The delete button is hidden for new abos in
        // onCreateView.
        sync.deleteSubscription(viewModel.buildAbo().getId(), listener);
    }

    public final void openChannelScreen(View v) {
        PushChannelCheckboxScreen predefinedTextScreen = new PushChannelCheckboxScreen();

        Bundle args = new Bundle();
        // The channel screen receives the same scope name, under the same argument key that
        // newInstance uses.
        args.putString("ScopedViewModels.scopeName", scopeName);
        predefinedTextScreen.setArguments(args);

        getViewModelScope().showScreen(predefinedTextScreen, 7);
    }

    public final void showDelayPicker(View v) {
        AlertDialog.Builder selectionDialog = new AlertDialog.Builder(requireContext());
        selectionDialog.setTitle(getResources().getString(R.string.haf_push_delay_time));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        // The list order matches delayMinutes, which onDelaySelected relies on.
        arrayAdapter.addAll(delayTexts);
        selectionDialog.setAdapter(arrayAdapter, this::onDelaySelected);
        selectionDialog.show();
    }

    public final void showLeadTimePicker(View v) {
        AlertDialog.Builder selectionDialog = new AlertDialog.Builder(requireContext());
        selectionDialog.setTitle(getResources().getString(R.string.haf_push_lead_time));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        arrayAdapter.addAll(leadTimeTexts);
        selectionDialog.setAdapter(arrayAdapter, this::onLeadTimeSelected);
        selectionDialog.show();
    }

    public final void openMonitorFlagsScreen(View v) {
        MonitorFlagsFragment monitorFlagScreen = MonitorFlagsFragment.newInstance(scopeName);
        getViewModelScope().showScreen(monitorFlagScreen, 7);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableDefaultMenuActions();
        Bundle args = getArguments();
        if (args != null) {
            scopeName = args.getString("ScopedViewModels.scopeName");
            subscriptionTrigger = args.getString(ARG_SUBSCRIPTION_TRIGGER);
        }
        // A scope name is required to look up the view model, so a missing or null argument fails
        // immediately here.
        if (scopeName == null) {
            throw new IllegalArgumentException("viewmodelscope needs to be provided");
        }
        // Must run before the title check below, which reads the edited abo from this view model.
        viewModel = ViewModelExtensions.scopedViewModelProvider(requireActivity(), this, scopeName).get(PushEditViewModel.class);
        leadTimeTexts = getResources().getStringArray(R.array.haf_push_lead_time_text_array);
        leadTimeMinutes = getResources().getIntArray(R.array.haf_push_lead_time_minutes_array);
        delayTexts = getResources().getStringArray(R.array.haf_push_delay_text_array);
        delayMinutes = getResources().getIntArray(R.array.haf_push_delay_minutes_array);

        // The title is chosen once from the abo type at creation, and later changes to the abo do
        // not retitle the screen.
        if (viewModel.getEditedAboLive().getValue() instanceof JourneyPushAbo) {
            setTitle(getString(R.string.hat_text_push_journey_alarm));
        } else {
            setTitle(getString(R.string.haf_pushsubs_cap));
        }

        initProgressDialog();

        // Registered in onCreate because AndroidX requires result launchers to be registered
        // before the fragment is started, not at click time.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionResult);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup screenLayout = (ViewGroup) inflater.inflate(R.layout.haf_screen_push_subscribe, container, false);

        Button saveButton = screenLayout.findViewById(R.id.push_interval_save);
        saveButton.setOnClickListener(this::onSaveClicked);

        ViewUtils.setVisible(screenLayout.findViewById(R.id.push_subscribe_description), AppConfig.getInstance().getBoolean("PUSH_SHOW_DESCRIPTION", false));

        TextView subDescriptionText = screenLayout.findViewById(R.id.push_subscribe_sub_description);
        // Each new abo value is mapped to the formatted description text, so the sub-description
        // follows the edited abo.
        BindingUtils.bindText(subDescriptionText, getViewLifecycleOwner(), Transformations.map(viewModel.getEditedAboLive(), this::getSubscriptionDescription));

        // The NO_* flags default to false, so each of those elements stays visible unless the
        // config turns it off.
        boolean visible = !AppConfig.getInstance().getBoolean("PUSH_NO_VORLAUF_INFO", false);
        ViewUtils.setVisible(screenLayout.findViewById(R.id.push_subscribe_leadtime_description), visible);

        // Configure lead time
        boolean leadTimeVisible = !AppConfig.getInstance().getBoolean("PUSH_NO_VORLAUF", false);
        // With lead time disabled, no observer or click listener is set for it at all.
        if (leadTimeVisible) {
            ComplexButton leadTime = screenLayout.findViewById(R.id.push_subscribe_leadtime);
            ViewUtils.setVisible(screenLayout.findViewById(R.id.push_subscribe_leadtime_container), true);
            ViewUtils.setVisible(leadTime, true);
            viewModel.getNotifyLeadTime().observe(getViewLifecycleOwner(), notifyLeadTime -> updateLeadTimeSummary(leadTime, notifyLeadTime));
            leadTime.setOnClickListener(this::showLeadTimePicker);
        }

        ViewUtils.setVisible(screenLayout.findViewById(R.id.push_subscribe_delay_description), !AppConfig.getInstance().getBoolean("PUSH_NO_DELAY_INFO", false));
        ComplexButton delay = screenLayout.findViewById(R.id.push_subscribe_delay);
        viewModel.getNotifyInitialDelay().observe(getViewLifecycleOwner(), delayTime -> updateDelaySummary(delay, delayTime));
        delay.setOnClickListener(this::showDelayPicker);

        ComplexButton weekdays = screenLayout.findViewById(R.id.push_subscribe_repeat);
        LinearLayout weekdayContainer = screenLayout.findViewById(R.id.weekday_checkboxes_container);
        if (viewModel.isConnectionOrJourneyAbo()) {
            // Weekdays appear either as a button that opens a sub-screen (the default) or as
            // inline checkboxes, never both. Abos for which isConnectionOrJourneyAbo is false show
            // neither.
            boolean screenButtonOn = AppConfig.getInstance().getBoolean("PUSH_WEEKDAYS_ON_SUBSCREEN", true);
            ViewUtils.setVisible(weekdays, screenButtonOn);
            ViewUtils.setVisible(weekdayContainer, !screenButtonOn);
            if (screenButtonOn) {
                weekdays.setOnClickListener(this::openWeekdaysScreen);
                PushSettingsViews.WeekdaySummaryLiveData summary = new PushSettingsViews.WeekdaySummaryLiveData(requireContext(), viewModel);
                summary.observe(getViewLifecycleOwner(), weekdays::setSummaryText);
            } else {
                PushSettingsViews.addWeekdayCheckboxes(requireContext(), this, weekdayContainer, viewModel);
            }
        } else {
            ViewUtils.setVisible(weekdays, false);
            ViewUtils.setVisible(weekdayContainer, false);
        }

        LinearLayout monitorFlagLayout = screenLayout.findViewById(R.id.type_checkboxes_container);
        ComplexButton monitorFlags = screenLayout.findViewById(R.id.push_subscribe_type);
        // The monitor-flag section appears only when the view model has at least one flag group.
        // Here inline checkboxes are the default and the sub-screen button is the option.
        boolean monitorFlagContainerVisible = viewModel.getMonitorFlagGroups().size() > 0;
        ViewUtils.setVisible(screenLayout.findViewById(R.id.push_subscribe_type_container), monitorFlagContainerVisible);
        if (monitorFlagContainerVisible) {
            boolean showMonitorFlagScreenButton = AppConfig.getInstance().getBoolean("PUSH_MONITORFLAGS_ON_SUBSCREEN", false);
            ViewUtils.setVisible(monitorFlags, showMonitorFlagScreenButton);
            ViewUtils.setVisible(monitorFlagLayout, !showMonitorFlagScreenButton);
            if (!showMonitorFlagScreenButton) {
                ((TextView) monitorFlagLayout.findViewById(R.id.checkboxes_header_text)).setText(getResources().getString(R.string.haf_push_monitorflags_description));
                PushSettingsViews.addFlagCheckboxes(requireContext(), monitorFlagLayout, viewModel);
            } else {
                monitorFlags.setOnClickListener(this::openMonitorFlagsScreen);
            }

            // Only in this branch is the save button's enabled state tied to getHasFlags; without
            // flag groups it keeps its inflated state.
            BindingUtils.bindEnabled(saveButton, getViewLifecycleOwner(), viewModel.getHasFlags());
        }

        // Channel selection needs both the config switch and a journey abo.
        if (AppConfig.getInstance().isPushChannelManagementEnabled() && viewModel.getEditedAboLive().getValue() instanceof JourneyPushAbo) {
            ViewUtils.setVisible(screenLayout.findViewById(R.id.push_subscribe_channel_container), true);
            ComplexButton channelButton = screenLayout.findViewById(R.id.push_subscribe_channel);
            viewModel.getChannelNames().observe(getViewLifecycleOwner(), channelButton::setSummaryText);
            channelButton.setOnClickListener(this::openChannelScreen);
        }

        CheckBox soundCheckbox = screenLayout.findViewById(R.id.push_acoustic_signal);
        // When the checkbox is absent from the layout, neither the binding nor the visibility
        // change happens.
        if (soundCheckbox != null) {
            BindingUtils.bindCompoundButton(soundCheckbox, getViewLifecycleOwner(), viewModel.getNoSound());
            ViewUtils.setVisible(screenLayout.findViewById(R.id.push_acoustic_signal_container), AppConfig.getInstance().getBoolean("PUSH_SOUND_ITEM", false));
        }

        // Each info text is shown only when its string resource is non-empty.
        ViewUtils.setVisible(screenLayout.findViewById(R.id.push_subcribe_important_info), !TextUtils.isEmpty(getString(R.string.haf_push_important_info)));
        ViewUtils.setVisible(screenLayout.findViewById(R.id.push_subscribe_alarm_hint), !TextUtils.isEmpty(getString(R.string.haf_push_alarm_hint)));

        Button deleteButton = screenLayout.findViewById(R.id.push_interval_delete);
        // Hidden for new abos; the click listener below is still set either way.
        ViewUtils.setVisible(deleteButton, !viewModel.isNewAbo());
        deleteButton.setOnClickListener(this::deleteSubscription);

        return screenLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the launcher registered in onCreate; the null check covers the case where it
        // was never assigned.
        if (permissionLauncher != null) {
            permissionLauncher.unregister();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void openWeekdaysScreen(View v) {
        RepeatCheckboxesFragment weekdaysScreen = RepeatCheckboxesFragment.newInstance(scopeName);
        getViewModelScope().showScreen(weekdaysScreen, 7);
    }

    public final void showError(CharSequence errorMessage) {
        // Errors are shown only while this fragment is the current screen of its scope; otherwise
        // the message is dropped.
        if (this == getViewModelScope().getCurrentScreen()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(R.string.haf_error_push).setMessage(errorMessage).setNegativeButton(R.string.haf_cancel, null);
            builder.show();
        }
    }

    public final void subscribe() {
        PushAbo abo = viewModel.buildAbo();
        // When buildAbo returns null, nothing is sent and nothing is tracked.
        if (abo != null) {
            if (subscriptionTask == null) {
                subscriptionTask = new PushSubscribe(requireContext(), this);
            }

            // A new callback is created for each save, while the task object is reused.
            subscriptionTask.subscribeAbo(abo, createSubscribeCallback());
            // Tracked as 1 for a new abo and 2 for an edited one, after subscribeAbo has been
            // called.
            TrackingUtils.trackPushEvent(viewModel.isNewAbo() ? 1 : 2, viewModel.getEditedAboLive().getValue());
        }
    }

    public final void sendResult() {
        // Without a trigger key no result is delivered. The bundle is always empty, so a receiver
        // learns only that a save or delete has finished.
        if (subscriptionTrigger != null) {
            FragmentResultManager.INSTANCE.deliverResult(subscriptionTrigger, new Bundle());
        }
    }

}
