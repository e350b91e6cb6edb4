/*
 * Shows a single dialog explaining why the camera permission is needed. It reports the dismissal
 * through a CameraRationaleDismissListener that also receives this presenter.
 */
package de.talnolor.app.permission;

import android.Manifest;
import android.app.Activity;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;

public class CameraPermissionRationalePresenter implements PermissionRationalePresenter {

    private Activity activity;

    public CameraPermissionRationalePresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(PermissionCheckResultMap checkResultMap) {
        // Ignores the passed result map and asks the system only about CAMERA, so the map's
        // contents do not affect the answer.
        return ActivityCompat
                .shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);
    }

    @Override
    public void showRequestPermissionRationale(PermissionCheckResultMap checkResultMap,
                                               RationaleCompleteListener listener) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity)
                        .setTitle(de.talnolor.common.R.string.haf_permission_camera_rationale_title)
                        .setMessage(de.talnolor.common.R.string.haf_permission_camera_rationale)
                        .setPositiveButton(R.string.haf_ok, null)
                        .setOnDismissListener(new CameraRationaleDismissListener(this, listener));

        // The OK button has no listener of its own; closing the dialog in any way triggers the
        // dismiss listener.
        builder.show();
    }

}
