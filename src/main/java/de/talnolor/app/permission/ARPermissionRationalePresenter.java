/*
 * Decides whether to explain the camera and fine location permissions. It shows one dialog
 * covering those that are denied and for which Android asks for a rationale. Dismissing the
 * dialog, including through its OK button, reports back through a RationaleDismissListener that
 * wraps the caller's listener.
 */
package de.talnolor.app.permission;

import android.Manifest;
import android.app.Activity;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AlertDialog;
import android.text.Html;
import android.text.SpannableStringBuilder;

import de.talnolor.common.R;

import java.util.ArrayList;
import java.util.List;

public class ARPermissionRationalePresenter implements PermissionRationalePresenter {

    private Activity activity;

    public ARPermissionRationalePresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(PermissionCheckResultMap checkResultMap) {
        return !getDeniedRationalePermissions(checkResultMap).isEmpty();
    }

    private List<String> getDeniedRationalePermissions(PermissionCheckResultMap checkResults) {
        List<String> deniedRationalePermissions = new ArrayList<>();
        for (String manifestPermission : checkResults.keySet()) {
            // A permission counts only if the check result says denied and the system reports that
            // a rationale should be shown. Granted permissions and ones the system no longer asks
            // about are left out.
            if (!checkResults.isGranted(manifestPermission) &&
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, manifestPermission)) {

                deniedRationalePermissions.add(manifestPermission);
            }
        }
        return deniedRationalePermissions;
    }

    @Override
    public void showRequestPermissionRationale(PermissionCheckResultMap checkResultMap,
                                               RationaleCompleteListener listener) {
        List<String> deniedRationalePermissions = getDeniedRationalePermissions(checkResultMap);

        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity)
                        .setPositiveButton(de.talnolor.android.R.string.haf_ok, null)
                        .setOnDismissListener(new RationaleDismissListener(listener))
                        .setTitle(R.string.haf_permission_appstart_rationale_title);

        SpannableStringBuilder csb = new SpannableStringBuilder();

        if (deniedRationalePermissions.contains(Manifest.permission.CAMERA)) {
            csb.append(boldTitle(activity.getText(R.string.haf_permission_camera_rationale_title)));
            csb.append(activity.getText(R.string.haf_permission_camera_rationale));
        }
        // The blank line is added only when a camera section comes before this one. Denied
        // permissions other than camera and fine location add no text, so the message can be
        // empty.
        if (deniedRationalePermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (csb.length() > 0) {
                csb.append(Html.fromHtml("<br><br>"));
            }
            csb.append(boldTitle(activity.getText(R.string.haf_permission_location_rationale_title)));
            csb.append(activity.getText(R.string.haf_permission_location_rationale));
        }
        builder.setMessage(csb);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private CharSequence boldTitle(CharSequence text) {
        // Wraps the title in bold and adds a colon and a space, so Camera becomes a bold "Camera:"
        // followed by the body text.
        return Html.fromHtml("<b>" + text + ":</b> ");
    }

}
