package de.talnolor.planner.kidsapp.onboarding;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import de.talnolor.app.permission.ActivityPermissionResultListener;

/**
 * Result of the permission page's location request: with every permission granted the page
 * completes, otherwise the page points the user to the settings. It answers one request only.
 */
class PermissionResultCallback implements ActivityPermissionResultListener {

	static final int REQUEST_CODE = 77;

	private final PermissionOnboardingPage page;
	private final Runnable completionCallback;

	PermissionResultCallback(PermissionOnboardingPage page, Runnable completionCallback) {
		this.page = page;
		this.completionCallback = completionCallback;
	}

	@Override
	public void onPermissionCheckResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE) {
			return;
		}
		// Removed after the handler has finished going through its listeners.
		new Handler(Looper.getMainLooper()).post(() -> page.permissionRequest.removePermissionCheckListener(this));
		if (grantResults.length == 0) {
			page.showLocationSettingsDialog();
			return;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				page.showLocationSettingsDialog();
				return;
			}
		}
		completionCallback.run();
	}

}
