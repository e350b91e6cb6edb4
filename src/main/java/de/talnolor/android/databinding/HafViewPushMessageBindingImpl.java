package de.talnolor.android.databinding;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Binds a Message to a row; a click anywhere on the row calls the message's onClick.
 */
public class HafViewPushMessageBindingImpl extends HafViewPushMessageBinding implements de.talnolor.android.generated.callback.OnClickListener.Listener {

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
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    public HafViewPushMessageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private HafViewPushMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The layout indices differ from field order: 1 is the icon, 2 the date, 3 the badge and 4
        // the main text.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.imgType.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pushBadge.setTag(null);
        this.textDate.setTag(null);
        this.textMain.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new de.talnolor.android.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is included in both the 0x5 and 0x7 masks, so a full invalidation refreshes
                // every view and attaches the click listener.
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
        // Id 52 is the only variable; any other id returns false.
        if (52 == variableId) {
            setPushMessage((de.talnolor.ui.notification.viewmodel.Message) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPushMessage(@Nullable de.talnolor.ui.notification.viewmodel.Message PushMessage) {
        updateRegistration(0, PushMessage);
        this.mPushMessage = PushMessage;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePushMessage((de.talnolor.ui.notification.viewmodel.Message) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 refreshes the whole row; field id 34 sets 0x2, which refreshes only the badge's
     * content description.
     */
    private boolean onChangePushMessage(de.talnolor.ui.notification.viewmodel.Message PushMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 34) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the lock so a concurrent change requests another
        // pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        de.talnolor.ui.notification.viewmodel.Message pushMessage = mPushMessage;
        boolean pushMessageUnread = false;
        android.graphics.drawable.Drawable pushMessageImageDrawable = null;
        java.lang.String pushMessageUnreadIconDescription = null;
        android.text.Spanned pushMessageMainText = null;
        java.lang.String pushMessageHeaderText = null;
        int pushBadgePushMessageUnreadViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x7L) != 0) {
            // Text, icon and badge visibility are re-read only on a new message or a full
            // invalidation, not for field id 34 alone.
            if ((dirtyFlags & 0x5L) != 0) {

                if (pushMessage != null) {
                    // read pushMessage.mainText
                    pushMessageMainText = pushMessage.getMainText();
                    // read pushMessage.headerText
                    pushMessageHeaderText = pushMessage.getHeaderText();
                    // read pushMessage.imageDrawable
                    pushMessageImageDrawable = pushMessage.getImageDrawable();
                    // read pushMessage.unread
                    pushMessageUnread = pushMessage.isUnread();
                }
                if ((dirtyFlags & 0x5L) != 0) {
                    if(pushMessageUnread) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }

                // read pushMessage.unread ? View.VISIBLE : View.GONE
                pushBadgePushMessageUnreadViewVISIBLEViewGONE = ((pushMessageUnread) ? (View.VISIBLE) : (View.GONE));
            }

                // Read under the wider 0x7 mask, so field id 34 alone is enough to refresh the
                // description.
                if (pushMessage != null) {
                    // read pushMessage.unreadIconDescription
                    pushMessageUnreadIconDescription = pushMessage.getUnreadIconDescription();
                }
        }
        if ((0x5L & dirtyFlags) != 0) {
            // api target 1

            ImageViewBindingAdapter.setImageDrawable(this.imgType, pushMessageImageDrawable);
            this.pushBadge.setVisibility(pushBadgePushMessageUnreadViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.textDate, pushMessageHeaderText);
            TextViewBindingAdapter.setText(this.textMain, pushMessageMainText);
        }
        if ((0x4L & dirtyFlags) != 0) {
            // api target 1

            this.mboundView0.setOnClickListener(mCallback7);
        }
        if ((0x7L & dirtyFlags) != 0) {
            // Content descriptions are skipped on build SDK levels below 4.
            if (getBuildSdkInt() >= 4) {
                // api target 4

                this.pushBadge.setContentDescription(pushMessageUnreadIconDescription);
            }
        }
    }
    // Listener Stub Implementations

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // pushMessage != null
        boolean pushMessageAndroidViewViewOnClickListenerPushMessageNull1 = false;
        // pushMessage
        de.talnolor.ui.notification.viewmodel.Message pushMessage = mPushMessage;



        // pushMessage != null
        pushMessageAndroidViewViewOnClickListenerPushMessageNull1 = (pushMessage) != (null);
        // Clicks are ignored while no message is bound.
        if (pushMessageAndroidViewViewOnClickListenerPushMessageNull1) {
            pushMessage.onClick();
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): pushMessage
        flag 1 (0x2L): unread
        flag 2 (0x4L): null
        flag 3 (0x8L): pushMessage.unread ? View.VISIBLE : View.GONE
        flag 4 (0x10L): pushMessage.unread ? View.VISIBLE : View.GONE
    flag mapping end*/
}
