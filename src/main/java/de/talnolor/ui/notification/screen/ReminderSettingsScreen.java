/*
 * Edits when a notification's reminders fire, stored in a NotificationReminderViewModel shared
 * through the scope name given to newInstance. Each of the four option buttons opens a list dialog
 * built from an integer array resource. Picking row pos stores the value at the same index of that
 * array through the matching setter, and the button's summary follows the matching LiveData. Save
 * first checks notification permission, then launches a permission request whose result confirms
 * the reminder, shows a snackbar and goes back. Delete cancels the reminder and goes back at once.
 */
package de.talnolor.ui.notification.screen;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.app.dataflow.ViewModelExtensions;
import de.talnolor.app.permission.NotificationPermissionChecker;
import de.talnolor.app.permission.PermissionRequest;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.notification.service.NotificationHelper;
import de.talnolor.ui.notification.viewmodel.NotificationReminderViewModel;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.utils.PermissionUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.BindingUtils;

import java.util.Map;

/**
 * UI to change the reminder times for a notification
 *
 */
@SuppressWarnings("JavadocReference")
public class ReminderSettingsScreen extends TalnolorViewFragment {

    /**
     * bundle key to identify the related viewmodelscope
     */
    private static final String EXTENDED_SCOPE_NAME = "ScopedViewModels.scopeName";

    /**
     * @param scopeName the scope that holds the viewmodel to store the settings
     * @return and initialized screen instance
     */
    @NonNull
    public static ReminderSettingsScreen newInstance(@NonNull String scopeName) {
        ReminderSettingsScreen screen = new ReminderSettingsScreen();
        Bundle arguments = new Bundle();
        arguments.putString(EXTENDED_SCOPE_NAME, scopeName);
        screen.setArguments(arguments);
        return screen;
    }

    public NotificationReminderViewModel viewModel;
    public ActivityResultLauncher<String[]> permissionLauncher;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The title is set as soon as the fragment is attached, before onCreate reads the scope.
        setTitle(getString(R.string.haf_pushdialog_title_reminders));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String scopeName = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            scopeName = arguments.getString(EXTENDED_SCOPE_NAME);
        }
        // Without a scope name the shared reminder view model cannot be found, so creating the
        // screen fails at once.
        if (scopeName == null) {
            throw new IllegalArgumentException("viewmodelscope needs to be provided");
        }
        viewModel = ViewModelExtensions.scopedViewModelProvider(requireActivity(), this, scopeName)
                .get(NotificationReminderViewModel.class);
        // Registered in onCreate because activity result launchers must be registered before the
        // fragment is created.
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                this::onPermissionResult
        );
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.haf_screen_reminder_settings, container, false);
        ComplexButton btnReminderBoard = rootView.findViewById(R.id.button_reminder_board);
        if (btnReminderBoard != null) {
            btnReminderBoard.setOnClickListener(this::onBoardClicked);
            // The board button shows and edits the lead time; each change to the value updates its
            // summary for the life of the view.
            viewModel.getLeadTime().observe(getViewLifecycleOwner(), boardLeave -> updateBoardSummary(btnReminderBoard, boardLeave));
        }
        ComplexButton btnReminderChange = rootView.findViewById(R.id.button_reminder_change);
        if (btnReminderChange != null) {
            btnReminderChange.setOnClickListener(this::onChangeClicked);
            // The change button is paired with the delay value.
            viewModel.getDelay().observe(getViewLifecycleOwner(), delay -> updateChangeSummary(btnReminderChange, delay));
        }
        ComplexButton btnReminderLeave = rootView.findViewById(R.id.button_reminder_leave);
        if (btnReminderLeave != null) {
            btnReminderLeave.setOnClickListener(this::onLeaveClicked);
            // The leave button is paired with the transfers value.
            viewModel.getTransfers().observe(getViewLifecycleOwner(), transfers -> updateLeaveSummary(btnReminderLeave, transfers));
        }
        Button btnReminderSave = rootView.findViewById(R.id.button_reminder_save);
        if (btnReminderSave != null) {
            btnReminderSave.setOnClickListener(this::onSaveClicked);
            // The save button's enabled state follows the view model's combined LiveData.
            BindingUtils.bindEnabled(btnReminderSave, getViewLifecycleOwner(), viewModel.getCombinedLiveData());
        }
        Button btnReminderDelete = rootView.findViewById(R.id.button_reminder_delete);
        if (btnReminderDelete != null) {
            btnReminderDelete.setOnClickListener(this::onDeleteClicked);
            // Visibility is read once here and not observed, so later changes to the flag do not
            // update the button; a null value leaves the layout's default visibility.
            if (viewModel.getReminderEnabled().getValue() != null) {
                ViewUtils.setVisible(btnReminderDelete, !viewModel.getReminderEnabled().getValue());
            }
        }
        ComplexButton buttonCheckOut = rootView.findViewById(R.id.button_reminder_check_out);
        if (buttonCheckOut != null) {
            buttonCheckOut.setOnClickListener(this::onCheckOutClicked);
            // The check-out button is paired with the walk time; as with the other summaries, the
            // value must not be null, because formatMinutes takes an int.
            viewModel.getWalkTime().observe(getViewLifecycleOwner(), checkOutTime -> updateCheckOutSummary(buttonCheckOut, checkOutTime));
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (permissionLauncher != null) {
            permissionLauncher.unregister();
        }
    }

    private void onCheckOutClicked(View view) {
        showMinutesDialog(R.array.haf_push_reminder_time_check_out_minutes, R.string.haf_push_reminder_check_out, this::onCheckOutMinutesSelected);
    }

    private void updateCheckOutSummary(ComplexButton buttonCheckOut, Integer checkOutTime) {
        buttonCheckOut.setSummaryText(formatMinutes(checkOutTime));
    }

    private void onCheckOutMinutesSelected(DialogInterface dialogInterface, int pos) {
        // The same array resource is read again as in the dialog, so pos points to the value whose
        // label was tapped; the dialog and this handler must use the same resource id.
        int[] minuteValues = getResources().getIntArray(R.array.haf_push_reminder_time_check_out_minutes);
        viewModel.setWalkTime(minuteValues[pos]);
    }

    private void onBoardClicked(View view) {
        showMinutesDialog(R.array.haf_push_reminder_time_board_minutes, R.string.haf_push_reminder_board, this::onBoardMinutesSelected);
    }

    private void updateBoardSummary(ComplexButton btnReminderBoard, Integer boardLeave) {
        btnReminderBoard.setSummaryText(formatMinutes(boardLeave));
    }

    private void onBoardMinutesSelected(DialogInterface dialogInterface, int pos) {
        int[] minuteValues = getResources().getIntArray(R.array.haf_push_reminder_time_board_minutes);
        viewModel.setLeadTime(minuteValues[pos]);
    }

    private void onChangeClicked(View view) {
        showMinutesDialog(R.array.haf_push_reminder_time_change_minutes, R.string.haf_push_reminder_change, this::onChangeMinutesSelected);
    }

    private void updateChangeSummary(ComplexButton btnReminderChange, Integer changeTime) {
        btnReminderChange.setSummaryText(formatMinutes(changeTime));
    }

    private void onChangeMinutesSelected(DialogInterface dialogInterface, int pos) {
        int[] minuteValues = getResources().getIntArray(R.array.haf_push_reminder_time_change_minutes);
        viewModel.setDelay(minuteValues[pos]);
    }

    private void onLeaveClicked(View view) {
        showMinutesDialog(R.array.haf_push_reminder_time_leave_minutes, R.string.haf_push_reminder_leave, this::onLeaveMinutesSelected);
    }

    private void updateLeaveSummary(ComplexButton btnReminderLeave, Integer transfers) {
        btnReminderLeave.setSummaryText(formatMinutes(transfers));
    }

    private void onLeaveMinutesSelected(DialogInterface dialogInterface, int pos) {
        int[] minuteValues = getResources().getIntArray(R.array.haf_push_reminder_time_leave_minutes);
        viewModel.setTransfers(minuteValues[pos]);
    }

    private void onSaveClicked(View view) {
        // If the helper reports that permission is still needed, only its dialog is shown and
        // nothing is saved or requested here.
        if (NotificationHelper.needsNotificationPermission(requireContext())) {
            NotificationHelper.showPermissionDialog(requireContext());
            return;
        }
        PermissionRequest permissionRequest = new PermissionRequest(
                permissionLauncher,
                new NotificationPermissionChecker(requireContext()),
                null,
                null
        );
        permissionRequest.requestPermissionIfNecessaryJVM(this);
        // The result of this launch arrives in onPermissionResult, which is where the reminder is
        // actually confirmed.
        permissionLauncher.launch(new String[]{Manifest.permission.POST_NOTIFICATIONS});
    }

    private void onDeleteClicked(View view) {
        viewModel.cancelReminder();
        // The reminder is cancelled without any confirmation, and the screen closes right away.
        getViewModelScope().goBack();
    }

    private void onPermissionResult(Map<String, Boolean> result) {
        if (PermissionUtils.hasNotificationPermission(result)) {
            // A null result from confirmReminder skips the snackbar, but the screen still closes.
            Boolean enabled = viewModel.confirmReminder();
            if (enabled != null) {
                // The snackbar is anchored on the activity's content frame because this screen's
                // own view goes away with the goBack that follows.
                View rootView = requireActivity().findViewById(R.id.content_frame);
                PushSettingsViews.showSaveSuccessSnackbar(rootView, enabled);
            }
            getViewModelScope().goBack();
        } else {
            // Without permission nothing is confirmed and the screen stays open.
            View rootView = getView();
            PushSettingsViews.showPermissionSnackbar(rootView);
        }
    }

    /**
     * The listener receives the tapped row's index, which the callers map back to a value through
     * the same array resource.
     */
    public final void showMinutesDialog(int minuteListRes, @StringRes int titleRes, @NonNull DialogInterface.OnClickListener listener) {
        String[] listItems = buildMinuteLabels(minuteListRes);
        new AlertDialog.Builder(requireContext())
                .setTitle(titleRes)
                .setItems(listItems, listener)
                .show();
    }

    /**
     * Each value becomes one label at the same index; for example the values 0, 5 and 10 give the
     * disabled text, then the plural text for 5, then the one for 10. The number is passed both to
     * choose the plural form and as the format argument.
     */
    public final String[] buildMinuteLabels(int minuteListRes) {
        int[] minuteValues = getResources().getIntArray(minuteListRes);
        String[] listItems = new String[minuteValues.length];
        for (int i = 0; i < minuteValues.length; i++) {
            int minutes = minuteValues[i];
            if (minutes == 0) {
                listItems[i] = getResources().getString(R.string.haf_push_reminder_disabled);
            } else {
                listItems[i] = getResources().getQuantityString(R.plurals.haf_push_reminder_x_min_before, minutes, minutes);
            }
        }
        return listItems;
    }

    /**
     * Uses the same rule as buildMinuteLabels, so a button summary reads exactly like the dialog
     * row that set it.
     */
    public final String formatMinutes(int minutes) {
        if (minutes == 0) {
            return getString(R.string.haf_push_reminder_disabled);
        }
        return getResources().getQuantityString(R.plurals.haf_push_reminder_x_min_before, minutes, minutes);
    }

}
