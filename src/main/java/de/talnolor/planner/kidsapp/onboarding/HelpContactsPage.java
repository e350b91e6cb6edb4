/*
 * Onboarding page where the user enters one emergency contact: a photo, a name and a phone number.
 * The constructor builds an edit view model over the contact storage and an image picker, and the
 * picker passes each chosen drawable into that view model. createView inflates the layout only
 * once, but on every call it wires the photo click and binds the photo, name and phone fields to
 * the view model's live data. The view model also serves as the page state, and proceed saves it
 * before advancing.
 */
package de.talnolor.planner.kidsapp.onboarding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.ContactImageEditor;
import de.talnolor.emergencycontact.EmergencyContactImage;
import de.talnolor.emergencycontact.edit.EmergencyContactEditViewModel;
import de.talnolor.emergencycontact.storage.ContactStorage;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.ui.view.ErasableEditText;
import de.talnolor.utils.livedata.BindingUtils;

import java.util.List;

public class HelpContactsPage extends OnboardingPage {
    /**
     * Used both as the edit model and as the page's PageState, so its validity decides whether the
     * page may advance.
     */
    public EmergencyContactEditViewModel contactEditor;
    public final ContactImageEditor contactPicker;
    public View rootView;

    public HelpContactsPage(TalnolorViewFragment fragment) {
        super(fragment);
        contactEditor = new EmergencyContactEditViewModel(
                ContactStorage.getInstance(fragment.requireContext()),
                new EmergencyContactImage(fragment.requireContext())
        );
        // The picker reports each result through onPhotoChanged and needs the fragment so it can
        // show its menu.
        contactPicker = new ContactImageEditor(fragment, fragment.requireContext(), this::onPhotoChanged);
    }

    private void onPhotoChanged(Drawable drawable) {
        // A null drawable is ignored, so the photo already held stays in place.
        if (drawable != null) {
            contactEditor.setDrawable(drawable);
        }
    }

    private void onContactsChanged(List<EmergencyContact> contacts) {
        // Only the first stored contact is edited. For example, two stored contacts put the first
        // into the editor, and a null or empty list clears it with setContact(null).
        if (contacts != null && contacts.size() > 0) {
            contactEditor.setContact(contacts.get(0));
        } else {
            contactEditor.setContact(null);
        }
    }

    @Override
    public View createView(ViewGroup parent) {
        // The inflated view is kept across calls, so the hints are set only the first time. The
        // listener setup and the bindings below run on every call.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.haf_view_kidsapp_onboarding_page_help_contacts, parent, false);
            final ErasableEditText nameInput = rootView.findViewById(R.id.emergency_contact_input_name);
            nameInput.setEditTextHint(R.string.haf_kids_onboarding_hint_contact_name);
            final ErasableEditText phoneNumberInput = rootView.findViewById(R.id.emergency_contact_input_phonenumber);
            phoneNumberInput.setEditTextHint(R.string.haf_kids_onboarding_hint_contact_phone);
        }
        setupListeners();
        bindViews();
        return rootView;
    }

    @Override
    public PageState getPageState() {
        return contactEditor;
    }

    @Override
    public void proceed(Runnable onAdvance) {
        // Saving comes before onAdvance, so the contact is stored before the next page takes over.
        contactEditor.save();
        onAdvance.run();
    }

    public final void setupListeners() {
        rootView.findViewById(R.id.emergency_contact_photo_container).setOnClickListener(this::onPhotoClicked);
    }

    public final void bindViews() {
        ImageView photo = rootView.findViewById(R.id.emergency_contact_image_photo);
        BindingUtils.bindDrawable(photo, fragment, contactEditor.getDrawable2());

        ErasableEditText nameInput = rootView.findViewById(R.id.emergency_contact_input_name);
        BindingUtils.bindEditText(nameInput.getEditText(), fragment, contactEditor.getName3());

        ErasableEditText phoneNumberInput = rootView.findViewById(R.id.emergency_contact_input_phonenumber);
        BindingUtils.bindEditText(phoneNumberInput.getEditText(), fragment, contactEditor.getPhoneNumber2());

        // Stored contacts reach the editor through onContactsChanged for as long as the fragment's
        // lifecycle allows.
        contactEditor.getContacts().observe(fragment, this::onContactsChanged);
    }

    private void onPhotoClicked(View view) {
        // The picker menu is shown through the parent fragment manager of the hosting fragment.
        contactPicker.showMenu(fragment.getParentFragmentManager());
    }
}
