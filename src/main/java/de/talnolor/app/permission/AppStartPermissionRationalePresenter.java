/*
 * Explains at app start why location, contacts and external storage access are needed. It uses one
 * dialog that lists only the permissions that are denied and for which Android asks for a
 * rationale. Each section has a bold title and a body, and sections are separated by a blank line.
 * Dismissing the dialog reports to the caller through a RationaleDismissListener.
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

public class AppStartPermissionRationalePresenter implements PermissionRationalePresenter {

    private Activity activity;

    public AppStartPermissionRationalePresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(PermissionCheckResultMap checkResultMap) {
        // True as soon as one managed permission is denied and the system would show a rationale
        // for it; an empty result map gives false.
        return !getDeniedRationalePermissions(checkResultMap).isEmpty();
    }

    private List<String> getDeniedRationalePermissions(PermissionCheckResultMap checkResults) {
        List<String> deniedRationalePermissions = new ArrayList<>();
        for (String manifestPermission : checkResults.keySet()) {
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

        // Sections always appear in the fixed order location, contacts, storage, whatever order
        // the result map iterates in.
        if (deniedRationalePermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            csb.append(boldTitle(activity.getText(R.string.haf_permission_location_rationale_title)));
            csb.append(activity.getText(R.string.haf_permission_location_rationale));
        }

        if (deniedRationalePermissions.contains(Manifest.permission.READ_CONTACTS)) {
            // A separator is added only when an earlier section already wrote text, so the first
            // section never starts with a blank line.
            if (csb.length() > 0) {
                csb.append(Html.fromHtml("<br><br>"));
            }

            csb.append(boldTitle(activity.getText(de.talnolor.android.R.string.haf_permission_contacts_rationale_title)));
            csb.append(activity.getText(R.string.haf_permission_contacts_rationale));
        }

        // Read and write storage share one section, so denying both still shows it once.
        if (deniedRationalePermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                deniedRationalePermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (csb.length() > 0) {
                csb.append(Html.fromHtml("<br><br>"));
            }

            csb.append(boldTitle(activity.getText(R.string.haf_permission_external_storage_rationale_title)));
            csb.append(activity.getText(R.string.haf_permission_external_storage_plandata_rationale));
        }

        builder.setMessage(csb);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private CharSequence boldTitle(CharSequence text) {
        // Produces, for example, a bold "Contacts:" and a trailing space before the section body.
        return Html.fromHtml("<b>" + text + ":</b> ");
    }

}
