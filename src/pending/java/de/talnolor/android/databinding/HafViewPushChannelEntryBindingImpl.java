/*
 * Shows a push channel's name and routes the delete button's click to the action handler along
 * with the current channel data. Setting channel data registers it for observation in slot 0 and
 * sets bit 0x1, setting the action sets bit 0x2, and each setter asks for a rebind.
 * executeBindings takes and clears the bits under the lock, writes the name when 0x1 or 0x4 is
 * set, and attaches the click listener only on a full refresh (0x4).
 */
package de.talnolor.android.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

public class HafViewPushChannelEntryBindingImpl extends HafViewPushChannelEntryBinding implements de.talnolor.android.generated.callback.OnClickListener.Listener {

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
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback10;

    public HafViewPushChannelEntryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 3 tagged views: index 0 is the row layout, 1 the name text and 2
        // the delete button, as the constructor's casts show.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private HafViewPushChannelEntryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Tags are cleared once mapping has found the views, and setRootTag below keeps this
        // binding reachable from root.
        this.buttonDeleteRegionChannel.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textRegionChannelName.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new de.talnolor.android.generated.callback.OnClickListener(this, 1);
        // Requested only after the single click listener exists, so the first pass can attach it
        // to the delete button.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A full refresh is requested by setting only 0x4, which both tests in
                // executeBindings accept.
                mDirtyFlags = 0x4L;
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
        // 95 and 12 are the same ids the setters notify; any other id returns false.
        if (95 == variableId) {
            setRegionChannelData((de.talnolor.ui.notification.viewmodel.PushChannelViewModel) variable);
        }
        else if (12 == variableId) {
            setAction((de.talnolor.ui.notification.viewmodel.PushChannelActions) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRegionChannelData(@Nullable de.talnolor.ui.notification.viewmodel.PushChannelViewModel RegionChannelData) {
        // Moves the observation in slot 0 to the new channel data, so its later change
        // notifications reach onFieldChange.
        updateRegistration(0, RegionChannelData);
        this.mRegionChannelData = RegionChannelData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(95);
        super.requestRebind();
    }
    @Override
    public void setAction(@Nullable de.talnolor.ui.notification.viewmodel.PushChannelActions Action) {
        // Not observed; bit 0x2 leads to no view write, because the click handler reads mAction
        // when the click happens.
        this.mAction = Action;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeChannelData((de.talnolor.ui.notification.viewmodel.PushChannelViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeChannelData(de.talnolor.ui.notification.viewmodel.PushChannelViewModel ChannelData, int fieldId) {
        // Only the all-properties id 0 dirties the name; a single-property notification is
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Swapping the bits out under the lock lets setters that run meanwhile mark a new
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        de.talnolor.ui.notification.viewmodel.PushChannelViewModel channelData = mRegionChannelData;
        java.lang.String channelDataName = null;
        de.talnolor.ui.notification.viewmodel.PushChannelActions action = mAction;

        if ((dirtyFlags & 0x5L) != 0) {



                // Example: null channel data leaves channelDataName null, so the name view is
                // given null text.
                if (channelData != null) {
                    // read channelData.name
                    channelDataName = channelData.getName();
                }
        }
        // Because the listener is attached only on 0x4, a new action object needs no rebind before
        // clicks use it.
        if ((0x4L & dirtyFlags) != 0) {
            // api target 1

            this.buttonDeleteRegionChannel.setOnClickListener(mCallback10);
        }
        if ((0x5L & dirtyFlags) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.textRegionChannelName, channelDataName);
        }
    }
    // Listener Stub Implementations

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // channelData
        de.talnolor.ui.notification.viewmodel.PushChannelViewModel channelData = mRegionChannelData;
        // action
        de.talnolor.ui.notification.viewmodel.PushChannelActions action = mAction;
        // action != null
        boolean actionAndroidViewViewOnClickListenerActionNull1 = false;



        // action != null
        actionAndroidViewViewOnClickListenerActionNull1 = (action) != (null);
        // A missing action makes the click a no-op; channelData is passed as read at click time,
        // which may be null.
        if (actionAndroidViewViewOnClickListenerActionNull1) {
            action.deleteChannel(channelData);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): channelData
        flag 1 (0x2L): action
        flag 2 (0x4L): null
    flag mapping end*/
}
