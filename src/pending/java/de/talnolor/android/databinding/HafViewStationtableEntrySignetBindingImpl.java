/*
 * Binds an UngroupedEntryViewModel to a single ProductSignetView that is also the layout's root.
 * The model's entry LiveData is observed in local slot 0, and its changes set dirty bit 0x1.
 * setModel sets bit 0x2 and invalidateAll sets bit 0x4. executeBindings passes the current entry
 * to setProduct on any change. It reads and applies the signet minimum width only when the model
 * itself changed or everything was invalidated.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

public class HafViewStationtableEntrySignetBindingImpl extends HafViewStationtableEntrySignetBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public HafViewStationtableEntrySignetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One binding slot: the root view at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private HafViewStationtableEntrySignetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single observer slot used for model.entry.
        super(bindingComponent, root, 1
            , (de.talnolor.ui.view.ProductSignetView) bindings[0]
            );
        this.textLineName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies in both masks 0x7 and 0x6, so the first pass sets both the minimum
                // width and the product.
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
        if (13 == variableId) {
            setModel((de.talnolor.location.stationtable.entries.UngroupedEntryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable de.talnolor.location.stationtable.entries.UngroupedEntryViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only registered slot and holds the entry LiveData.
                return onChangeModelEntry((androidx.lifecycle.LiveData<de.talnolor.data.StationTableEntry>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelEntry(androidx.lifecycle.LiveData<de.talnolor.data.StationTableEntry> ModelEntry, int fieldId) {
        // Field id 0 marks a change of the LiveData value; it sets bit 0x1 and returns true so a
        // rebind is scheduled.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        de.talnolor.data.StationTableEntry modelEntryGetValue = null;
        int modelSignetMinWidth = 0;
        androidx.lifecycle.LiveData<de.talnolor.data.StationTableEntry> modelEntry = null;
        de.talnolor.location.stationtable.entries.UngroupedEntryViewModel model = mModel;

        if ((dirtyFlags & 0x7L) != 0) {




                if (model != null) {
                    // read model.entry
                    modelEntry = model.getEntry();
                }
                // A null modelEntry unregisters slot 0, so a model without entry data stops being
                // observed.
                updateLiveDataRegistration(0, modelEntry);


                if((dirtyFlags & 0x7L) != 0) {
                    if(modelEntry != null) {
                        // read model.entry.getValue()
                        modelEntryGetValue = modelEntry.getValue();
                    }
                }
                // 0x6 = model (0x2) | full (0x4); with a null model the width stays 0.
                if ((dirtyFlags & 0x6L) != 0 && model != null) {
                    // read model.getSignetMinWidth()
                    modelSignetMinWidth = model.getSignetMinWidth();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Example: if only the entry LiveData emitted, dirtyFlags is 0x1, this block is
            // skipped and the previous width stays while only setProduct below runs.
            this.textLineName.setMinimumWidth(modelSignetMinWidth);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // A null model, LiveData or value passes null to setProduct.
            this.textLineName.setProduct(modelEntryGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.entry
        flag 1 (0x2L): model
        flag 2 (0x4L): null
    flag mapping end*/
}
