/*
 * Binds a TakeMeThereInitialsEditModel to a LinearLayout that holds an ImageView and an EditText.
 * The image shows the model's icon, or a placeholder drawable when the icon is null. The edit text
 * shows the model's initials, and each text change is forwarded to the model's onInitialsChanged.
 * Setters and change callbacks only OR bits into mDirtyFlags under the object's lock and request a
 * rebind; executeBindings later takes and clears those bits in one step and writes only the views
 * those bits touch.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import de.talnolor.android.R;

public class HafScreenTakemethereInitialsEditBindingImpl extends HafScreenTakemethereInitialsEditBinding  {

    /**
     * Both are null because the layout needs no included-layout or id lookup tables, so
     * mapBindings fills the array from the layout's tagged views alone.
     */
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
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.EditText mboundView2;
    // listeners
    private OnTextChangedImpl mModelInitialsOnTextChangedAndroidTextViewAttrChanged;
    // 0x1L: model, 0x2L: model.icon, 0x4L: model.initials, 0x8L: invalidate all,
    // 0x10L/0x20L: model.icon present / missing
    private long mDirtyFlags = -1L;

    public HafScreenTakemethereInitialsEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the size of the bindings array, one slot each for the root layout, the image and
        // the edit text, matching the casts at indices 0 to 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private HafScreenTakemethereInitialsEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observed local fields; only the model is observed, registered as
        // field 0 in setModel.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.EditText) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Starting from invalidateAll sets 0x8, which every later mask (0x9, 0xb, 0xd) contains,
        // so the first executeBindings writes all three view properties.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A plain assignment rather than an OR is enough, because 0x8 alone already
                // selects every view update.
                mDirtyFlags = 0x8L;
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
        // Any other id returns false, leaving the caller free to treat the variable as unknown to
        // this binding.
        if (13 == variableId) {
            setModel((de.talnolor.ui.takemethere.viewmodel.TakeMeThereInitialsEditModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable de.talnolor.ui.takemethere.viewmodel.TakeMeThereInitialsEditModel Model) {
        // Moves observation from the previous model to the new one, so the new model's property
        // changes reach onFieldChange with localFieldId 0.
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
                return onChangeModel((de.talnolor.ui.takemethere.viewmodel.TakeMeThereInitialsEditModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(de.talnolor.ui.takemethere.viewmodel.TakeMeThereInitialsEditModel Model, int fieldId) {
        // fieldId 0 marks the whole model dirty (0x1), which selects every view update; 37 and 61
        // set only the icon bit or the initials bit from the flag legend.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 37) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 61) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // Unrecognised fields return false, so they schedule no rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the same lock means a change that arrives during this
            // pass sets bits in the fresh mDirtyFlags and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int modelIconViewBooleanViewGONEViewVISIBLE = 0;
        java.lang.String modelInitials = null;
        android.graphics.drawable.Drawable modelIcon = null;
        de.talnolor.ui.takemethere.viewmodel.TakeMeThereInitialsEditModel model = mModel;
        OnTextChangedImpl modelInitialsOnTextChangedAndroidTextViewAttrChanged = null;

        if ((dirtyFlags & 0xfL) != 0) {
                // 0x9 is model or invalidate-all: the listener depends only on which model is set,
                // so an icon-only change (0x2 & 0x9 == 0) leaves it untouched.
                if ((dirtyFlags & 0x9L) != 0) {
                    if (model != null) {
                        // reuse the cached listener, creating it on first use
                        modelInitialsOnTextChangedAndroidTextViewAttrChanged = mModelInitialsOnTextChangedAndroidTextViewAttrChanged;
                        if (modelInitialsOnTextChangedAndroidTextViewAttrChanged == null) {
                            modelInitialsOnTextChangedAndroidTextViewAttrChanged = new OnTextChangedImpl();
                            mModelInitialsOnTextChangedAndroidTextViewAttrChanged = modelInitialsOnTextChangedAndroidTextViewAttrChanged;
                        }
                        // One listener object is kept for the binding's lifetime and only
                        // repointed at the current model.
                        modelInitialsOnTextChangedAndroidTextViewAttrChanged = modelInitialsOnTextChangedAndroidTextViewAttrChanged.setValue(model);
                    }
                }
                // 0xd selects model, initials or invalidate-all, so an icon-only change skips
                // reading the initials.
                if ((dirtyFlags & 0xdL) != 0) {
                    if (model != null) {
                        // read model.initials
                        modelInitials = model.getInitials();
                    }
                }
                // 0xb selects model, icon or invalidate-all; with a null model, modelIcon stays
                // null and the flag becomes 1.
                if ((dirtyFlags & 0xbL) != 0) {
                    if (model != null) {
                        // read model.icon
                        modelIcon = model.getIcon();
                    }


                    // read (model.icon) == (null)
                    modelIconViewBooleanViewGONEViewVISIBLE = ((modelIcon) == (null)) ? (1) : (0);
                if((dirtyFlags & 0xbL) != 0) {
                    if(modelIconViewBooleanViewGONEViewVISIBLE != 0) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
            }
        }

        // Example: for a null model, the flag is 1, so the placeholder is shown rather than a null
        // drawable.
        if ((dirtyFlags & 0xbL) != 0) {
            // fall back to the placeholder when the model has no icon
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView1, modelIconViewBooleanViewGONEViewVISIBLE != 0 ? getDrawableFromResource(mboundView1, R.drawable.haf_emoji_placeholder) : modelIcon);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // A null model leaves modelInitials null, so the text is set to null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelInitials);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // For a null model the listener local is still null, so no onTextChanged callback is
            // passed and no text changes reach any model.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, modelInitialsOnTextChangedAndroidTextViewAttrChanged, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, (androidx.databinding.InverseBindingListener)null);
        }
    }
    // Listener Stub Implementations
    public static class OnTextChangedImpl implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        private de.talnolor.ui.takemethere.viewmodel.TakeMeThereInitialsEditModel value;
        public OnTextChangedImpl setValue(de.talnolor.ui.takemethere.viewmodel.TakeMeThereInitialsEditModel value) {
            this.value = value;
            // Returning null for a null model lets the caller pass no listener at all instead of
            // one that would call into null.
            return this.value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            // value is non-null here only because executeBindings hands out this instance after
            // setValue with a non-null model.
            this.value.onInitialsChanged(arg0, arg1, arg2, arg3); 
        }
    }

}
