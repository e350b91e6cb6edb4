/*
 * Checks the permissions configured for app start, which are read once from TalnolorConfig at
 * construction, and reports their grant states. On Android 6.0 and later each permission is
 * checked with ContextCompat. On older versions, contacts is delegated to a
 * ContactsPermissionChecker and every other permission counts as granted. The old-version fallback
 * request also goes through that contacts checker.
 */
package de.talnolor.app.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import de.talnolor.app.TalnolorConfig;

import java.util.ArrayList;
import java.util.List;

public class AppStartPermissionChecker implements PermissionChecker {

    private Context context;

    private final String[] managedPermissions;

    private ContactsPermissionChecker contactsChecker;

    public AppStartPermissionChecker(Context context) {
        this.context = context;
        this.contactsChecker = new ContactsPermissionChecker(context);

        // Loaded once, so this instance does not see later config changes.
        this.managedPermissions = loadPermissionsFromConfig();
    }

    private String[] loadPermissionsFromConfig() {
        TalnolorConfig config = TalnolorConfig.getInstance();
        // Used when CHECKED_PERMISSIONS_ON_APP_START is not set: fine location and read contacts,
        // joined by a colon.
        String standardValue = Manifest.permission.ACCESS_FINE_LOCATION + ":" + Manifest.permission.READ_CONTACTS;

        String[] permissionsRaw = config.getStringList("CHECKED_PERMISSIONS_ON_APP_START", standardValue);
        List<String> permissions = new ArrayList<>(permissionsRaw.length);
        for (String permission : permissionsRaw) {
            // Null or empty entries are dropped, so a blank value in the list yields no entry
            // rather than an empty permission name.
            if (!TextUtils.isEmpty(permission)) {
                permissions.add(permission);
            }
        }

        return permissions.toArray(new String[permissions.size()]);
    }

    @Override
    public String[] getManagedPermissions() {
        return managedPermissions;
    }

    @Override
    public PermissionCheckResultMap checkManagedPermissions() {
        PermissionCheckResultMap results = new PermissionCheckResultMap(managedPermissions.length);

        for (String manifestPermission : managedPermissions) {
            boolean isGranted = false;

            // Before API 23 permissions are granted at install, so only contacts is asked of the
            // contacts checker and the others are taken as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isGranted = ContextCompat.checkSelfPermission(context, manifestPermission) ==
                        PackageManager.PERMISSION_GRANTED;
            } else {
                if (manifestPermission.equals(Manifest.permission.READ_CONTACTS)) {
                    isGranted = contactsChecker.areAllPermissionsGranted();
                } else {
                    isGranted = true;
                }
            }
            results.put(manifestPermission, isGranted);
        }

        return results;
    }

    @Override
    public boolean areAllPermissionsGranted() {
        return checkManagedPermissions().areAllPermissionsGranted();
    }

    @Override
    public boolean hasOldVersionFallback() {
        return contactsChecker.hasOldVersionFallback();
    }

    @Override
    public void showOldVersionFallbackRequest(PermissionCheckCallback listener) {
        // Wraps the caller's listener, together with this checker, in an AppStartFallbackCallback
        // before handing it to the contacts checker.
        contactsChecker.showOldVersionFallbackRequest(new AppStartFallbackCallback(this, listener));
    }
}
