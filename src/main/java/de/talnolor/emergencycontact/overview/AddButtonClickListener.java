package de.talnolor.emergencycontact.overview;

import android.view.View;

/**
 * The overview screen's add button: opens the editor for a new contact.
 */
class AddButtonClickListener implements View.OnClickListener
{
    private final EmergencyContactOverviewScreen screen;

    AddButtonClickListener(EmergencyContactOverviewScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onClick(View view)
    {
        screen.actions.showEdit(screen, null);
    }
}
