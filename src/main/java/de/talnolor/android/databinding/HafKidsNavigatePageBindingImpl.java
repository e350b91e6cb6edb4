/*
 * Drives the page's root MagicalTransitionLayout from a NavigateItemViewModel: it picks layout 1
 * while the model is not expanded and layout 2 while it is, and also hands the model itself to the
 * layout. The model is observed in slot 0, so setModel or an all-properties change sets bit 1, a
 * change to field 79 sets bit 2, and invalidateAll sets bit 4. executeBindings takes and clears
 * these bits and recomputes the current layout whenever any of them is set. It passes the model on
 * only for bits 1 or 4.
 */
package de.talnolor.android.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel;
import de.talnolor.ui.view.MagicalTransitionLayout;

public class HafKidsNavigatePageBindingImpl extends HafKidsNavigatePageBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final MagicalTransitionLayout mboundView0;
    /**
     * Starts with all bits set, but the constructor's invalidateAll then makes it 4.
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
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    public HafKidsNavigatePageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Only the root layout is bound, so one view is mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private HafKidsNavigatePageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        // The root view is the MagicalTransitionLayout itself; its tag is cleared once it is
        // mapped.
        this.mboundView0 = (MagicalTransitionLayout)bindings[0];
        this.mboundView0.setTag((Object)null);
        this.setRootTag(root);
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
        // Moves the observer to the new model so that its property changes reach onFieldChange
        // under localFieldId 0.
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
        // Field 0, the all-properties change, is treated like a new model. Field 79 sets only bit
        // 2, which recomputes the layout without passing the model again. Any other field returns
        // false and changes nothing.
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        } else if (fieldId == 79) {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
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
            // Reading and zeroing under the lock keeps bits raised during this pass for the next
            // one.
            this.mDirtyFlags = 0L;
        }

        NavigateItemViewModel model = this.mModel;
        boolean modelIsExpanded = false;
        boolean modelIsExpandedJavaLangObjectNullBooleanTrueModelIsExpanded1 = false;
        int mboundView0JavaLangObjectNullInt0Int1Int2 = 0;
        long dirtyFlagsOrZero = dirtyFlags & 7L;
        if (dirtyFlagsOrZero != 0L) {
            if (model != null) {
                modelIsExpanded = model.isExpanded();
            }

            // A null model leaves modelIsExpanded false, so it counts as not expanded.
            modelIsExpandedJavaLangObjectNullBooleanTrueModelIsExpanded1 = !modelIsExpanded;
            if (dirtyFlagsOrZero != 0L) {
                if (modelIsExpandedJavaLangObjectNullBooleanTrueModelIsExpanded1) {
                    dirtyFlags |= 16L;
                } else {
                    dirtyFlags |= 8L;
                }
            }

            // For example, isExpanded() true gives layout 2, while false or no model gives layout
            // 1.
            mboundView0JavaLangObjectNullInt0Int1Int2 = modelIsExpandedJavaLangObjectNullBooleanTrueModelIsExpanded1 ? 1 : 2;
        }

        if ((dirtyFlags & 7L) != 0L) {
            this.mboundView0.setCurrentLayout(mboundView0JavaLangObjectNullInt0Int1Int2);
        }

        // Bit 2 alone skips this step, so a field-79 change with flags 2 only updates the layout;
        // a new model (1) or invalidateAll (4) also hands over the model.
        if ((dirtyFlags & 5L) != 0L) {
            this.mboundView0.setModel(model);
        }

    }
}
