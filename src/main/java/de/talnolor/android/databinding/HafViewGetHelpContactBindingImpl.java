/*
 * Fills the contact layout from a ContactItemViewModel: the name goes into a TextView, the icon
 * into an ImageView, and the SMS-enabled flag enables two views, while clicks on two containers
 * call back into the model. Pending work is kept as bits in mDirtyFlags, where 0x1 means the model
 * changed and 0x2 means a full refresh. setModel and invalidateAll set bits and request a rebind,
 * and executeBindings later takes and clears them under a lock before touching views. Clicks reach
 * _internalCallbackOnClick with source id 1 or 2 from the two listener wrappers built in the
 * constructor.
 */
package de.talnolor.android.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import de.talnolor.emergencycontact.gethelp.ContactItemViewModel;

public class HafViewGetHelpContactBindingImpl extends HafViewGetHelpContactBinding implements de.talnolor.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView4;
    /**
     * Attached to mboundView3, the same view enabled by smsButtonEnabled, and reports source id 1,
     * which leads to onSendMessage; mCallback38 does the same for mboundView5 with id 2 and
     * onCallNow.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback37;
    @Nullable
    private final android.view.View.OnClickListener mCallback38;

    // bit set of pending bindings
    private long mDirtyFlags = -1L;

    public HafViewGetHelpContactBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 is the number of view slots, matching bindings[0] to bindings[5] read by the
        // constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private HafViewGetHelpContactBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // listeners
        mCallback37 = new de.talnolor.android.generated.callback.OnClickListener(this, 1);
        mCallback38 = new de.talnolor.android.generated.callback.OnClickListener(this, 2);
        // Runs last, after all views and listeners exist, so the first executeBindings both
        // applies model values and attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than ORed, replacing the initial -1L; with 0x2, executeBindings
            // finds 0x2 & 0x3 and 0x2 & 0x2 both nonzero, so every view and listener is set.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 13 is the id of the model variable; any other id changes nothing and returns false so
        // the caller knows it was not handled.
        if (13 == variableId) {
            setModel((ContactItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable ContactItemViewModel Model) {
        this.mModel = Model;
        synchronized (this) {
            // Only bit 0x1 is added, so with flags of 0x1 the values are refreshed (0x1 & 0x3 is
            // nonzero) but listeners are not reattached (0x1 & 0x2 is 0).
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under one lock means a setModel arriving during this pass sets
            // fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelName = null;
        de.talnolor.emergencycontact.gethelp.ContactItemViewModel model = mModel;
        android.graphics.drawable.Drawable modelContactIcon = null;
        boolean modelSmsButtonEnabled = false;

        if ((dirtyFlags & 0x3L) != 0) {



            // With a null model the name and icon stay null and the flag false, so the text and
            // image are cleared and both SMS views are disabled.
            if (model != null) {
                // read model.name
                modelName = model.getName();
                // read model.smsButtonEnabled
                modelSmsButtonEnabled = model.isSmsButtonEnabled();
                // read model.contactIcon
                modelContactIcon = model.getContactIcon();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView1, modelContactIcon);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelName);
            this.mboundView3.setEnabled(modelSmsButtonEnabled);
            this.mboundView4.setEnabled(modelSmsButtonEnabled);
        }
        // Only a full refresh sets 0x2, so listeners are attached after construction or
        // invalidateAll, not on every model change.
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView3.setOnClickListener(mCallback37);
            this.mboundView5.setOnClickListener(mCallback38);
        }
    }

    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        switch(sourceId) {
            // mModel is read at click time, so a click made while no model is set does nothing; a
            // source id other than 1 or 2 also does nothing.
            case 1: {
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                de.talnolor.emergencycontact.gethelp.ContactItemViewModel model = mModel;


                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onSendMessage();
                }
                break;
            }
            case 2: {
                // model
                de.talnolor.emergencycontact.gethelp.ContactItemViewModel model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;


                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onCallNow();
                }
                break;
            }
        }
    }
}
