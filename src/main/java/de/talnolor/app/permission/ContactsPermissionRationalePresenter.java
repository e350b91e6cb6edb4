/*
 * Asks Android whether the app should explain why it wants to read contacts and, if so, shows that
 * explanation as a one-button alert dialog on the stored activity.
 */
package de.talnolor.app.permission;

import android.Manifest;
import android.app.Activity;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;

public class ContactsPermissionRationalePresenter implements PermissionRationalePresenter {
    private Activity activity;

    public ContactsPermissionRationalePresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(PermissionCheckResultMap failedPermissions) {
        // The failed-permissions map is ignored because only READ_CONTACTS is consulted, and a
        // null activity yields false.
        return activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS);
    }

    @Override
    public void showRequestPermissionRationale(PermissionCheckResultMap failedPermissions, final RationaleCompleteListener listener) {
        // The OK button has no click handler of its own, so pressing it only closes the dialog;
        // the RationaleDismissListener built from listener handles that close.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.haf_permission_contacts_rationale_title)
                .setMessage(de.talnolor.common.R.string.haf_permission_contacts_rationale)
                .setPositiveButton(R.string.haf_ok, null)
                .setOnDismissListener(new RationaleDismissListener(listener))
                .show();
    }
}
