/*
 * Decides from the system's rationale flag for fine location whether to explain it, and shows a
 * fixed dialog when asked. Both methods ignore the result map; only ACCESS_FINE_LOCATION is
 * considered. The context passed in serves as the Activity for the system query and as the dialog
 * host, so a subclass can swap the dialog text while keeping this decision.
 */
package de.talnolor.app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

/**
 * Decides whether a rationale for the ACCESS_FINE_LOCATION permission is needed and shows it.
 * A rationale is only possible when the context is an Activity.
 */
public class LocationPermissionRationale implements PermissionRationale {
	
	/**
	 * Public and non-final; changing it affects both the next rationale query and the next dialog
	 * host.
	 */
	public Context context;

	public LocationPermissionRationale(Context context) {
		this.context = context;
	}

	public static Context getContext(LocationPermissionRationale rationale) {
		return rationale.context;
	}
	
	@Override
    public boolean needsRationale(PermissionCheckResultMap result) {
	    // shouldShowRequestPermissionRationale needs an Activity; with any other context this
	    // returns false, so no rationale is requested.
	    if (context instanceof Activity) {
	        return ActivityCompat.shouldShowRequestPermissionRationale(
	            (Activity) context,
	            Manifest.permission.ACCESS_FINE_LOCATION
	        );
	    }
	
	    return false;
	}
	
	@Override
	public void showRationale(PermissionCheckResultMap result, final RationaleCallback callback) {
		// The dialog is built and shown through AppUtils.runOnUiThread, so showRationale returns
		// before the user answers.
		AppUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(getContext(LocationPermissionRationale.this))
					.setTitle(R.string.haf_permission_location_rationale_title)
					.setMessage(R.string.haf_permission_location_rationale)
					.setPositiveButton(R.string.haf_ok, null)
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							// Any dismissal reports true, whether through OK or otherwise.
							callback.onRationaleResult(true);
						}
					}).show();
			}
		});
	}

}
