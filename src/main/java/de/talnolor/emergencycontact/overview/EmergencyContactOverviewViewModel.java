/*
 * Exposes the stored contact list and a derived add-button visibility as LiveData, both loaded
 * once when constructed from the store. Visibility is mapped from the contact list by
 * AddButtonVisibilityMapper, so it follows each list change while observed.
 */
package de.talnolor.emergencycontact.overview;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import de.talnolor.emergencycontact.storage.EmergencyContactStore;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.utils.ReadOnlyList;

public class EmergencyContactOverviewViewModel
{
    private LiveData<Boolean> addButtonVisible;
    private LiveData<ReadOnlyList<EmergencyContact>> contacts;
    private EmergencyContactStore store;

    public EmergencyContactOverviewViewModel(EmergencyContactStore store)
    {
        this.store = store;
        loadContacts();
    }

    private void loadContacts()
    {
        contacts = store.getContactList();
        // Built from the same LiveData that getEmergencyContacts returns, so both values reflect
        // one source.
        addButtonVisible = Transformations.map(contacts, new AddButtonVisibilityMapper(this));
    }

    public LiveData<ReadOnlyList<EmergencyContact>> getEmergencyContacts()
    {
        return contacts;
    }

    public LiveData<Boolean> isAddButtonVisibile()
    {
        return addButtonVisible;
    }
}
