/*
 * Pushes a ShowPermissionButtonModel into the permission row: icon, name, description, on/off text
 * and color, and the visibility of a trailing view. Each change source owns one bit of
 * mDirtyFlags: 0x1 for a new model or a field id 0 event, 0x2, 0x4 and 0x8 for field ids 44, 41
 * and 92, and 0x10 for invalidateAll. executeBindings takes and clears the flags under the
 * instance lock. It then tests each view group against a mask built from 0x1, 0x10 and at most one
 * field bit, so a single property event rewrites only the views tied to it.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import de.talnolor.android.R;

public class HafViewShowPermissionButtonBindingImpl extends HafViewShowPermissionButtonBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.view.View mboundView5;

    public HafViewShowPermissionButtonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 is the root LinearLayout, 1 the icon, 2 the name, 3 the on/off text, 4 the
        // description and 5 the trailing View.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private HafViewShowPermissionButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The super constructor takes description, icon, name, on/off in that order, so
        // bindings[4] comes first; reordering these would wire the wrong text views to the fields.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.permissionButtonDescription.setTag(null);
        this.permissionButtonIcon.setTag(null);
        this.permissionButtonName.setTag(null);
        this.permissionButtonOnoff.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is part of every group mask below, so this bit alone refreshes every bound
                // child view.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 42 is the only variable id accepted here; it is also the id passed to
        // notifyPropertyChanged in setPermissionData.
        if (42 == variableId) {
            setPermissionData((de.talnolor.ui.view.ShowPermissionButtonModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPermissionData(@Nullable de.talnolor.ui.view.ShowPermissionButtonModel PermissionData) {
        // Moves observation slot 0 to the new model, so its property events arrive in
        // onChangePermissionData.
        updateRegistration(0, PermissionData);
        this.mPermissionData = PermissionData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePermissionData((de.talnolor.ui.view.ShowPermissionButtonModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangePermissionData(de.talnolor.ui.view.ShowPermissionButtonModel PermissionData, int fieldId) {
        // Maps the model's property ids to bits: 44 drives the on/off text, 41 its color and 92
        // the trailing view. Ids not listed here return false and cause no rebind, so a
        // description, name or icon change reaches the views only through field id 0 or a new
        // model.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 44: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 41: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 92: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock; a change that arrives during this
            // pass sets new bits and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String permissionDataPermissionDescription = null;
        int permissionDataLastEntryVisibility = 0;
        android.graphics.drawable.Drawable permissionDataPermissionIcon = null;
        java.lang.String permissionDataOnOffText = null;
        int permissionDataOnOffColor = 0;
        java.lang.String permissionDataPermissionName = null;
        boolean permissionDataLastEntry = false;
        de.talnolor.ui.view.ShowPermissionButtonModel permissionData = mPermissionData;
        boolean permissionDataOnOff = false;

        // This outer check skips all model reads when none of the five bits is set.
        if ((dirtyFlags & 0x1fL) != 0) {


            if (((dirtyFlags & 0x11L) != 0)) {

                    // With no model these stay null, so the description, name and icon are
                    // cleared.
                    if (permissionData != null) {
                        // read permissionData.permissionDescription
                        permissionDataPermissionDescription = permissionData.getPermissionDescription();
                        // read permissionData.permissionName
                        permissionDataPermissionName = permissionData.getPermissionName();
                        // read permissionData.permissionIcon
                        permissionDataPermissionIcon = permissionData.getPermissionIcon();
                    }
            }
            // For a lone event on property 44 the flags are 0x2: ANDed with 0x13 the result is
            // nonzero, but with 0x11, 0x15 and 0x19 it is zero. So only onOff is read and only the
            // on/off text is rewritten.
            if (((dirtyFlags & 0x13L) != 0)) {

                    if (permissionData != null) {
                        // read permissionData.onOff
                        permissionDataOnOff = permissionData.getOnOff();
                    }


                    if((dirtyFlags & 0x13L) != 0) {
                        if(permissionDataOnOff) {
                                dirtyFlags |= 0x40L;
                        }
                        else {
                                dirtyFlags |= 0x20L;
                        }
                    }


                    // read permissionData.onOff ? @string/haf_settings_permissions_on : @string/haf_settings_permissions_off
                    permissionDataOnOffText = ((permissionDataOnOff) ? (permissionButtonOnoff.getResources().getString(R.string.haf_settings_permissions_on)) : (permissionButtonOnoff.getResources().getString(R.string.haf_settings_permissions_off)));
            }
            // With no model the color stays 0, which as an ARGB int is fully transparent, so the
            // on/off text would not show.
            if (((dirtyFlags & 0x15L) != 0)) {

                    if (permissionData != null) {
                        // read permissionData.onOffColor
                        permissionDataOnOffColor = permissionData.getOnOffColor();
                    }
            }
            // A lastEntry value of true hides the trailing view with GONE, which also frees its
            // space; false, or no model, shows it.
            if (((dirtyFlags & 0x19L) != 0)) {

                    if (permissionData != null) {
                        // read permissionData.lastEntry
                        permissionDataLastEntry = permissionData.getLastEntry();
                    }


                    if((dirtyFlags & 0x19L) != 0) {
                        if(permissionDataLastEntry) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }


                    // read permissionData.lastEntry ? View.GONE : View.VISIBLE
                    permissionDataLastEntryVisibility = ((permissionDataLastEntry) ? (View.GONE) : (View.VISIBLE));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x19L) != 0) {

            this.mboundView5.setVisibility(permissionDataLastEntryVisibility);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.permissionButtonDescription, permissionDataPermissionDescription);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.permissionButtonIcon, permissionDataPermissionIcon);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.permissionButtonName, permissionDataPermissionName);
        }
        // The text is one of the two on/off string resources, looked up through the on/off view's
        // own resources; with no model, onOff is false and the off string is shown.
        if ((dirtyFlags & 0x13L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.permissionButtonOnoff, permissionDataOnOffText);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // The value from getOnOffColor is applied as a color int, not as a resource id.
            this.permissionButtonOnoff.setTextColor(permissionDataOnOffColor);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
