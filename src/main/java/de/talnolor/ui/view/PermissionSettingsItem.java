/*
 * Holds the display data for one permission row in settings. It keeps a label, an icon, a
 * description, a single permission name, an optional array of permissions, and string resources
 * for the on and off texts. The grant status is kept twice: as a plain granted flag and as an
 * observable state that starts as REVOKED. Each setter updates only its own copy, so callers must
 * keep the two in step themselves.
 */
package de.talnolor.ui.view;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.android.R;
import de.talnolor.utils.PermissionUtils;

public class PermissionSettingsItem {
    public int offLabelRes;
    public int onLabelRes;
    public boolean granted;
    /**
     * Null until setPermissions is called, because neither constructor fills it.
     */
    public String[] permissions;
    public int onStatusRes;
    public String label;
    public Drawable icon;
    public String description;
    public final String permission;
    /**
     * Both constructors create it holding REVOKED, so observers get a value at once; getState
     * exposes it read-only as LiveData.
     */
    public MutableLiveData<PermissionUtils.PermissionGroupState> state;

    /**
     * Uses the same on string for both the on label and the on status; the longer constructor lets
     * them differ.
     */
    public PermissionSettingsItem(String label, Drawable icon, String description, String permission) {
        this.state = new MutableLiveData<>(PermissionUtils.PermissionGroupState.REVOKED);
        this.onLabelRes = R.string.haf_settings_permissions_on;
        this.onStatusRes = R.string.haf_settings_permissions_on;
        this.offLabelRes = R.string.haf_settings_permissions_off;
        this.label = label;
        this.icon = icon;
        this.description = description;
        this.permission = permission;
    }

    public int getOnLabelRes() {
        return this.onLabelRes;
    }

    public boolean isGranted() {
        return this.granted;
    }

    public int getOnStatusRes() {
        return this.onStatusRes;
    }

    public String getDescription() {
        return this.description;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public String getLabel() {
        return this.label;
    }

    public LiveData<PermissionUtils.PermissionGroupState> getState() {
        return this.state;
    }

    public int getOffLabelRes() {
        return this.offLabelRes;
    }

    public String[] getPermissions() {
        return this.permissions;
    }

    public String getPermission() {
        return this.permission;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    /**
     * Uses LiveData.setValue, so this must be called on the main thread; active observers are
     * notified before it returns.
     */
    public void setState(PermissionUtils.PermissionGroupState permissionGroupState) {
        this.state.setValue(permissionGroupState);
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    /**
     * The state still starts as REVOKED here, and granted stays false whatever resources are
     * passed.
     */
    public PermissionSettingsItem(String label, Drawable icon, String description, String permission, int onLabelRes, int onStatusRes, int offLabelRes) {
        this.state = new MutableLiveData<>(PermissionUtils.PermissionGroupState.REVOKED);
        this.label = label;
        this.icon = icon;
        this.description = description;
        this.permission = permission;
        this.onLabelRes = onLabelRes;
        this.onStatusRes = onStatusRes;
        this.offLabelRes = offLabelRes;
    }
}
