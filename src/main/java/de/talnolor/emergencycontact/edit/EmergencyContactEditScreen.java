/*
 * Edit screen for one emergency contact, with photo, name and phone inputs plus save and delete
 * buttons bound to an EmergencyContactEditViewModel. onCreateView inflates the layout, looks up
 * the views and wires click listeners. It then binds the inputs and buttons to the view model's
 * values, so the view model must be set before the view is created. Image clicks go to
 * EmergencyContactActions, which opens the image menu. Back navigation runs through
 * invalidateMenu, which asks before leaving when there are unsaved changes and otherwise returns
 * to parentView2.
 */
package de.talnolor.emergencycontact.edit;

import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import de.talnolor.common.R;
import de.talnolor.emergencycontact.EmergencyContactActions;
import de.talnolor.framework.BindingSupportTalnolorView;
import de.talnolor.framework.TalnolorView;
import de.talnolor.ui.view.ErasableEditText;
import de.talnolor.utils.AppUtils;

public class EmergencyContactEditScreen extends BindingSupportTalnolorView {

    private View rootView; // used for hiding the keyboard

    //region section Item views
    private ImageView photoView;
    private ImageView editPhotoView;
    private ErasableEditText nameInput;
    private ErasableEditText phoneInput;
    private Button saveButton;
    private Button deleteButton;
    //endregion

    EmergencyContactActions actions;
    /**
     * The screen shown again when the user leaves this one.
     */
    TalnolorView parentView2;
    EmergencyContactEditViewModel viewModel;

    public EmergencyContactEditScreen(TalnolorView parentView, EmergencyContactActions actions,  EmergencyContactEditViewModel viewModel) {

        this.parentView2 = parentView;
        this.actions = actions;
        this.viewModel = viewModel;
        addDefaultMenuActions();
        // Back goes through the unsaved-changes check instead of leaving directly.
        setBackAction(this::invalidateMenu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(getContext().getString(R.string.haf_title_emergency_contacts));
        //Inflate the layout for this fragment
        rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_emergency_contact_edit, container, false);

        // Layout items
        photoView = rootView.findViewById(R.id.emergency_contact_image_photo);
        editPhotoView = rootView.findViewById(R.id.emergency_contact_edit_photo);
        nameInput = rootView.findViewById(R.id.emergency_contact_input_name);
        phoneInput = rootView.findViewById(R.id.emergency_contact_input_phonenumber);
        saveButton = rootView.findViewById(R.id.emergency_contact_button_save);
        deleteButton = rootView.findViewById(R.id.emergency_contact_button_delete);
        // Save is forced visible here, whatever the layout sets; its enabled state comes from the
        // view model binding.
        saveButton.setVisibility(View.VISIBLE);

        // Both calls run only after every view has been looked up, because they use those fields.
        setupToolbar();
        layoutTabletContent();
        return rootView;
    }

    private void layoutTabletContent() {
        // Each binding ties one view to one view model value, so name, phone, photo, save state
        // and delete visibility follow the view model.
        viewModel.getTitle().observe(this, new TitleObserver(this));
        bindErasableEditText(nameInput, viewModel.getName3());
        bindErasableEditText(phoneInput, viewModel.getPhoneNumber2());
        bindDrawable(photoView, viewModel.getDrawable2());
        bindEnabled(saveButton, viewModel.getSaveEnabled());
        bindVisibility(deleteButton, viewModel.getDeleteVisible());
    }

    private void setupToolbar() {
        // Each view is null-checked because findViewById returns null when the layout lacks that
        // id; the photo and the edit icon both open the same image menu.
        if (photoView != null) {
            photoView.setOnClickListener(new PhotoEditClickListener());
        }

        if (editPhotoView != null) {
            editPhotoView.setOnClickListener(new PhotoEditClickListener());
        }

        if (saveButton != null) {
            saveButton.setOnClickListener(new SaveClickListener(this));
        }
        if (deleteButton != null) {
            deleteButton.setOnClickListener(new DeleteClickListener(this));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen pauses, using the root view inflated in
        // onCreateView.
        AppUtils.hideKeyboard(getContext(), rootView);
    }

    final void addDefaultActions() {
        // The current name value is inserted into the confirmation text, which is parsed as HTML;
        // cancel only closes the dialog.
        new AlertDialog.Builder(getContext())
                .setMessage(Html.fromHtml(getString(R.string.haf_emergency_ask_delete_contact, viewModel.getName3().getValue())))
                .setPositiveButton(R.string.haf_delete, new DeleteConfirmListener(this))
                .setNegativeButton(R.string.haf_cancel, null)
                .show();
    }

    final void showDeleteNotAllowedDialog(String preselectedName) {
        // Only informs: the single OK button closes the dialog and does nothing else.
        new AlertDialog.Builder(getContext())
                .setMessage(Html.fromHtml(getString(R.string.haf_emergency_delete_contact_not_allowed, preselectedName)))
                .setPositiveButton(de.talnolor.android.R.string.haf_ok, null)
                .show();
    }


    private void invalidateMenu() {
        // The save-enabled flag serves as the dirty flag, and a null value counts as no changes.
        Boolean isDirty = viewModel.getSaveEnabled().getValue();

        if (isDirty != null && isDirty) {
            // The keyboard is closed before the dialog appears.
            AppUtils.hideKeyboard(getContext(), rootView);
            new AlertDialog.Builder(getContext()).setMessage(R.string.haf_emergency_ask_leave_without_save)
                    .setPositiveButton(R.string.haf_kids_leave, (dialogInterface, which) -> {
                        dialogInterface.dismiss();
                        // Leaving returns to parentView2 without saving, while choosing stay just
                        // closes the dialog.
                        provideTalnolorViewNavigation().showView(parentView2, null, 9);
                    })
                    .setNegativeButton(R.string.haf_kids_stay, null).show();
        } else {
            provideTalnolorViewNavigation().showView(parentView2, null, 9);
        }
    }


    class PhotoEditClickListener implements View.OnClickListener {

        private PhotoEditClickListener() {
        }

        @Override
        public void onClick(View v) {
            // The child fragment manager hosts the bottom sheet menu that the actions open.
            actions.showEditContactImageMenu(getChildFragmentManager());
        }
    }


}
