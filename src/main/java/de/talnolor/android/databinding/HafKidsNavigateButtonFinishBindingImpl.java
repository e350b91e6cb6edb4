/*
 * Shows or hides the finish button from NavigateItemViewModel.isDoneButtonVisible and sends its
 * clicks to onDoneClicked. The model is registered as observable field 0, so an all-properties
 * change notification marks bit 1 of mDirtyFlags just as setModel does; invalidateAll marks bit 2.
 * executeBindings takes and clears the bits under the lock. It re-reads visibility when either bit
 * is set and installs the click listener only on bit 2.
 */
package de.talnolor.android.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import de.talnolor.android.generated.callback.OnClickListener;
import de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel;

public class HafKidsNavigateButtonFinishBindingImpl extends HafKidsNavigateButtonFinishBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @Nullable
    private final View.OnClickListener mCallback16;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 2, so the
     * first pass sets both the listener and the visibility.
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

    public HafKidsNavigateButtonFinishBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The root view is the button itself, so the mapped array has one entry.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private HafKidsNavigateButtonFinishBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A field count of 1 leaves room for the model's registration in slot 0.
        super(bindingComponent, root, 1, (TextView)bindings[0]);
        this.kidsNavigateButtonFinish.setTag((Object)null);
        this.setRootTag(root);
        // Made once with source id 1; clicks on the button come back to _internalCallbackOnClick.
        this.mCallback16 = new OnClickListener(this, 1);
        this.invalidateAll();
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (13 == variableId) {
            this.setModel((NavigateItemViewModel)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setModel(@Nullable NavigateItemViewModel Model) {
        // Moves the observer from the old model to the new one in slot 0. After this, property
        // changes of the new model reach onFieldChange with localFieldId 0.
        this.updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(13);
        super.requestRebind();
    }

    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return this.onModelFieldChanged((NavigateItemViewModel)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onModelFieldChanged(NavigateItemViewModel object, int fieldId) {
        // Data binding sends field id 0 when all properties changed; it sets bit 1 so visibility
        // is read again. A change to any single property returns false and leaves the view as it
        // is.
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        } else {
            return false;
        }
    }

    public void executeBindings() {
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            // Reading and zeroing under the lock keeps bits set by a concurrent setModel or change
            // notification for the next pass.
            this.mDirtyFlags = 0L;
        }

        NavigateItemViewModel model = this.mModel;
        boolean modelIsDoneButtonVisible = false;
        int kidsNavigateButtonFinishJavaLangObjectNull = 0;
        long dirtyFlagsOrZero = dirtyFlags & 3L;
        if (dirtyFlagsOrZero != 0L) {
            if (model != null) {
                modelIsDoneButtonVisible = model.isDoneButtonVisible();
            }

            if (dirtyFlagsOrZero != 0L) {
                if (modelIsDoneButtonVisible) {
                    dirtyFlags |= 8L;
                } else {
                    dirtyFlags |= 4L;
                }
            }

            // 0 and 4 are View.VISIBLE and View.INVISIBLE, so a hidden button still takes up its
            // space. With a null model the button is invisible.
            kidsNavigateButtonFinishJavaLangObjectNull = modelIsDoneButtonVisible ? 0 : 4;
        }

        if ((dirtyFlags & 2L) != 0L) {
            // Only a full invalidation sets the listener, since the listener reads mModel at click
            // time.
            this.kidsNavigateButtonFinish.setOnClickListener(this.mCallback16);
        }

        if ((dirtyFlags & 3L) != 0L) {
            this.kidsNavigateButtonFinish.setVisibility(kidsNavigateButtonFinishJavaLangObjectNull);
        }

    }

    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Reads the current model at click time, so a click with no model set does nothing.
        NavigateItemViewModel model = this.mModel;
        boolean modelNotNull = false;
        modelNotNull = model != null;
        if (modelNotNull) {
            model.onDoneClicked();
        }

    }
}
