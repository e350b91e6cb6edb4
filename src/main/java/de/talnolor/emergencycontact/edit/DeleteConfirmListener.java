package de.talnolor.emergencycontact.edit;

import android.content.DialogInterface;

/**
 * Deletes the contact once the user confirms and goes back; the last stored contact can't be
 * deleted, which a dialog then says.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

    private final EmergencyContactEditScreen screen;

    DeleteConfirmListener(EmergencyContactEditScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (screen.viewModel.hasOtherContacts()) {
            screen.viewModel.delete();
            screen.actions.showScreen(screen.parentView2);
        } else {
            screen.showDeleteNotAllowedDialog(screen.viewModel.getName3().getValue());
        }
    }
}
