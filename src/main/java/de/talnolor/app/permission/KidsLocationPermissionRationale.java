/*
 * Shows a location rationale with kids-specific message text, keeping the inherited needsRationale
 * decision unchanged. The context is stored both in the parent and in hostContext, and the dialog
 * is built from hostContext.
 */
package de.talnolor.app.permission;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.utils.AppUtils;

/**
 * Shows the kids app's rationale dialog for the location permission.
 */
public class KidsLocationPermissionRationale extends LocationPermissionRationale {

	/**
	 * Public and non-final, so reassigning it changes the host of later dialogs but not the
	 * context the inherited needsRationale checks.
	 */
	public Context hostContext;
	
	public KidsLocationPermissionRationale(final Context context) {
		super(context);
		this.hostContext = context;
	}

	public static Context getHostContext(KidsLocationPermissionRationale rationale) {
		return rationale.hostContext;
	}
	
	@Override
	public void showRationale(PermissionCheckResultMap result, final RationaleCallback callback) {
		// Building and showing happen through AppUtils.runOnUiThread; the callback comes only once
		// the dialog is dismissed, after showRationale has returned.
		AppUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(getHostContext(KidsLocationPermissionRationale.this))
					.setTitle(R.string.haf_permission_location_rationale_title)
					.setMessage(R.string.haf_kids_location_permission)
					.setPositiveButton(R.string.haf_ok, null)
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							// Every way of closing the dialog reports true.
							callback.onRationaleResult(true);
						}
					}).show();
			}
		});
	}

}
