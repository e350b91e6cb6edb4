/*
 * Decides whether to explain external storage access before asking for it, and shows that
 * explanation as a single-button alert dialog built on the stored context.
 */
package de.talnolor.app.permission;

import android.app.Activity;
import android.content.Context;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;

public class ExternalStoragePermissionRationalePresenter implements PermissionRationalePresenter {

    private Context context;

    public ExternalStoragePermissionRationalePresenter(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(PermissionCheckResultMap failedPermissions) {
        // Rationale checks need an Activity, so any other Context, such as an application context,
        // means no rationale.
        if (!(context instanceof Activity)) {
            return false;
        }
        // Returns true when Android wants a rationale for either permission; write is checked
        // first, and a true result skips the read check.
        return  ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, ExternalStoragePermissionChecker.PERMISSION_WRITE) ||
                ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, ExternalStoragePermissionChecker.PERMISSION_READ);
    }

    @Override
    public void showRequestPermissionRationale(PermissionCheckResultMap failedPermissions, RationaleCompleteListener listener) {
        // failedPermissions is not read. OK only closes the dialog, and the
        // RationaleDismissListener wrapping listener handles the close.
        new AlertDialog.Builder(context)
                .setTitle(de.talnolor.common.R.string.haf_permission_external_storage_rationale_title)
                .setMessage(de.talnolor.common.R.string.haf_permission_external_storage_rationale)
                .setPositiveButton(R.string.haf_ok, null)
                .setOnDismissListener(new RationaleDismissListener(listener))
                .show();
    }
}
