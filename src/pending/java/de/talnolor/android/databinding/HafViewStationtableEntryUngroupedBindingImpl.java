/*
 * Binds an UngroupedEntryViewModel to a list row with three parts: the root LinearLayout takes its
 * click handler, clickable state and content description from the model, a divider View is shown
 * or hidden by the model, and an included content layout receives the same model. The clickable,
 * showDivider and contentDescription LiveData are registered in slots 0 to 2, and a change in each
 * sets its own dirty bit (0x1, 0x2, 0x4); setModel sets 0x8 and invalidateAll sets 0x10.
 * executeBindings recomputes only the groups whose bits fired, writes the views and then runs the
 * included binding in the same pass. Invalidation and the lifecycle owner are passed on to the
 * included binding.
 */
package de.talnolor.android.databinding;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.location.stationtable.entries.UngroupedEntryViewModel;

public class HafViewStationtableEntryUngroupedBindingImpl extends HafViewStationtableEntryUngroupedBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized for three views; the root at index 0 holds one include, whose binding is stored in
        // bindings[2].
        sIncludes = new IncludedLayouts(3);
        sIncludes.setIncludes(0,
            new String[] {"haf_view_stationtable_entry_content"},
            new int[] {2},
            new int[] {R.layout.haf_view_stationtable_entry_content});
        sViewsWithIds = null;
    }

    /**
     * Created on first use and kept, so a rebind only retargets it through setValue instead of
     * allocating a new listener.
     */
    private OnClickListenerImpl clickListener;

    private long dirtyFlags = -1;
    /**
     * Holds the included content binding from bindings[2]; mboundView1 is the root LinearLayout
     * (bindings[0]) and mboundView2 is the divider View (bindings[1]).
     */
    @Nullable
    private final de.talnolor.android.databinding.HafViewStationtableEntryContentBinding mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.view.View mboundView2;

    public HafViewStationtableEntryUngroupedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private HafViewStationtableEntryUngroupedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local field slots, one for each LiveData registered in executeBindings.
        super(bindingComponent, root, 3);
        mboundView0 = (HafViewStationtableEntryContentBinding) bindings[2];
        setContainedBinding(this.mboundView0);
        this.mboundView1 = (android.widget.LinearLayout) bindings[0];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.view.View) bindings[1];
        this.mboundView2.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 falls inside every mask tested in executeBindings (0x19, 0x1a, 0x1c, 0x18),
                // so all views are rewritten.
                dirtyFlags = 0x10L;
        }
        // Invalidates the included binding as well so its content is rewritten too;
        // hasPendingBindings below also reports its pending work.
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (13 == variableId) {
            setModel((UngroupedEntryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable UngroupedEntryViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x8 is in every mask. A new model therefore re-reads all three LiveData, moves their
            // registrations to the new objects and pushes the model into the included binding.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the included binding uses the same lifecycle owner as this one.
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers match the updateLiveDataRegistration indices: 0 is clickable, 1 is
        // showDivider, 2 is contentDescription.
        switch (localFieldId) {
            case 0 :
                return onClickableChanged((LiveData<Boolean>) object, fieldId);
            case 1 :
                return onShowDividerChanged((MutableLiveData<Boolean>) object, fieldId);
            case 2 :
                return onContentDescriptionChanged((LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onClickableChanged(LiveData<Boolean> ModelClickable, int fieldId) {
        // Only fieldId 0 marks the bit; the other two handlers follow the same rule with bits 0x2
        // and 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onShowDividerChanged(MutableLiveData<Boolean> ModelShowDivider, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onContentDescriptionChanged(LiveData<java.lang.String> ModelContentDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean androidxDatabindingViewDataBindingSafeUnboxModelClickable = false;
        int modelShowDividerVISIBLEViewGONE = 0;
        UngroupedEntryViewModel Model = mModel;
        java.lang.String modelContentDescription = null;
        LiveData<java.lang.String> ModelContentDescription = null;
        MutableLiveData<java.lang.Boolean> ModelShowDivider = null;
        java.lang.Boolean androidxDatabindingViewDataBindingSafeUnboxModelClickableGetValue = null;
        OnClickListenerImpl modelAndroidOnClickAndroidxDatabindingViewDataBindingSafeUnboxModelClickable = null;
        LiveData<java.lang.Boolean> ModelClickable = null;
        boolean modelShowDividerGetValue = false;
        java.lang.Boolean modelShowDividerValue = null;

        // 0x1f covers all five input bits; each group below tests its own subset.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 fires on a clickable change (0x1), a new model (0x8) or invalidateAll (0x10).
            if ((dirtyFlags & 0x19L) != 0) {

                if (Model != null) {
                    // read model.Clickable
                    ModelClickable = Model.isClickable();
                    if (clickListener == null) {
                        clickListener = new OnClickListenerImpl();
                    }
                    // setValue returns null for a null model, so the row then gets no listener.
                    modelAndroidOnClickAndroidxDatabindingViewDataBindingSafeUnboxModelClickable = clickListener.setValue(Model);
                }
                // Registering slot 0 again replaces any earlier LiveData; with a null model, slot
                // 0 stops observing.
                updateLiveDataRegistration(0, ModelClickable);


                if (ModelClickable != null) {
                    // read model.Clickable.getValue()
                    androidxDatabindingViewDataBindingSafeUnboxModelClickableGetValue = ModelClickable.getValue();
                }
                    // safeUnbox maps a null Boolean to false, so an unset value leaves the row
                    // unclickable.
                    androidxDatabindingViewDataBindingSafeUnboxModelClickable = ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxModelClickableGetValue);
            }

            // 0x1a fires on a showDivider change (0x2), a new model or invalidateAll.
            if ((dirtyFlags & 0x1aL) != 0) {

                if (Model != null) {
                    // read model.ShowDivider
                    ModelShowDivider = Model.getShowDivider();
                }
                updateLiveDataRegistration(1, ModelShowDivider);


                if (ModelShowDivider != null) {
                    // read model.ShowDivider.getValue()
                    modelShowDividerValue = ModelShowDivider.getValue();
                }
                    modelShowDividerGetValue = ViewDataBinding.safeUnbox(modelShowDividerValue);

                if((dirtyFlags & 0x1aL) != 0) {
                    if(modelShowDividerGetValue) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // For example, showDivider holding true gives VISIBLE; false, null or a null
                    // model gives GONE, so the divider takes no space.
                    modelShowDividerVISIBLEViewGONE = ((modelShowDividerGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x1c fires on a contentDescription change (0x4), a new model or invalidateAll; a
            // missing LiveData or value leaves the description null.
            if ((dirtyFlags & 0x1cL) != 0) {

                if (Model != null) {
                    // read model.ContentDescription
                    ModelContentDescription = Model.getContentDescription();
                }
                updateLiveDataRegistration(2, ModelContentDescription);


                if (ModelContentDescription != null) {
                    // read model.ContentDescription.getValue()
                    modelContentDescription = ModelContentDescription.getValue();
                }
            }
        }
        // The included binding receives the model only on a new model or invalidateAll, not on the
        // LiveData changes observed here.
        if ((dirtyFlags & 0x18L) != 0) {

            this.mboundView0.setModel(Model);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            if(getBuildSdkInt() >= 4) {
                this.mboundView1.setContentDescription(modelContentDescription);
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // ViewBindingAdapter.setOnClick sets the listener first and then the clickable flag.
            // The unboxed value therefore decides clickability, even though setting a listener
            // would make the view clickable.
            ViewBindingAdapter.setOnClick(this.mboundView1, modelAndroidOnClickAndroidxDatabindingViewDataBindingSafeUnboxModelClickable, androidxDatabindingViewDataBindingSafeUnboxModelClickable);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            this.mboundView2.setVisibility(modelShowDividerVISIBLEViewGONE);
        }
        // Runs the included binding's pending work now, after its model was set above, so both
        // parts update in the same pass.
        executeBindingsOn(mboundView0);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private UngroupedEntryViewModel value;
        public OnClickListenerImpl setValue(UngroupedEntryViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click, with the clicked view, to the model last given to setValue.
            this.value.onClick(arg0); 
        }
    }
}
