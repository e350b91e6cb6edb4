package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.databinding.BaseObservable;
import androidx.core.content.ContextCompat;

/**
 * One row of the permission settings: the permission's name, icon and description, whether it is
 * granted (on/off, with the color that shows it) and whether the row is the last one (no divider).
 */
public class ShowPermissionButtonModel extends BaseObservable {

    private final String permissionName;
    private final Drawable permissionIcon;
    private final String permissionDescription;
    /** The name under which a click on the row is tracked, e.g. "permission-contacts". */
    private final String trackingName;
    private String systemPermissionName;
    private boolean onOff;
    private int onOffColor;
    private boolean lastEntry;

    public ShowPermissionButtonModel(String permissionName, Drawable permissionIcon, String permissionDescription,
                                     String trackingName) {
        this.permissionName = permissionName;
        this.permissionIcon = permissionIcon;
        this.permissionDescription = permissionDescription;
        this.trackingName = trackingName;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public Drawable getPermissionIcon() {
        return permissionIcon;
    }

    public String getPermissionDescription() {
        return permissionDescription;
    }

    public String getTrackingName() {
        return trackingName;
    }

    /** The Android permission (e.g. android.permission.CAMERA) whose grant state the row shows. */
    public String getSystemPermissionName() {
        return systemPermissionName;
    }

    public void setSystemPermissionName(String systemPermissionName) {
        this.systemPermissionName = systemPermissionName;
    }

    public boolean getOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
        // generated data binding property id
        notifyPropertyChanged(44);
    }

    /** The color of the on/off text, as a color value. */
    public int getOnOffColor() {
        return onOffColor;
    }

    public void setOnOffColor(@ColorRes int colorRes, Context context) {
        this.onOffColor = ContextCompat.getColor(context, colorRes);
        // generated data binding property id
        notifyPropertyChanged(41);
    }

    public boolean getLastEntry() {
        return lastEntry;
    }

    public void setLastEntry(boolean lastEntry) {
        this.lastEntry = lastEntry;
        // generated data binding property id
        notifyPropertyChanged(92);
    }
}
