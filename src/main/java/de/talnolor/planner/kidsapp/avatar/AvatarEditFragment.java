/*
 * Lets the user change the avatar. The screen shows the pending drawable from the AvatarViewModel
 * and enables Save from the view model's saveEnabled. Taps on the avatar or the edit icon open the
 * picker menu, and Save calls the picker's confirmSelection. While saving is possible, back asks
 * for confirmation. A yes drops the pending choice and navigates back. Permission results reaching
 * the screen are passed on to the picker controller.
 */
package de.talnolor.planner.kidsapp.avatar;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.framework.BindingScreen;

import java.util.Map;

public class AvatarEditFragment extends BindingScreen {

    public AvatarPickerController permissionsHelper;
    public AvatarViewModel viewModel;

    /**
     * Created disabled. updateBackCallback turns it on only while saveEnabled is true, so back
     * behaves normally when there is nothing unsaved.
     */
    public final OnBackPressedCallback backCallback2 = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            // No gets no listener, so the dialog just closes and the pending choice stays.
            new AlertDialog.Builder(requireContext()).setMessage(R.string.haf_kids_dialog_warning).setPositiveButton(R.string.haf_yes, (dialog, which) -> confirmExit(dialog, which)).setNegativeButton(R.string.haf_no, null).show();
        }

        private void confirmExit(DialogInterface d, int which) {
            d.dismiss();
            // cancelEdit turns saveEnabled off and resets the pending avatar to the saved one
            // before leaving, so the view model keeps no pending change.
            viewModel.cancelEdit();
            getViewModelScope().navigateBack();
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        enableDefaultMenuActions();
        viewModel = AvatarViewModel.obtain(requireActivity(), this);
        // Registered with the fragment as lifecycle owner, so the dispatcher drops the callback
        // once the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback2);
        setTitle(requireContext().getString(R.string.haf_kids_avatar_edit_screen_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.haf_screen_avatar_edit, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView avatar = view.findViewById(R.id.kidsapp_avatar_icon);
        Button saveButton = view.findViewById(R.id.kidsapp_avatar_save_button);
        ImageView editButton = view.findViewById(R.id.kidsapp_avatar_edit_icon);

        bindDrawable(avatar, viewModel.getPendingDrawable());
        bindEnabled(saveButton, viewModel.getSaveEnabled());

        // This observer keeps the back callback in step with the same LiveData that enables the
        // Save button.
        viewModel.getSaveEnabled().observe(getViewLifecycleOwner(), this::updateBackCallback);

        // Created once per view, after onAttach has obtained the view model. The click handlers
        // and onPermissionsResult below all go through this instance.
        permissionsHelper = new AvatarPickerController(requireContext(), getPermissionsRequest(), getViewModelScope(), viewModel, this);

        if (avatar != null) {
            avatar.setOnClickListener(this::onAvatarClick);
        }
        if (editButton != null) {
            editButton.setOnClickListener(this::onEditClick);
        }
        if (saveButton != null) {
            saveButton.setOnClickListener(this::onSaveClick);
        }
    }

    private void updateBackCallback(Boolean isEnabled) {
        // A null value counts as false.
        backCallback2.setEnabled(isEnabled != null && isEnabled);
    }

    private void onAvatarClick(View v) {
        // The avatar and the edit icon open the same menu.
        permissionsHelper.showEditMenu(getChildFragmentManager(), this);
    }

    private void onEditClick(View v) {
        permissionsHelper.showEditMenu(getChildFragmentManager(), this);
    }

    private void onSaveClick(View v) {
        permissionsHelper.confirmSelection();
    }

    @Override
    public void onPermissionsResult(@NonNull Map<String, Boolean> results) {
        super.onPermissionsResult(results);
        permissionsHelper.onPermissionResult(results);
    }
}
