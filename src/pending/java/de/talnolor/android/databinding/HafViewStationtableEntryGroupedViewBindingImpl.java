/*
 * Binds a GroupedEntryViewModel to a row holding a StationTableEntryGroupedView and a divider
 * view. Three LiveData values from the model are observed in local slots 0 to 2 (wrapped model,
 * clickable, show divider). A change in any of them reaches onFieldChange, which sets the matching
 * dirty bit and returns true so the base class schedules a rebind. executeBindings reads only the
 * values whose own bit, the model bit 0x8 or the full-rebind bit 0x10 is set, re-registers that
 * LiveData and updates just the affected view. One click listener object is created lazily and
 * reused across passes.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

public class HafViewStationtableEntryGroupedViewBindingImpl extends HafViewStationtableEntryGroupedViewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final de.talnolor.ui.stationtable.view.StationTableEntryGroupedView mboundView1;
    @NonNull
    private final android.view.View mboundView2;
    // listeners
    private OnClickListenerImpl mModelOnClickAndroidViewViewOnClickListener;

    public HafViewStationtableEntryGroupedViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private HafViewStationtableEntryGroupedViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 reserves observer slots for the three LiveData values registered with ids 0, 1 and 2.
        super(bindingComponent, root, 3
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (de.talnolor.ui.stationtable.view.StationTableEntryGroupedView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is part of every mask in executeBindings, so the next pass writes all three
                // views.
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
        if (13 == variableId) {
            setModel((de.talnolor.location.stationtable.entries.GroupedEntryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable de.talnolor.location.stationtable.entries.GroupedEntryViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x8 is in all three masks, because a new model means every LiveData must be read
            // and registered again.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration, so each cast matches the
        // LiveData type registered in that slot; unknown slots report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeModelWrappedModel((androidx.lifecycle.LiveData<de.talnolor.stationtable.viewmodel.GroupedStationTableEntryViewModel>) object, fieldId);
            case 1 :
                return onChangeModelIsClickable((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeModelShowDivider((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelWrappedModel(androidx.lifecycle.LiveData<de.talnolor.stationtable.viewmodel.GroupedStationTableEntryViewModel> ModelWrappedModel, int fieldId) {
        // LiveData changes arrive with field id 0. Example: wrappedModel emits, bit 0x1 is set,
        // and on the next pass only mask 0x19 matches, so only the grouped view gets the new
        // value.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsClickable(androidx.lifecycle.LiveData<java.lang.Boolean> ModelIsClickable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelShowDivider(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ModelShowDivider, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean modelShowDividerGetValue = null;
        android.view.View.OnClickListener modelOnClickAndroidViewViewOnClickListener = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> modelIsClickable = null;
        boolean modelShowDividerSafeUnbox = false;
        int modelShowDividerViewVISIBLEViewGONE = 0;
        de.talnolor.location.stationtable.entries.GroupedEntryViewModel model = mModel;
        androidx.lifecycle.LiveData<de.talnolor.stationtable.viewmodel.GroupedStationTableEntryViewModel> modelWrappedModel = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> modelShowDivider = null;
        de.talnolor.stationtable.viewmodel.GroupedStationTableEntryViewModel modelWrappedModelGetValue = null;
        java.lang.Boolean modelIsClickableGetValue = null;
        boolean modelIsClickableSafeUnbox = false;

        // 0x1f covers bits 0 to 4; if none is set there is nothing to read or write.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 = wrappedModel (0x1) | model (0x8) | full (0x10).
            if ((dirtyFlags & 0x19L) != 0) {

                    if (model != null) {
                        // read model.wrappedModel
                        modelWrappedModel = model.getWrappedModel();
                    }
                    // Passing null when the model or its LiveData is absent drops the observer in
                    // slot 0, so a replaced model no longer triggers rebinds.
                    updateLiveDataRegistration(0, modelWrappedModel);

                    if(modelWrappedModel != null) {
                        // read model.wrappedModel.getValue()
                        modelWrappedModelGetValue = modelWrappedModel.getValue();
                    }
            }
            // 0x1a = isClickable (0x2) | model | full; the click listener is refreshed here too
            // because it depends on the model.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (model != null) {
                        // read model.isClickable
                        modelIsClickable = model.isClickable();
                        // read model::onClick
                        modelOnClickAndroidViewViewOnClickListener = (((mModelOnClickAndroidViewViewOnClickListener == null) ? (mModelOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mModelOnClickAndroidViewViewOnClickListener).setValue(model));
                    }
                    updateLiveDataRegistration(1, modelIsClickable);

                    // A missing LiveData or a null value unboxes to false, leaving the grouped
                    // view not clickable.
                    if(modelIsClickable != null) {
                        // read model.isClickable.getValue()
                        modelIsClickableGetValue = modelIsClickable.getValue();
                    }
                // read safeUnbox(model.isClickable.getValue())
                modelIsClickableSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(modelIsClickableGetValue);
            }
            // 0x1c = showDivider (0x4) | model | full.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (model != null) {
                        // read model.showDivider
                        modelShowDivider = model.getShowDivider();
                    }
                    updateLiveDataRegistration(2, modelShowDivider);

                    // A null LiveData or value unboxes to false, giving GONE, so the hidden
                    // divider takes no space rather than staying as a blank gap.
                    if (modelShowDivider != null) {
                        // read model.showDivider.getValue()
                        modelShowDividerGetValue = modelShowDivider.getValue();
                    }
                    // read safeUnbox(model.showDivider.getValue())
                    modelShowDividerSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(modelShowDividerGetValue);
                if((dirtyFlags & 0x1cL) != 0) {
                    if(modelShowDividerSafeUnbox) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                // read model.showDivider.getValue() ? View.VISIBLE : View.GONE
                modelShowDividerViewVISIBLEViewGONE = ((modelShowDividerSafeUnbox) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // A null model or an empty LiveData hands null to the grouped view.
            this.mboundView1.setViewModel(modelWrappedModelGetValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // Sets both the listener and the clickable state; with a null model the listener stays
            // null and clickable is false.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.mboundView1, modelOnClickAndroidViewViewOnClickListener, modelIsClickableSafeUnbox);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.mboundView2.setVisibility(modelShowDividerViewVISIBLEViewGONE);
        }
    }
    /**
     * Holds the model whose onClick receives taps on the grouped view.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private de.talnolor.location.stationtable.entries.GroupedEntryViewModel value;
        public OnClickListenerImpl setValue(de.talnolor.location.stationtable.entries.GroupedEntryViewModel value) {
            this.value = value;
            // Returning null for a null model makes the caller install no listener at all rather
            // than one with nothing to forward to.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.wrappedModel
        flag 1 (0x2L): model.isClickable
        flag 2 (0x4L): model.showDivider
        flag 3 (0x8L): model
        flag 4 (0x10L): null
        flag 5 (0x20L): model.showDivider.getValue() is false
        flag 6 (0x40L): model.showDivider.getValue() is true
    flag mapping end*/
}
