/*
 * Holds the editable fields of one emergency contact as LiveData and derives two enabled states
 * from them. setContact loads a copy of an existing contact, or blank fields plus a default image
 * for a new one, and the fragment's bindings then write user input back into the same LiveData.
 * saveEnabledResult is true when name, phone and image are all present, and it backs both
 * onboarding page interfaces. saveEnabled additionally requires a difference from the loaded
 * contact, and it drives the save button and the back-press dialog. save and delete pass the
 * current values to ContactStorage.
 */
package de.talnolor.emergencycontact.edit;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.EmergencyContactImage;
import de.talnolor.emergencycontact.storage.ContactStorage;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.emergencycontact.storage.room.StorageDrawable;
import de.talnolor.planner.kidsapp.onboarding.OnboardingPageViewModel;
import de.talnolor.planner.kidsapp.onboarding.PageState;

import java.util.List;

/**
 * Implements business logic for the EmergencyContactEditor: it maps all edits onto their
 * corresponding LiveData instances, and collects all necessary calculation in one place instead of
 * scattering it throughout the Fragment.
 * */
public class EmergencyContactEditViewModel implements PageState, OnboardingPageViewModel
{
    //dependencies
    public final ContactStorage storage;
    /**
     * Supplies the default image and, through its context, the title strings.
     */
    public final EmergencyContactImage defaults;

    //input value LiveData
    public EmergencyContact contact;
    public final MutableLiveData<String> nameLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> phoneLiveData = new MutableLiveData<>();
    public final MutableLiveData<Drawable> drawableLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> deleteVisible = new MutableLiveData<>(false);
    public final MutableLiveData<String> title = new MutableLiveData<>();

    /**
     * Fetched once from storage in the constructor; hasOtherContacts reads its current value.
     */
    public final LiveData<List<EmergencyContact>> contacts;

    public EmergencyContactEditViewModel(ContactStorage storage, EmergencyContactImage defaults) {
        this.storage = storage;
        this.defaults = defaults;
        this.contacts = storage.getAllContacts();

        // Field initialisers, including the one for saveEnabledResult further down, run before
        // this constructor body, so the mediator already exists here.
        saveEnabledResult.addSource(nameLiveData, this::onNameChanged);
        saveEnabledResult.addSource(phoneLiveData, this::onPhoneChanged);
        saveEnabledResult.addSource(drawableLiveData, this::onDrawableChanged);
    }

    public LiveData<List<EmergencyContact>> getContacts() {
        return contacts;
    }

    public MutableLiveData<Drawable> getDrawable2() {
        return drawableLiveData;
    }

    public MutableLiveData<String> getName3() {
        return nameLiveData;
    }

    public MutableLiveData<String> getPhoneNumber2() {
        return phoneLiveData;
    }

    public LiveData<String> getTitle() {
        return title;
    }

    public LiveData<Boolean> getDeleteVisible() {
        return deleteVisible;
    }

    /**
     * Null, as before the list has loaded, or a single entry both give false; two contacts give
     * true.
     */
    public boolean hasOtherContacts() {
        List<EmergencyContact> contacts = this.contacts.getValue();
        return (contacts != null && contacts.size() > 1);
    }

    //input event handlers
    public final MediatorLiveData<Boolean> saveEnabledResult = new MediatorLiveData<>();

    private void onNameChanged(String newName) {
        updateSaveEnabled();
    }

    private void onPhoneChanged(String newPhone) {
        updateSaveEnabled();
    }

    private void onDrawableChanged(Drawable newDrawable) {
        updateSaveEnabled();
    }

    /**
     * @return true if name, phone number and image are all set.
     */
    @Override
    public LiveData<Boolean> isValid() {
        return saveEnabledResult;
    }

    @Override
    public LiveData<Boolean> getPageInputComplete() {
        return saveEnabledResult;
    }

    /**
     * postValue delivers the result later on the main thread and may be called from any thread.
     * For example, name "Ann", phone "" and an image give false because the phone is empty.
     */
    public final void updateSaveEnabled() {
        saveEnabledResult.postValue(
                isNotEmpty(nameLiveData.getValue()) &&
                isNotEmpty(phoneLiveData.getValue()) &&
                drawableLiveData.getValue() != null
        );
    }

    public final boolean isNotEmpty(String v) {
        return v != null && v.length() > 0;
    }

    /**
     * Must stay below nameLiveData, phoneLiveData and drawableLiveData. Field initialisers run in
     * textual order, and the SaveEnabledLiveData constructor registers those fields as sources, so
     * they would still be null if declared later. The null argument selects the marker
     * constructor, which only delegates to the no-argument one.
     */
    public final LiveData<Boolean> saveEnabled = new SaveEnabledLiveData(null);

    public LiveData<Boolean> getSaveEnabled() {
        return saveEnabled;
    }

    /**
     * An inner class so it can read the outer contact and LiveData. It keeps a filled flag and a
     * changed flag for each field and recomputes its value whenever any source emits.
     */
    public class SaveEnabledLiveData extends MediatorLiveData<Boolean> {
        public boolean nameValid;
        public boolean nameChanged;

        public boolean phoneValid;
        public boolean phoneChanged;

        public boolean photoSet;
        public boolean photoChanged;

        public SaveEnabledLiveData(EmergencyContactEditMarker marker) {
            this();
        }

        public SaveEnabledLiveData() {
            addSource(getNameLiveData(), this::validateName);
            addSource(getPhoneLiveData(), this::validatePhone);
            addSource(getDrawableLiveData(), this::validatePhoto);
        }

        //enabled if form data is complete
        private void validateName(String name) {
            nameValid = isFilled(name);
            // Compares against the loaded copy: editing "Anna" to "Anne" sets nameChanged, and
            // typing "Anna" back clears it. With no contact, every value counts as changed.
            nameChanged = getContact() == null || !getContact().getName().equals(name);
            updateValue();
        }

        private void validatePhone(String phone) {
            phoneValid = isFilled(phone);
            phoneChanged = getContact() == null || !getContact().getPhoneNumber().equals(phone);
            updateValue();
        }

        private void validatePhoto(Drawable drawable) {
            photoSet = drawable != null;
            // Uses reference comparison, so any different Drawable instance, such as a freshly
            // picked photo, counts as a change.
            photoChanged = getContact() == null || getContact().getDrawable() != drawable;
            updateValue();
        }

        //enabled if form data is complete and has changed from any pre-existing original
        public void updateValue() {
            // Example: an existing contact with every field filled and nothing changed gives
            // false; changing only the phone gives true; clearing the name gives false whatever
            // else changed.
            setValue(nameValid && phoneValid && photoSet &&
                     (nameChanged || phoneChanged || photoChanged));
        }
    }

    private EmergencyContact getContact() {
        return contact;
    }

    private LiveData<String> getPhoneLiveData() {
        return phoneLiveData;
    }

    private boolean isFilled(String input) {
        return input != null && input.length() > 0;
    }

    private LiveData<String> getNameLiveData() {
        return nameLiveData;
    }

    private LiveData<Drawable> getDrawableLiveData() {
        return drawableLiveData;
    }

    //modifiers
    public void save() {
        // Reads whatever values the form currently holds, even if saveEnabled is false.
        Drawable drawable = drawableLiveData.getValue();
        String name = nameLiveData.getValue();
        String phone = phoneLiveData.getValue();

        // With no loaded contact, a new one is inserted from the current values. Otherwise
        // non-null values are copied onto the loaded copy, null values leave the existing fields
        // alone, and the copy is written with update.
        if (contact == null) {
            //insert new contact
            storage.insert(new EmergencyContact(
                    name,
                    phone,
                    new StorageDrawable(drawable, -1))
            );
        } else {
            //set changed fields on existing one
            if (name != null) {
                contact.setName(name);
            }

            if (phone != null) {
                contact.setPhoneNumber(phone);
            }

            if (drawable != null) {
                contact.setDrawable(drawable);
            }

            //push changes directly
            storage.update(contact);
        }
    }

    public void delete() {
        // A new contact has nothing stored yet, so in that case the call does nothing.
        if (contact != null) {
            storage.delete(contact);
        }
    }

    public void setDrawable(Drawable drawable) {
        // postValue, so a picked photo reaches observers later on the main thread.
        drawableLiveData.postValue(drawable);
    }

    public void setDeleteVisible(boolean b) {
        deleteVisible.postValue(b);
    }

    public void setContact(EmergencyContact contact)
    {
        // The two branches publish differently. The existing-contact branch uses postValue, so its
        // values arrive later; the new-contact branch uses setValue, which applies immediately and
        // must run on the main thread.
        if (contact != null) {
            //copy before publish to keep original
            this.contact = new EmergencyContact(contact);
            nameLiveData.postValue(this.contact.getName());
            phoneLiveData.postValue(this.contact.getPhoneNumber());
            drawableLiveData.postValue(this.contact.getDrawable());
            setDeleteVisible(true);
            title.postValue(defaults.context.getString(R.string.emergency_title_editscreen_edit));
        } else {
            //fall back to default Drawable and clear others
            this.contact = null;
            nameLiveData.setValue("");
            phoneLiveData.setValue("");
            // The default image counts as a set photo, so for a new contact only a name and a
            // phone number are needed to enable both save states.
            drawableLiveData.setValue(defaults.getDefaultImage());
            setDeleteVisible(false);
            title.setValue(defaults.context.getString(R.string.emergency_title_editscreen_new));
        }
    }
}
