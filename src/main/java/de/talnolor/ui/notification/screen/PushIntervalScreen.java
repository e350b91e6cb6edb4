/*
 * Edits the time window, weekdays and notification types of an interval push subscription held in
 * a PushEditViewModel, resolved by the scope name passed in the arguments. Most controls observe
 * the view model's live data and write back through it, while configuration decides whether the
 * weekday and type choices are shown inline or on sub-screens. Saving goes through the
 * user-agreement and permission flow before subscribeAbo runs, while the delete button removes the
 * subscription by its id. Each request shows a LoadingDialog through a callback that, on success,
 * leaves the screen and delivers the optional result event.
 */
package de.talnolor.ui.notification.screen;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.dataflow.ViewModelExtensions;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.PushAbo;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.net.TalnolorSubscriptionRequest;
import de.talnolor.notification.net.PushSubscribe;
import de.talnolor.notification.net.PushSync;
import de.talnolor.notification.net.RequestListener;
import de.talnolor.ui.TimePickerDialog;
import de.talnolor.ui.notification.viewmodel.PushEditViewModel;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.view.LoadingDialog;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.ConnectionOptionDescriptionProvider;
import de.talnolor.utils.PermissionUtils;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.TrackingUtils;
import de.talnolor.utils.livedata.BindingUtils;

import java.util.Map;

/**
 * The pushDialog is used to register for push messages, including by-time-interval and
 * by-monitorflag-groups push configurations.
 */
public class PushIntervalScreen extends TalnolorViewFragment {
    /**
     * Created on the first subscribe and reused after that. cancelSubscribe relies on it being set
     * before its dialog can be cancelled.
     */
    public PushSubscribe subscribeRequest;
    /**
     * Created on the first delete and reused for later requests and for cancelling.
     */
    public PushSync pushRequest;
    public PushEditViewModel viewModel;
    /**
     * Registered in onCreate because result launchers must be registered before the fragment
     * starts, and unregistered in onDestroy.
     */
    public ActivityResultLauncher<String[]> permissionLauncher;

    /**
     * Required, since onCreate throws without it. It is also handed on to the weekday and flag
     * sub-screens.
     */
    public String scopeName;
    /**
     * Optional; when it is null, sendResult delivers nothing.
     */
    public String subscriptionTrigger;

    /**
     * @param scopeName           the name of the view model scope
     * @param subscriptionTrigger the subscriptionTrigger will be sent as result-event when
     *                            a subscription request succeeded.
     */
    public static PushIntervalScreen newInstance(String scopeName, String subscriptionTrigger) {
        Bundle arguments = new Bundle();
        arguments.putString("ScopedViewModels.scopeName", scopeName);
        arguments.putString("PushIntervalScreen.SubscriptionTrigger", subscriptionTrigger);
        PushIntervalScreen pushIntervalScreen = new PushIntervalScreen();
        pushIntervalScreen.setArguments(arguments);
        return pushIntervalScreen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            scopeName = arguments.getString("ScopedViewModels.scopeName");
            subscriptionTrigger = arguments.getString("PushIntervalScreen.SubscriptionTrigger");
        }
        // Checked after the arguments are read, so a missing bundle and a missing key fail the
        // same way.
        if (scopeName == null) {
            throw new IllegalArgumentException("viewmodelscope needs to be provided");
        }
        // Resolved through the named scope, so the edit state is found under the same name that
        // the sub-screens receive.
        viewModel = ViewModelExtensions.scopedViewModelProvider(requireActivity(), this, scopeName).get(PushEditViewModel.class);
        setTitle(R.string.haf_pushdialog_iv_title);
        enableDefaultMenuActions();
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionResult);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.haf_screen_push_interval, container, false);

        TextView header = view.findViewById(R.id.push_interval_header);
        ConnectionRequest request = viewModel.getReqParams();
        // Without request parameters the header text is left unchanged.
        if (request != null) {
            String fromStation = request.getStartLocation().getName();
            String toStation = request.getTargetLocation().getName();
            header.setText(getString(R.string.haf_push_interval_header, fromStation, toStation));
            header.setContentDescription(getString(R.string.haf_descr_from_to, fromStation, toStation));
        }

        TextView notice = view.findViewById(R.id.push_interval_notice);
        // The configured maximum interval in minutes fills the format placeholder of the notice
        // text.
        notice.setText(String.format(getResources().getString(R.string.haf_pushdialog_iv_description), AppConfig.getInstance().getPushMaxIntervalMinutes()));

        // The flag defaults to true, which shows a summary button leading to a sub-screen. Only an
        // explicit false puts the weekday checkboxes inline.
        if (!AppConfig.getInstance().getBoolean("PUSH_WEEKDAYS_ON_SUBSCREEN", true)) {
            LinearLayout weekdayCheckboxesContainer = view.findViewById(R.id.weekday_checkboxes_container);
            weekdayCheckboxesContainer.setVisibility(View.VISIBLE);
            TextView header2 = weekdayCheckboxesContainer.findViewById(R.id.checkboxes_header_text);
            header2.setText(getResources().getString(R.string.haf_push_repeat_description));
            PushSettingsViews.addWeekdayCheckboxes(requireContext(), this, weekdayCheckboxesContainer, viewModel);
        } else {
            ComplexButton repeat = view.findViewById(R.id.push_interval_repeat);
            repeat.setVisibility(View.VISIBLE);
            PushSettingsViews.WeekdaySummaryLiveData weekdaySummaryLiveData = new PushSettingsViews.WeekdaySummaryLiveData(requireContext(), viewModel);
            // The summary follows the view model's weekday selection for as long as the view
            // exists.
            weekdaySummaryLiveData.observe(getViewLifecycleOwner(), repeat::setSummaryText);
            repeat.setOnClickListener(this::onRepeatClicked);
        }

        ComplexButton begin = view.findViewById(R.id.push_interval_begin);
        // The begin and end summaries redraw whenever the view model's interval values change, and
        // a null value clears the summary.
        viewModel.getIntervalBegin().observe(getViewLifecycleOwner(), date -> updateBeginSummary(begin, date));
        begin.setOnClickListener(this::onBeginClicked);

        ComplexButton end = view.findViewById(R.id.push_interval_end);
        viewModel.getIntervalEnd().observe(getViewLifecycleOwner(), date -> updateEndSummary(end, date));
        end.setOnClickListener(this::onEndClicked);

        ComplexButton type = view.findViewById(R.id.push_interval_type);
        LinearLayout typeCheckboxesContainer = view.findViewById(R.id.type_checkboxes_container);
        // The whole type section, including the binding of the save button's enabled state, is
        // skipped when no monitor flags are defined.
        if (getResources().getStringArray(R.array.haf_push_monitorflags_text_interval_array).length > 0) {
            // Here the default is false, so the flag checkboxes are inline unless configuration
            // asks for the sub-screen.
            if (!AppConfig.getInstance().getBoolean("PUSH_MONITORFLAGS_ON_SUBSCREEN", false)) {
                typeCheckboxesContainer.setVisibility(View.VISIBLE);
                TextView header2 = typeCheckboxesContainer.findViewById(R.id.checkboxes_header_text);
                header2.setText(getResources().getString(R.string.haf_push_monitorflags_description));
                PushSettingsViews.addFlagCheckboxes(requireContext(), typeCheckboxesContainer, viewModel);
            } else {
                type.setVisibility(View.VISIBLE);
                type.setOnClickListener(this::onTypeClicked);
            }
            // when the user does not have any specific flag selected, we can not submit the request
            BindingUtils.bindEnabled(view.findViewById(R.id.push_interval_save), getViewLifecycleOwner(), viewModel.getHasFlags());
        }

        // When the flags branch was skipped, the save button has no enabled binding.
        view.findViewById(R.id.push_interval_save).setOnClickListener(this::onSaveClicked);
        Button delete = view.findViewById(R.id.push_interval_delete);
        // The delete button is made visible only for an existing subscription.
        if (!viewModel.isNewAbo()) {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(this::onDeleteClicked);
        }

        OptionDescriptionView optionDescriptionView = view.findViewById(R.id.options_description);
        // The option description uses the same request parameters as the header, and its
        // visibility is taken from the provider.
        ConnectionOptionDescriptionProvider optionDescriptionProvider = new ConnectionOptionDescriptionProvider(getContext(), viewModel.getReqParams());
        optionDescriptionView.setDescriptionText(OptionDescriptionView.getDescriptionText(optionDescriptionProvider, getResources()));
        optionDescriptionView.setVisibility(OptionDescriptionView.getDescriptionVisibility(optionDescriptionProvider));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (permissionLauncher != null) {
            permissionLauncher.unregister();
        }
    }

    private void onRepeatClicked(View view) {
        // Handed the same scope name as this screen.
        RepeatCheckboxesFragment repeatFragment = RepeatCheckboxesFragment.newInstance(scopeName);
        getViewModelScope().navigateTo(repeatFragment, 7);
    }

    /**
     * Deletion goes through saveSubscription, which sends deleteSubscription with the id of the
     * built abo.
     */
    private void onDeleteClicked(View view) {
        saveSubscription();
    }

    private void updateBeginSummary(ComplexButton button, DateTimeValue date) {
        if (date != null) {
            button.setSummaryText(StringUtils.getNiceTime(requireContext(), date));
        } else {
            button.setSummaryText(null);
        }
    }

    /**
     * The departure flag from the picker is ignored; only the chosen time reaches the view model.
     */
    private void setBeginTime(DateTimeValue dateTime, boolean departure) {
        viewModel.onIntervalBeginChanged(dateTime);
    }

    private void onBeginClicked(View view) {
        // The picker starts from the current begin value held in the view model.
        TimePickerDialog dialog = new TimePickerDialog(requireContext(), this::setBeginTime, viewModel.getIntervalBegin().getValue(), false);
        dialog.show();
    }

    private void updateEndSummary(ComplexButton button, DateTimeValue date) {
        if (date != null) {
            button.setSummaryText(StringUtils.getNiceTime(requireContext(), date));
        } else {
            button.setSummaryText(null);
        }
    }

    private void setEndTime(DateTimeValue dateTime, boolean departure) {
        viewModel.onIntervalEndChanged(dateTime);
    }

    private void onEndClicked(View view) {
        TimePickerDialog dialog = new TimePickerDialog(requireContext(), this::setEndTime, viewModel.getIntervalEnd().getValue(), false);
        dialog.show();
    }

    private void onTypeClicked(View view) {
        // Handed the same scope name as this screen.
        MonitorFlagsFragment monitorFlagsFragment = MonitorFlagsFragment.newInstance(scopeName);
        getViewModelScope().navigateTo(monitorFlagsFragment, 7);
    }

    private void onSaveClicked(View view) {
        // The launcher is passed along, so permission results come back to onPermissionResult.
        TalnolorSubscriptionRequest.runIfUserHasAgreed(requireContext(), getViewLifecycleOwner(), permissionLauncher);
    }

    private void onPermissionResult(Map<String, Boolean> permissions) {
        // Without notification permission nothing is sent, and the snackbar is shown instead.
        if (PermissionUtils.hasNotificationPermission(permissions)) {
            subscribe();
        } else {
            PushSettingsViews.showPermissionSnackbar(getView());
        }
    }

    /**
     * Used by the delete request in saveSubscription; on success it leaves the screen and sends
     * the result.
     */
    public final RequestListener createSaveCallback(LoadingDialog dialog) {
        return new SaveCallback(this, dialog);
    }

    /**
     * Used by subscribe; on success it also shows the save snackbar before leaving the screen.
     */
    public final RequestListener createDeleteCallback(LoadingDialog dialog) {
        return new DeleteCallback(this, dialog);
    }

    /**
     * Stops the pending subscribe request when its loading dialog is cancelled.
     */
    private void cancelSubscribe(DialogInterface dialog) {
        subscribeRequest.cancel();
    }

    public final void saveSubscription() {
        if (pushRequest == null) {
            pushRequest = new PushSync(requireContext(), this);
        }
        // When the view model builds no abo, nothing is sent and no dialog appears.
        PushAbo abo = viewModel.buildAbo();
        if (abo != null) {
            LoadingDialog dialog = new LoadingDialog(requireContext());
            // Cancelling the loading dialog cancels the pending sync.
            dialog.setOnCancelListener(this::cancelSave);
            pushRequest.deleteSubscription(abo.getId(), createSaveCallback(dialog));
            // Tracked with code 4 as soon as the request is sent, before its outcome is known.
            TrackingUtils.trackPushEvent(4, abo);
        }
    }

    private void cancelSave(DialogInterface dialog) {
        pushRequest.cancelSubscriptionSync();
    }

    public final void showErrorDialog(CharSequence message) {
        // Shown only while this screen is current, so an error that arrives after navigating away
        // opens no dialog over another screen.
        if (this == getViewModelScope().getCurrentScreen()) {
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.haf_error_push)
                    .setMessage(message)
                    .setNegativeButton(R.string.haf_cancel, null)
                    .show();
        }
    }

    public final void subscribe() {
        if (subscribeRequest == null) {
            subscribeRequest = new PushSubscribe(requireContext(), this);
        }
        PushAbo abo = viewModel.buildAbo();
        if (abo != null) {
            LoadingDialog dialog = new LoadingDialog(requireContext());
            dialog.setOnCancelListener(this::cancelSubscribe);
            subscribeRequest.subscribeAbo(abo, createDeleteCallback(dialog));
            // New subscriptions are tracked with code 1 and edits of an existing one with code 2.
            TrackingUtils.trackPushEvent(viewModel.isNewAbo() ? 1 : 2, abo);
        }
    }

    public final void sendResult() {
        if (subscriptionTrigger != null) {
            // The result carries an empty bundle, so the trigger key is the only information it
            // conveys.
            FragmentResultManager.INSTANCE.deliverResult(subscriptionTrigger, new Bundle());
        }
    }

    /**
     * Shows the dialog only when the request starts and dismisses it on either outcome. Errors
     * then go to showErrorDialog, which drops them when this screen is no longer current.
     */
    public class LoadingDialogCallback implements RequestListener {
        public final LoadingDialog dialog;

        public LoadingDialogCallback(LoadingDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onStart() {
            dialog.show();
            dialog.setContentView(R.layout.haf_load_view);
        }

        @Override
        public void onSuccess2() {
            dialog.dismiss();
        }

        @Override
        public void onError(CharSequence errorMessage) {
            dialog.dismiss();
            showErrorDialog(errorMessage);
        }
    }

    public class SaveCallback extends LoadingDialogCallback {
        /**
         * Refers to the same screen as the enclosing instance, because the factory methods pass
         * this.
         */
        public final PushIntervalScreen owner;

        public SaveCallback(PushIntervalScreen owner, LoadingDialog dialog) {
            super(dialog);
            this.owner = owner;
        }

        @Override
        public void onSuccess2() {
            super.onSuccess2();
            // Leaves the screen before delivering the result.
            owner.getViewModelScope().goBack();
            owner.sendResult();
        }
    }

    public class DeleteCallback extends LoadingDialogCallback {
        public final PushIntervalScreen owner;

        public DeleteCallback(PushIntervalScreen owner, LoadingDialog dialog) {
            super(dialog);
            this.owner = owner;
        }

        @Override
        public void onSuccess2() {
            super.onSuccess2();
            // Attached to the activity's content frame rather than this screen's view, which
            // goBack leaves right after.
            PushSettingsViews.showSaveSuccessSnackbar(requireActivity().findViewById(R.id.content_frame), owner.viewModel.isNewAbo());
            owner.getViewModelScope().goBack();
            owner.sendResult();
        }
    }
}
