/*
 * Fills the emergency contact row from an EmergencyContactViewModel and sends clicks on the inner
 * LinearLayout to the model's onItemClick. setModel and invalidateAll only raise bits in
 * mDirtyFlags and ask for a rebind. executeBindings later takes and clears those bits under the
 * lock and updates only the views those bits cover. Bit 1 marks a new model and refreshes the
 * photo, name and phone number; bit 2 marks a full invalidation, which refreshes them and also
 * installs the click listener. The model is not observed, so changes inside it appear only after
 * another setModel or invalidateAll.
 */
package de.talnolor.android.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.generated.callback.OnClickListener;
import de.talnolor.emergencycontact.overview.EmergencyContactViewModel;

public class HafEmergencyContactRowBindingImpl extends HafEmergencyContactRowBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @Nullable
    private final View.OnClickListener mCallback1;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 2, so the
     * first executeBindings runs both branches.
     */
    private long mDirtyFlags = -1L;

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    public HafEmergencyContactRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's five bound views into an array indexed 0 to 4, which
        // the private constructor splits into fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private HafEmergencyContactRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A field count of 0 means no observable object is registered, which matches onFieldChange
        // returning false for every input.
        super(bindingComponent, root, 0, (ImageView)bindings[2], (TextView)bindings[3], (TextView)bindings[4]);
        // Clears the tags the views carried so that mapBindings could find them.
        this.emergencyContactIcon.setTag((Object)null);
        this.emergencyContactName.setTag((Object)null);
        this.emergencyContactPhonenumber.setTag((Object)null);
        this.mboundView0 = (LinearLayout)bindings[0];
        this.mboundView0.setTag((Object)null);
        this.mboundView1 = (LinearLayout)bindings[1];
        this.mboundView1.setTag((Object)null);
        // Stores this binding on the root view so it can later be looked up from that view.
        this.setRootTag(root);
        // The listener is made once with source id 1 and reused; its clicks come back to
        // _internalCallbackOnClick on this binding.
        this.mCallback1 = new OnClickListener(this, 1);
        this.invalidateAll();
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 13 is the only id this binding routes to setModel; any other id is left unset and
        // reported with false.
        if (13 == variableId) {
            this.setModel((EmergencyContactViewModel)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setModel(@Nullable EmergencyContactViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        // Tells listeners on this binding that property 13 changed, then schedules executeBindings
        // instead of updating the views at once.
        this.notifyPropertyChanged(13);
        super.requestRebind();
    }

    public void executeBindings() {
        long dirtyFlags = 0L;
        synchronized(this) {
            // Reading and zeroing the flags in one locked step means a setModel that arrives
            // during this pass sets bits for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        EmergencyContactViewModel model = this.mModel;
        String modelContactName = null;
        String modelContactPhoneNumber = null;
        Drawable modelContactPhoto = null;
        // Either a new model (bit 1) or a full invalidation (bit 2) refreshes the three content
        // views. With a null model all three get null; for example, after setModel(null) the icon
        // and both texts are cleared.
        long dirtyFlagsOrZero = dirtyFlags & 3L;
        if (dirtyFlagsOrZero != 0L && model != null) {
            modelContactName = model.getContactName();
            modelContactPhoneNumber = model.getContactPhoneNumber();
            modelContactPhoto = model.getContactPhoto();
        }

        if (dirtyFlagsOrZero != 0L) {
            ImageViewBindingAdapter.setImageDrawable(this.emergencyContactIcon, modelContactPhoto);
            TextViewBindingAdapter.setText(this.emergencyContactName, modelContactName);
            TextViewBindingAdapter.setText(this.emergencyContactPhonenumber, modelContactPhoneNumber);
        }

        // The listener needs setting only on a full invalidation, because it reads mModel at click
        // time and does not depend on which model is bound.
        if ((dirtyFlags & 2L) != 0L) {
            this.mboundView1.setOnClickListener(this.mCallback1);
        }

    }

    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Reads the current model at click time, so a click while no model is set is ignored.
        EmergencyContactViewModel model = this.mModel;
        boolean modelNotNull = false;
        modelNotNull = model != null;
        if (modelNotNull) {
            model.onItemClick();
        }

    }

    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
