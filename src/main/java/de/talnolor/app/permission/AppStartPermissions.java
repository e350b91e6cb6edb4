/*
 * Supplies the permissions to verify at app start and checks them against the current grant state.
 * The list is computed once in the constructor from app configuration plus the notification
 * permission, so configuration changes after that do not affect an existing instance.
 * checkManagedPermissions fills a result map that areAllPermissionsGranted reduces to one flag.
 */
package de.talnolor.app.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import de.talnolor.app.AppConfig;
import de.talnolor.notification.registration.C2dmRegistrationStore;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AppStartPermissions implements PermissionChecker {

	public final Context context;
	public final String[] managedPermissions;

	public AppStartPermissions(Context context) {
		this.context = context;
		managedPermissions = loadManagedPermissions();
	}

	public final String[] loadManagedPermissions() {
		// When the config key is absent, the default is a one-element array holding fine location.
		String[] allConfigured = AppConfig.getInstance().getStringArray("CHECKED_PERMISSIONS_ON_APP_START", Manifest.permission.ACCESS_FINE_LOCATION);
		List<String> normalized = new ArrayList<>(allConfigured.length);

		// POST_NOTIFICATIONS goes first, and only on Android 13 or later when the registration
		// store reports user agreement.
		if (C2dmRegistrationStore.hasUserAgreement(context) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
			normalized.add(Manifest.permission.POST_NOTIFICATIONS);
		}

		for (String entry : allConfigured) {
			// Null or empty config entries are dropped; duplicates are kept in the array but
			// collapse to one key in the result map.
			if (!TextUtils.isEmpty(entry)) {
				normalized.add(entry);
			}
		}

		return normalized.toArray(new String[normalized.size()]);
	}

	@Override
	public boolean areAllPermissionsGranted() {
		PermissionCheckResultMap results = checkManagedPermissions();
		// With no managed permissions the map is empty, and allGranted then returns false.
		return results.allGranted();
	}

	@Override
	public PermissionCheckResultMap checkManagedPermissions() {
		PermissionCheckResultMap results = new PermissionCheckResultMap(managedPermissions.length);
		for (String permission : managedPermissions) {
			results.put(permission, AppUtils.hasPermission(context, permission));
		}
		return results;
	}

	@Override
	public String[] getManagedPermissions() {
		return managedPermissions;
	}
}
