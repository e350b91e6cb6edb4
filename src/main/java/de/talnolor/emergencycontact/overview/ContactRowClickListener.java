package de.talnolor.emergencycontact.overview;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

/**
 * A row's click, passed on to the listener that the overview adapter holds at click time.
 */
class ContactRowClickListener implements EmergencyContactClickListener
{
    private final EmergencyContactOverviewAdapter adapter;

    ContactRowClickListener(EmergencyContactOverviewAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(EmergencyContact emergencyContact)
    {
        if (adapter.clickListener != null)
        {
            adapter.clickListener.onClick(emergencyContact);
        }
    }
}
