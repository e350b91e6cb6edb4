/*
 * Keeps one region channel row (a label, a checkbox and their container) in step with a
 * RegionPushSettings value, and sends checkbox toggles back to it. Setting the value, or a change
 * it reports, marks bit 0x1 of mDirtyFlags. invalidateAll marks bit 0x2, and requestRebind then
 * schedules executeBindings. That method takes and clears the flags under the instance lock and
 * updates only the views those bits cover. The checkbox listener is attached only on a pass that
 * carries bit 0x2, and the callback reads mChannelData when the toggle happens, so it follows
 * whichever value was set last.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Implementing the listener interface lets this binding be handed to the checkbox listener object
 * made in the constructor, whose calls arrive in _internalCallbackOnCheckedChanged.
 */
public class HafViewRegionSettingsEntryBindingImpl extends HafViewRegionSettingsEntryBinding implements de.talnolor.android.generated.callback.OnCheckedChangeListener.Listener {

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
    private final android.widget.CheckBox mboundView2;
    // listeners
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback1;

    public HafViewRegionSettingsEntryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots are mapped: index 0 is the root LinearLayout, 1 the channel name TextView
        // and 2 the CheckBox; there are no included layouts or extra id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private HafViewRegionSettingsEntryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; slot 0 holds the RegionPushSettings
        // registration made in setChannelData.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            );
        this.textRegionChannelName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.CheckBox) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new de.talnolor.android.generated.callback.OnCheckedChangeListener(this, 1);
        // The mDirtyFlags field initializer has already run by this point, so this sets the flags
        // to 0x2, and the first pass both fills the views and attaches the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are replaced rather than ORed; 0x2 alone still passes the 0x3 mask, so
                // every view is refreshed as well as the listener.
                mDirtyFlags = 0x2L;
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
        if (2 == variableId) {
            setChannelData((de.talnolor.ui.notification.viewmodel.RegionPushSettings) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setChannelData(@Nullable de.talnolor.ui.notification.viewmodel.RegionPushSettings ChannelData) {
        // Moves the slot-0 observation to the new value, so that change events from it reach
        // onFieldChange.
        updateRegistration(0, ChannelData);
        this.mChannelData = ChannelData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeChannelData((de.talnolor.ui.notification.viewmodel.RegionPushSettings) object, fieldId);
        }
        return false;
    }
    private boolean onChangeChannelData(de.talnolor.ui.notification.viewmodel.RegionPushSettings ChannelData, int fieldId) {
        // Only field id 0 marks the row dirty; any other property id returns false and starts no
        // rebind.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the lock, so a setter that runs while the views are
        // being updated sets fresh bits for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean channelDataEnabled = false;
        java.lang.String channelDataGetChannelName = null;
        boolean channelDataIsEnabledJavaLangBooleanFalse = false;
        boolean channelDataIsSupported = false;
        de.talnolor.ui.notification.viewmodel.RegionPushSettings channelData = mChannelData;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null value the defaults stand: the checkbox is unchecked and disabled,
                // and the text is null.
                if (channelData != null) {
                    // read channelData.enabled
                    channelDataEnabled = channelData.isEnabled();
                    // read channelData.channelName
                    channelDataGetChannelName = channelData.getChannelName();
                    // read channelData.supported
                    channelDataIsSupported = channelData.isSupported();
                }


                if((dirtyFlags & 0x3L) != 0) {
                    if(channelDataEnabled) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }


                // read channelData.enabled ? channelData.supported : false
                channelDataIsEnabledJavaLangBooleanFalse = ((channelDataEnabled) ? (channelDataIsSupported) : (false));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // The box is checked only when the value is both enabled and supported; for enabled
            // true and supported false it shows unchecked, and the next line disables it.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView2, channelDataIsEnabledJavaLangBooleanFalse);
            this.mboundView2.setEnabled(channelDataIsSupported);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textRegionChannelName, channelDataGetChannelName);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Attaching the listener only on bit 0x2 keeps it from being set again on each data
            // change; the inverse listener is null because this checkbox has no two-way binding.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView2, (android.widget.CompoundButton.OnCheckedChangeListener)this.mCallback1, (androidx.databinding.InverseBindingListener)null);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // channelData != null
        boolean channelDataJavaLangObjectNull = false;
        // channelData
        de.talnolor.ui.notification.viewmodel.RegionPushSettings channelData = mChannelData;


        // mChannelData is read once into a local, so the null check and the call see the same
        // object; with no value set, the toggle is ignored.
        channelDataJavaLangObjectNull = (channelData) != (null);
        if (channelDataJavaLangObjectNull) {



            channelData.onEnabledChanged(callbackArg_0, callbackArg_1);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
