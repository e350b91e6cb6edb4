/*
 * Builds one combined rationale dialog for the permissions that are not granted in the result map
 * and for which Android reports that a rationale should be shown. The given activity hosts the
 * dialog and is also used for that system query. needsRationale and showRationale each recompute
 * the list through getPermissionsNeedingRationale, so each answer reflects the map passed in at
 * that call. Only location, contacts and external storage add text; other permissions in the list
 * contribute nothing.
 */
package de.talnolor.app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import de.talnolor.android.R;
import de.talnolor.utils.TalnolorTextUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityPermissionRationale implements PermissionRationale {

	public final Activity activity;

	public ActivityPermissionRationale(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean needsRationale(PermissionCheckResultMap result) {
		List<String> permissions = getPermissionsNeedingRationale(result);
		return !permissions.isEmpty();
	}

	@Override
	public void showRationale(PermissionCheckResultMap result, RationaleCallback rationaleCallback) {
		List<String> permissions = getPermissionsNeedingRationale(result);
		// Any dismissal, whether by OK, back or an outside tap, reports true to the callback; the
		// OK button has no listener of its own and only closes the dialog, which then fires the
		// dismiss listener.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setPositiveButton(R.string.haf_ok, null).setOnDismissListener(dialog -> confirmRationale(rationaleCallback, dialog)).setTitle(R.string.haf_permission_appstart_rationale_title);
		SpannableStringBuilder text = new SpannableStringBuilder();
		if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
			text.append(formatTitle(activity.getText(R.string.haf_permission_location_rationale_title)));
			text.append(activity.getText(R.string.haf_permission_location_rationale));
		}

		if (permissions.contains(Manifest.permission.READ_CONTACTS)) {
			if (text.length() > 0) {
				// The blank-line separator is added only once a section already exists, so the
				// message never starts with empty lines.
				text.append(TalnolorTextUtils.fromHtml("<br><br>"));
			}
			text.append(formatTitle(activity.getText(R.string.haf_permission_contacts_rationale_title)));
			text.append(activity.getText(R.string.haf_permission_contacts_rationale));
		}

		// Read and write storage share one section, so having both in the list still yields the
		// section once.
		if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
			if (text.length() > 0) {
				text.append(TalnolorTextUtils.fromHtml("<br><br>"));
			}
			text.append(formatTitle(activity.getText(R.string.haf_permission_external_storage_rationale_title)));
			text.append(activity.getText(R.string.haf_permission_external_storage_plandata_rationale));
		}

		// When the list is empty, or holds only permissions without a section here, no dialog is
		// shown and the callback gets true at once.
		if (text.length() == 0) {
			rationaleCallback.onRationaleResult(true);
		} else {
			builder.setMessage(text);
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * The dialog argument is unused; every dismissal counts as confirmation.
	 */
	public static void confirmRationale(RationaleCallback rationaleCallback, DialogInterface d) {
		rationaleCallback.onRationaleResult(true);
	}

	public final List<String> getPermissionsNeedingRationale(PermissionCheckResultMap result) {
		List<String> permissions = new ArrayList<>();

		for (String permission : result.keySet()) {
			// Only keys present in the map are considered, and a granted one is skipped before the
			// system is asked.
			if (!result.isGranted(permission) && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
				permissions.add(permission);
			}
		}
		return permissions;
	}

	public final CharSequence formatTitle(CharSequence title) {
		// Wraps the title as a bold label ending in a colon and space; for example a title
		// Location becomes a bold "Location:" followed by the body text appended after it.
		return TalnolorTextUtils.fromHtml("<b>" + title + ":</b> ");
	}
}
