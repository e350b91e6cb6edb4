/*
 * Shows a form for one emergency contact, either an existing one or a new one, and writes the
 * result back through EmergencyContactEditViewModel. newInstance puts the contact's uid into the
 * arguments. onAttach reads that uid, sets the title, looks the contact up through the overview
 * ViewModel, and creates the edit ViewModel and the photo picker, so all of them exist before
 * onViewCreated binds the views to the ViewModel's LiveData. The ViewModel's save-enabled state
 * also arms the back-press callback, so leaving with valid unsaved changes asks for confirmation.
 * Save and delete navigate back through the view model scope.
 */
package de.talnolor.emergencycontact.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.dataflow.ViewModelExtensions;
import de.talnolor.emergencycontact.ContactImageEditor;
import de.talnolor.emergencycontact.EmergencyContactImage;
import de.talnolor.emergencycontact.overview.EmergencyContactViewModel;
import de.talnolor.emergencycontact.storage.ContactStorage;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.framework.BindingScreen;
import de.talnolor.ui.view.ErasableEditText;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.TalnolorTextUtils;

/**
 * Allows editing the properties of a single EmergencyContact.
 *
 * Reads the contact ID from the arguments passed; edits are stored through the ViewModel.
 */
public class EmergencyContactEditFragment extends BindingScreen {
    /**
     * Passing null produces a bundle without an id, which onAttach reads as -1 and treats as a new
     * contact.
     */
    public static EmergencyContactEditFragment newInstance(EmergencyContact contact) {

        EmergencyContactEditFragment fragment = new EmergencyContactEditFragment();
        Bundle args = new Bundle();
        //skip sending id if the contact is null
        if (contact != null) {
            args.putInt(ARG_CONTACT_ID, contact.getUid());
        }
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_CONTACT_ID = "ARG_CONTACT_ID";
    /**
     * Created in onAttach together with viewModel; both stay null until then, so view binding must
     * not run earlier.
     */
    public ContactImageEditor photoPicker;
    public EmergencyContactEditViewModel viewModel;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        enableDefaultMenuActions();

        //bind a navigation listener to the hardware back button: while there are unsaved changes,
        // a dialog asks the user to discard them or stay
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        //the contact is looked up through the shared overview ViewModel
        int contactId = requireArguments().getInt(ARG_CONTACT_ID, -1);

        // set apropriate title for edit, or new, depending on if contact already exists
        String title = context.getString(
                contactId > 0 ? R.string.emergency_title_editscreen_edit :
                        R.string.emergency_title_editscreen_new);
        // The title follows the contactId read above: a uid such as 5 gives the edit title, while
        // the default -1 from a missing argument gives the new-contact title.
        setTitle(title);

        // Obtained through the activity, this fragment and the "kids-emergency" key; only its
        // findContact lookup is used here.
        EmergencyContactViewModel parentViewModel =
                ViewModelExtensions.scopedViewModelProvider(requireActivity(), this, "kids-emergency").get(EmergencyContactViewModel.class);

        // Constructed directly rather than through a ViewModelProvider, so each attach starts with
        // fresh form state loaded from the looked-up contact.
        viewModel = new EmergencyContactEditViewModel(
                ContactStorage.getInstance(context),
                new EmergencyContactImage(context)
        );
        // findContact's result, which may be null, decides between edit mode and new-contact mode
        // inside setContact.
        viewModel.setContact(parentViewModel.findContact(contactId));

        // The picker delivers its result to setPhoto.
        photoPicker = new ContactImageEditor(this, context, this::setPhoto);
    }

    /**
     * Starts disabled. onSaveEnabledChanged turns it on only while the form can be saved, so back
     * presses with no valid pending changes fall through to normal navigation.
     */
    public final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            // The keyboard is hidden first so that it does not cover the dialog.
            AppUtils.hideKeyboard(requireContext(), requireView());
            new androidx.appcompat.app.AlertDialog.Builder(requireContext())
                    .setMessage(R.string.haf_emergency_ask_leave_without_save)
                    .setPositiveButton(R.string.haf_kids_leave, this::leaveWithoutSaving)
                    .setNegativeButton(R.string.haf_kids_stay, null)
                    .show();
        }

        private void leaveWithoutSaving(DialogInterface dialog, int button) {
            // Navigates back without calling save, which discards the edits held in the ViewModel.
            getHostNavigator(EmergencyContactEditFragment.this).goBack();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.haf_screen_emergency_contact_edit, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        //dismiss keyboard
        AppUtils.hideKeyboard(requireContext(), requireView());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //wire up text an image inputs
        ImageView image = view.findViewById(R.id.emergency_contact_image_photo);
        if (image != null) {
            bindDrawable(image, viewModel.getDrawable2());
            image.setOnClickListener(this::onPhotoClicked);
        }

        ImageView editPhotoButton = view.findViewById(R.id.emergency_contact_edit_photo);
        if (editPhotoButton != null) {
            editPhotoButton.setOnClickListener(this::onEditPhotoClicked);
        }

        ErasableEditText name = view.findViewById(R.id.emergency_contact_input_name);
        bindErasableText(name, viewModel.getName3());

        ErasableEditText phone = view.findViewById(R.id.emergency_contact_input_phonenumber);
        bindErasableText(phone, viewModel.getPhoneNumber2());

        //wire up button enabled and visibility states, which are managed by the ViewModel
        viewModel.getSaveEnabled().observe(getViewLifecycleOwner(), this::onSaveEnabledChanged);

        Button save = view.findViewById(R.id.emergency_contact_button_save);
        if (save != null) {
            save.setVisibility(View.VISIBLE);
            // The enabled state follows saveEnabled, which requires complete values that also
            // differ from the loaded contact.
            bindEnabled(save, viewModel.getSaveEnabled());
            save.setOnClickListener(this::onSaveClicked);
        }

        Button delete = view.findViewById(R.id.emergency_contact_button_delete);
        if (delete != null) {
            // Shown only for existing contacts, because setContact sets deleteVisible to true only
            // in that case.
            bindVisibility(delete, viewModel.getDeleteVisible());
            delete.setOnClickListener(this::onDeleteClicked);
        }
    }

    private void onPhotoClicked(View view) {
        openPhotoChooser();
    }

    private void onEditPhotoClicked(View view) {
        openPhotoChooser();
    }

    private void onSaveEnabledChanged(Boolean saveEnabled) {
        // A null value counts as false and keeps the leave confirmation off.
        backPressedCallback.setEnabled(saveEnabled != null && saveEnabled);
    }

    private void onSaveClicked(View view) {
        saveContact();
    }

    private void onDeleteClicked(View view) {
        showDeleteDialog();
    }

    /**
     * Static so that the anonymous back callback can reach this fragment's view model scope, which
     * serves as the navigator.
     */
    public static ViewNavigation getHostNavigator(EmergencyContactEditFragment self) {
        return self.getViewModelScope();
    }

    private void setPhoto(Drawable drawable) {
        //ignore the image editor's failure case, where no drawable is delivered
        if (drawable != null) {
            viewModel.setDrawable(drawable);
        }
    }

    public final void openPhotoChooser() {
        // The menu is hosted in the child fragment manager, and the chosen image comes back
        // through setPhoto.
        photoPicker.showMenu(getChildFragmentManager());
    }

    public final void saveContact() {
        // Saves before navigating back; save reads the ViewModel's current LiveData values.
        viewModel.save();
        getViewModelScope().goBack();
    }

    public final void showDeleteDialog() {
        // The name currently entered in the form is inserted into the HTML-formatted question.
        new androidx.appcompat.app.AlertDialog.Builder(requireActivity())
                .setMessage(TalnolorTextUtils.fromHtml(getString(R.string.haf_emergency_ask_delete_contact,
                        viewModel.getName3().getValue())))
                .setPositiveButton(R.string.haf_delete, this::confirmDelete)
                .setNegativeButton(R.string.haf_cancel, null)
                .show();
    }

    public final void showDeleteNotAllowed(String name) {
        new androidx.appcompat.app.AlertDialog.Builder(requireActivity())
                .setMessage(TalnolorTextUtils.fromHtml(getString(R.string.haf_emergency_delete_contact_not_allowed, name)))
                .setPositiveButton(R.string.haf_ok, null)
                .show();
    }

    private void confirmDelete(DialogInterface dialog, int keepOpen) {
        // Deletion is refused for the last contact. The list must hold more than one entry, and a
        // list that has not loaded counts as having none.
        if (viewModel.hasOtherContacts()) {
            viewModel.delete();
            getViewModelScope().goBack();
        } else {
            showDeleteNotAllowed(viewModel.getName3().getValue());
        }
    }
}
