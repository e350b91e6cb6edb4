/*
 * Binds one ImageView to an AvatarSelectionViewModel: its icon, its background drawable and a
 * click handler that forwards taps to the model's onAvatarClicked. setModel, field-change
 * callbacks and invalidateAll only set bits in mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits and pushes just the affected values onto the view. Bit 0x1 is
 * the whole model, 0x2 its background drawable and 0x4 a full refresh, as the flag map at the end
 * lists.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

public class HafKidsappAvatarBindingImpl extends HafKidsappAvatarBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Created on the first bind with a non-null model, then pointed at each new model by setValue
     * instead of being allocated again.
     */
    private OnClickListenerImpl mAndroidViewViewOnClickListener;
    
    public HafKidsappAvatarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The root is the single ImageView, so mapBindings collects one view into bindings[0].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private HafKidsappAvatarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[0]
            );
        this.kidsappAvatarIcon.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first executeBindings fills the view even before any
        // model is set; this replaces the all-ones starting value of mDirtyFlags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x4 alone matches both masks in executeBindings (0x4 &
                // 0x5 and 0x4 & 0x7 are non-zero), so every value is rewritten.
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
        // Only variable id 13 is known here; any other id returns false and changes nothing.
        if (13 == variableId) {
            setModel((de.talnolor.planner.kidsapp.avatar.AvatarSelectionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable de.talnolor.planner.kidsapp.avatar.AvatarSelectionViewModel Model) {
        // Registers the model as observed slot 0 so its property changes arrive through
        // onFieldChange.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((de.talnolor.planner.kidsapp.avatar.AvatarSelectionViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(de.talnolor.planner.kidsapp.avatar.AvatarSelectionViewModel Model, int fieldId) {
        // Field id 0 means any property may have changed, so the whole-model bit is set; id 70
        // sets only the background bit 0x2. Any other id returns false, which reports that no
        // rebind is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 70) {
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
        // Takes and clears the bits under the lock so changes arriving during this pass set fresh
        // bits and schedule another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        de.talnolor.planner.kidsapp.avatar.AvatarSelectionViewModel model = mModel;
        android.view.View.OnClickListener modelOnAvatarClickedAndroidViewViewOnClickListener = null;
        android.graphics.drawable.Drawable modelIcon = null;
        android.graphics.drawable.Drawable modelBackgroundDrawable = null;

        // Example: a change with field id 70 leaves only 0x2 set; 0x2 & 0x5 is 0, so icon and
        // listener are skipped, while 0x2 & 0x7 is non-zero and the background is re-read below.
        // With a null model all three values stay null and the view is cleared.
        if ((dirtyFlags & 0x5L) != 0) {


                if (model != null) {
                    // read model::icon
                    modelIcon = model.getIcon();
                    // read model::onAvatarClicked(AvatarSelectionViewModel)
                    modelOnAvatarClickedAndroidViewViewOnClickListener = (((mAndroidViewViewOnClickListener == null) ? (mAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mAndroidViewViewOnClickListener).setValue(model));
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

                if (model != null) {
                    // read model::backgroundDrawable
                    modelBackgroundDrawable = model.getBackgroundDrawable();
                }

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.kidsappAvatarIcon, modelBackgroundDrawable);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.kidsappAvatarIcon.setOnClickListener(modelOnAvatarClickedAndroidViewViewOnClickListener);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.kidsappAvatarIcon, modelIcon);
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private de.talnolor.planner.kidsapp.avatar.AvatarSelectionViewModel value;
        public OnClickListenerImpl setValue(de.talnolor.planner.kidsapp.avatar.AvatarSelectionViewModel value) {
            this.value = value;
            // Returning null for a null model lets the caller clear the view's click listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onAvatarClicked(view);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.backgroundDrawable
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
