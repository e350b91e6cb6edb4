package de.talnolor.emergencycontact.overview;

import androidx.lifecycle.Observer;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.utils.ReadOnlyList;

/**
 * Hands each new contact list of the overview view model to the overview screen's adapter.
 */
class ContactListObserver implements Observer<ReadOnlyList<EmergencyContact>>
{
    private final EmergencyContactOverviewScreen screen;

    ContactListObserver(EmergencyContactOverviewScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onChanged(ReadOnlyList<EmergencyContact> contacts)
    {
        if (contacts != null)
        {
            screen.adapter.updateContactListItems(contacts);
        }
    }
}
