/*
 * Lets the user choose the channels of a region subscription and sends the result to the server.
 * It shares a PushEditViewModel with the screen that opened it, found through the scope name given
 * to newInstance, and both the channel list adapter and the save button bind to that model. Save
 * goes through the user agreement check with the permission launcher. The launcher's result
 * callback calls saveChannels only when notification permission was granted; saveChannels builds
 * the subscription, sends it behind a cancellable loading dialog and leaves the screen on success.
 */
package de.talnolor.ui.notification.screen;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.dataflow.ViewModelExtensions;
import de.talnolor.data.PushAbo;
import de.talnolor.framework.BindingScreen;
import de.talnolor.net.TalnolorSubscriptionRequest;
import de.talnolor.notification.net.PushSubscribe;
import de.talnolor.notification.net.RequestListener;
import de.talnolor.ui.notification.adapter.RegionSettingsAdapter;
import de.talnolor.ui.notification.viewmodel.PushEditViewModel;
import de.talnolor.ui.view.HorizontalDividerDecoration;
import de.talnolor.ui.view.LoadingDialog;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.PermissionUtils;
import de.talnolor.utils.UiUtils;

import java.util.Map;

/**
 * UI to select channels for {@link de.talnolor.data.RegionPushAbo}
 *
 */
@SuppressWarnings("JavadocReference")
public class RegionPushSettingsScreen extends BindingScreen {

    /**
     * bundle key to identify the related viewmodelscope
     */
    private static final String EXTENDED_SCOPE_NAME = "ScopedViewModels.scopeName";

    /**
     * @param scopeName the scope that holds the viewmodel to store the settings
     * @return and initialized screen instance
     */
    @NonNull
    public static RegionPushSettingsScreen newInstance(@NonNull String scopeName) {
        RegionPushSettingsScreen screen = new RegionPushSettingsScreen();
        Bundle arguments = new Bundle();
        arguments.putString(EXTENDED_SCOPE_NAME, scopeName);
        screen.setArguments(arguments);
        return screen;
    }

    public PushEditViewModel viewModel;
    public ActivityResultLauncher<String[]> permissionLauncher;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title and menu are set in onCreate, before any view exists.
        setTitle(R.string.haf_title_push_region_channels);
        enableDefaultMenuActions();
        String scopeName = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            scopeName = arguments.getString(EXTENDED_SCOPE_NAME);
        }
        // The scope name is required because without it this screen cannot find the shared view
        // model that holds the channel choices.
        if (scopeName == null) {
            throw new IllegalArgumentException("viewmodelscope needs to be provided");
        }
        viewModel = ViewModelExtensions.scopedViewModelProvider(requireActivity(), this, scopeName)
                .get(PushEditViewModel.class);
        // Registration happens in onCreate because activity result launchers must be registered
        // before the fragment is created; registering later throws.
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                this::onPermissionResult
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering on destroy releases the launcher's callback to onPermissionResult; the
        // null check covers a launcher that was never registered.
        if (permissionLauncher != null) {
            permissionLauncher.unregister();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.haf_screen_region_push_settings, container, false);
        Button btnSave = rootView.findViewById(R.id.push_channels_save);
        // The view lookups are null-checked, so a layout without a save button or without a
        // channel list still inflates without error.
        if (btnSave != null) {
            btnSave.setOnClickListener(this::onSaveClicked);
            // Only when this config flag is set does the save button depend on at least one
            // channel being chosen; otherwise it stays enabled.
            if (AppConfig.getInstance2().isPushNoChannelsActivationOff()) {
                bindEnabled(btnSave, viewModel.getAnyChannelSubscribed());
            }
        }

        RecyclerView recyclerView = rootView.findViewById(R.id.push_recyclerview_channels);
        if (recyclerView != null) {
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(llm);
            recyclerView.addItemDecoration(new HorizontalDividerDecoration(getContext(), R.drawable.haf_divider_indent_big));
            // The adapter gets the view model and the view's lifecycle owner, not the fragment's.
            RegionSettingsAdapter adapter = new RegionSettingsAdapter(viewModel, getViewLifecycleOwner());
            recyclerView.setAdapter(adapter);
        }
        return rootView;
    }

    private void onPermissionResult(Map<String, Boolean> result) {
        if (PermissionUtils.hasNotificationPermission(result)) {
            saveChannels();
        } else {
            View rootView = getView();
            // A denied permission leaves the choices unsaved and only shows the snackbar; the user
            // stays on this screen.
            PushSettingsViews.showPermissionSnackbar(rootView);
        }
    }

    private void onSaveClicked(@NonNull View view) {
        TalnolorSubscriptionRequest.runIfUserHasAgreed(
                requireContext(),
                getViewLifecycleOwner(),
                permissionLauncher
        );
    }


    public final void saveChannels() {
        // A null result from buildAbo means nothing is sent and the user gets no message.
        PushAbo subscription = viewModel.buildAbo();
        if (subscription != null) {
            try {
                PushSubscribe pushSubscribe = new PushSubscribe(requireContext(), this);
                LoadingDialog loadingDialog = new LoadingDialog(requireContext());
                // Cancelling the loading dialog, for example with back, cancels the request in
                // flight.
                loadingDialog.setOnCancelListener(dialogInterface -> onCancelDialog(pushSubscribe, dialogInterface));
                pushSubscribe.subscribeAbo(subscription, new RequestListener() {
                    @Override
                    public void onStart() {
                        // The dialog is shown through runOnUiThread, so it works even if onStart
                        // is called on a background thread.
                        AppUtils.runOnUiThread(() -> showAlertDialog(loadingDialog));
                    }

                    @Override
                    public void onSuccess2() {
                        loadingDialog.dismiss();
                        // Only success leaves the screen; on error the dialog closes and the user
                        // can try again.
                        getViewModelScope().goBack();
                    }

                    @Override
                    public void onError(CharSequence msg) {
                        loadingDialog.dismiss();
                        UiUtils.showToast(requireContext(), R.string.haf_error_push, Toast.LENGTH_SHORT);
                    }

                    private void showAlertDialog(LoadingDialog loadingDialog) {
                        loadingDialog.setMessage(requireContext().getString(R.string.haf_pushdialog_set_connection_alert));
                        loadingDialog.show();
                    }
                });
            } catch (Exception e) {
                UiUtils.showToast(requireContext(), R.string.haf_error_push);
            }
        }
    }

    /**
     * The DialogInterface parameter is unused; it exists so the method fits the cancel listener
     * lambda.
     */
    public static void onCancelDialog(@NonNull PushSubscribe pushSubscribe, DialogInterface dialogInterface) {
        pushSubscribe.cancel();
    }

}
