package de.talnolor.emergencycontact.overview;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

/**
 * A contact picked in the overview screen's list opens in the editor.
 */
class ContactSelectionListener implements EmergencyContactClickListener
{
    private final EmergencyContactOverviewScreen screen;

    ContactSelectionListener(EmergencyContactOverviewScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onClick(EmergencyContact emergencyContact)
    {
        screen.actions.showEdit(screen, emergencyContact);
    }
}
