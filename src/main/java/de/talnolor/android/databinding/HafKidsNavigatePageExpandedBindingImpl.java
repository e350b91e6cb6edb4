/*
 * Keeps the expanded kids navigation page in step with a NavigateItemViewModel. setModel and the
 * model's property notifications, routed through onFieldChange, OR bits into mDirtyFlags and ask
 * for a rebind; executeBindings later snapshots those bits, re-reads from the model only the
 * values whose bits are set and pushes them onto the matching views, then runs the included
 * finish-button binding. Four click listeners made in the constructor forward taps back to the
 * model through _internalCallbackOnClick. Outside its initializer, every read and write of
 * mDirtyFlags happens inside synchronized(this), since notifications and the binding pass share
 * it.
 */
package de.talnolor.android.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Implementing the Listener interface lets each OnClickListener built with this as target call
 * back into _internalCallbackOnClick with the id it was created with.
 */
public class HafKidsNavigatePageExpandedBindingImpl extends HafKidsNavigatePageExpandedBinding implements de.talnolor.android.generated.callback.OnClickListener.Listener {

    /**
     * Describes one include: the view at binding slot 0, the root frame, contains the
     * finish-button layout whose binding lands in slot 13; 17 is the total slot count, the same
     * number mapBindings receives.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        sIncludes.setIncludes(0, 
            new String[] {"haf_kids_navigate_button_finish"},
            new int[] {13},
            new int[] {de.talnolor.android.R.layout.haf_kids_navigate_button_finish});
        // Views that have an id but no bound expression get slots 14 to 16, so mapBindings can
        // still find them and hand them to the base constructor as container view, decor image and
        // bottom background.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(de.talnolor.android.R.id.kidsapp_navigate_container_view, 14);
        sViewsWithIds.put(de.talnolor.android.R.id.kids_navigate_image_decor, 15);
        sViewsWithIds.put(de.talnolor.android.R.id.kids_navigate_bottom_background, 16);
    }
    // included finish button binding
    @Nullable
    private final de.talnolor.android.databinding.HafKidsNavigateButtonFinishBinding mboundView13;
    /**
     * The four listeners are created once; by construction id 1 goes on the expand indicator, 2 on
     * the stops button, 3 on the left button and 4 on the right button.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    /**
     * mapBindings walks the root hierarchy once and returns an array of 17 entries indexed by
     * binding slot, which the private constructor then casts into the base fields.
     */
    public HafKidsNavigatePageExpandedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    /**
     * A localFieldCount of 1 reserves a single observed slot, used for the model; the slot indices
     * below must agree with sIncludes, sViewsWithIds and the layout.
     */
    private HafKidsNavigatePageExpandedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[16]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.Button) bindings[7]
            , (de.talnolor.ui.view.ProductSignetView) bindings[5]
            , (android.widget.FrameLayout) bindings[0]
            , (androidx.core.widget.NestedScrollView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            );
        // Clears the tags mapBindings used to locate the bound views; the three views found by id
        // in sViewsWithIds are not touched here.
        this.kidsNavigateAdditionalInfos.setTag(null);
        this.kidsNavigateButtonLeft.setTag(null);
        this.kidsNavigateButtonRight.setTag(null);
        this.kidsNavigateDuration.setTag(null);
        this.kidsNavigateExpandIndicator.setTag(null);
        this.kidsNavigateHeaderIcon.setTag(null);
        this.kidsNavigateInstruction.setTag(null);
        this.kidsNavigateStationName.setTag(null);
        this.kidsNavigateStopList.setTag(null);
        this.kidsNavigateStopsButton.setTag(null);
        this.kidsNavigationHeaderSignet.setTag(null);
        this.kidsappNavigateContainerFab.setTag(null);
        this.kidsappNavigateContainerScrollView.setTag(null);
        // Registering the include as a contained binding ties it to this binding, so it is treated
        // as its child rather than as a separate binding.
        this.mboundView13 = (de.talnolor.android.databinding.HafKidsNavigateButtonFinishBinding) bindings[13];
        setContainedBinding(this.mboundView13);
        // Stores this binding on the root view so later lookups of the root return this instance
        // instead of mapping the views again.
        setRootTag(root);
        // listeners
        mCallback4 = new de.talnolor.android.generated.callback.OnClickListener(this, 2);
        mCallback8 = new de.talnolor.android.generated.callback.OnClickListener(this, 3);
        mCallback5 = new de.talnolor.android.generated.callback.OnClickListener(this, 4);
        mCallback2 = new de.talnolor.android.generated.callback.OnClickListener(this, 1);
        // The first executeBindings must apply everything, including the click listeners, which
        // are only attached when bit 0x4000 is set; this call sets it.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs 0x4000: every mask tested in executeBindings contains that bit, so
     * the next pass refreshes all views. The include keeps its own flags and is invalidated
     * separately.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4000L;
        }
        mboundView13.invalidateAll();
        requestRebind();
    }

    /**
     * Reports work if either this binding or the included one still has unapplied flags; the lock
     * is needed because onChangeModel and setModel write the same field under it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView13.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only variable id 13 is accepted, which routes to setModel; any other id returns false so a
     * generic caller learns this layout does not declare it. A value of the wrong type for id 13
     * fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (13 == variableId) {
            setModel((de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * updateRegistration moves the change listener to the new model before it is stored, so its
     * later notifications reach onFieldChange. Bit 0x1 belongs to every model-dependent mask in
     * executeBindings, so the next pass re-reads all model values; notifyPropertyChanged uses the
     * same id setVariable accepts, and requestRebind schedules that pass. Passing null makes the
     * next pass clear the texts, hide the optional views and show the page as collapsed.
     */
    @Override
    public void setModel(@Nullable de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel Model) {
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    /**
     * The lifecycle owner is forwarded so the included binding observes with the same owner as
     * this one.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView13.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Local field 0 is the only registered slot, the model; any other slot returns false, meaning
     * no rebind is needed.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Each recognised fieldId sets one bit, and that bit sits in exactly one mask of
     * executeBindings besides 0x1. For example fieldId 83 sets 0x8, which only mask 0x4009
     * contains, so the next pass re-reads just getStationName and resets the station name text.
     * Returning true tells the caller to schedule a rebind; an unknown fieldId returns false and
     * changes nothing.
     */
    private boolean onChangeModel(de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel Model, int fieldId) {
        // fieldId 0 reports a change of the whole object, so it sets the same bit as setModel and
        // refreshes every model value.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 79) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 83) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 90) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 25) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 72) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 26) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 78) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 56) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 32) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 54) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 39) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and clears the flags under the lock, so changes that arrive while views are being
     * updated set fresh bits and trigger another pass instead of being lost. Each read block and
     * its apply block below test the same mask, which keeps the default locals, null texts and
     * visibility 0 (VISIBLE), from ever reaching a view. Example: only 0x800 set; the 0x4801 block
     * reads isDurationTextVisible and only the duration's visibility is applied.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence modelStationName = null;
        int modelIsCollapsedAttachInvertedViewGONEVISIBLE = 0;
        android.graphics.drawable.Drawable modelMainImage = null;
        java.lang.CharSequence modelInstructionText = null;
        int modelStationButtonVisibleAttachViewGONEVISIBLE = 0;
        int modelDurationVisibleAttachViewGONEVISIBLE = 0;
        int modelMainImageVisibleAttachViewGONEVISIBLE = 0;
        // The model is read once so the whole pass works on one object even if setModel runs
        // meanwhile.
        de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel model = mModel;
        java.lang.CharSequence modelButtonText = null;
        java.lang.CharSequence modelAdditionalText = null;
        int modelAdditionalTextVisibleAttachViewGONEVISIBLE = 0;
        int modelProductSignetVisibleAttachViewGONEVISIBLE = 0;
        de.talnolor.data.Product modelSignetProduct = null;
        java.lang.CharSequence modelDurationText = null;
        int modelIsNextPageAvailableInvertedViewINVISIBLEVISIBLE = 0;
        de.talnolor.ui.adapter.base.BaseDataBindingAdapter modelDetailsAdapter = null;
        int modelIsPreviousPageAvailableInvertedViewINVISIBLEVISIBLE = 0;

        // Every bit the flags can hold here lies within 0x7fff, so this is false only when the
        // snapshot is zero, such as a rebind request whose bits an earlier pass already consumed.
        if ((dirtyFlags & 0x7fffL) != 0) {


            // Page arrows, adapter and included model have no property bit of their own, so they
            // refresh only on 0x1 (new model or fieldId 0) or on full invalidation. Arrows use
            // INVISIBLE instead of GONE so they keep their layout space; with no model both arrows
            // are invisible and the adapter is null.
            if ((dirtyFlags & 0x4001L) != 0) {
                    boolean modelIsNextPageAvailable = false;
                    boolean modelIsPreviousPageAvailable = false;
                    if (model != null) {
                        // read model.isNextPageAvailable()
                        modelIsNextPageAvailable = model.isNextPageAvailable();
                        // read model.getDetailsAdapter()
                        modelDetailsAdapter = model.getDetailsAdapter();
                        // read model.isPreviousPageAvailable()
                        modelIsPreviousPageAvailable = model.isPreviousPageAvailable();
                    }
                if((dirtyFlags & 0x4001L) != 0) {
                    if(modelIsNextPageAvailable) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                if((dirtyFlags & 0x4001L) != 0) {
                    if(modelIsPreviousPageAvailable) {
                            dirtyFlags |= 0x40000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000L;
                    }
                }


                // read !model.isNextPageAvailable() ? View.INVISIBLE : View.VISIBLE
                modelIsNextPageAvailableInvertedViewINVISIBLEVISIBLE = ((modelIsNextPageAvailable) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                // read !model.isPreviousPageAvailable() ? View.INVISIBLE : View.VISIBLE
                modelIsPreviousPageAvailableInvertedViewINVISIBLEVISIBLE = ((modelIsPreviousPageAvailable) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            // Button text is re-read on a new model or on fieldId 56.
            if ((dirtyFlags & 0x4201L) != 0) {
                    if (model != null) {
                        // read model.getStationButtonText()
                        modelButtonText = model.getStationButtonText();
                    }
            }
            if ((dirtyFlags & 0x4011L) != 0) {
                    if (model != null) {
                        // read model.getMainImage()
                        modelMainImage = model.getMainImage();
                    }
            }
            // GONE rather than INVISIBLE, so a hidden header icon gives up its space; a null model
            // leaves the flag false and the icon gone.
            if ((dirtyFlags & 0x4021L) != 0) {
                    boolean modelMainImageVisible = false;
                    if (model != null) {
                        // read model.isMainImageVisible()
                        modelMainImageVisible = model.isMainImageVisible();
                    }
                if((dirtyFlags & 0x4021L) != 0) {
                    if(modelMainImageVisible) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }


                // read model.isMainImageVisible() ? View.VISIBLE : View.GONE
                modelMainImageVisibleAttachViewGONEVISIBLE = ((modelMainImageVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x4401L) != 0) {
                    if (model != null) {
                        // read model.getDurationText()
                        modelDurationText = model.getDurationText();
                    }
            }
            if ((dirtyFlags & 0x5001L) != 0) {
                    if (model != null) {
                        // read model.getAdditionalText()
                        modelAdditionalText = model.getAdditionalText();
                    }
            }
            // Visibility of the additional text is tracked apart from its content (0x6001 versus
            // 0x5001), so either can change without re-reading the other.
            if ((dirtyFlags & 0x6001L) != 0) {
                    boolean modelAdditionalTextVisible = false;
                    if (model != null) {
                        // read model.isAdditionalTextVisible()
                        modelAdditionalTextVisible = model.isAdditionalTextVisible();
                    }
                if((dirtyFlags & 0x6001L) != 0) {
                    if(modelAdditionalTextVisible) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }


                // read model.isAdditionalTextVisible() ? View.VISIBLE : View.GONE
                modelAdditionalTextVisibleAttachViewGONEVISIBLE = ((modelAdditionalTextVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x4081L) != 0) {
                    if (model != null) {
                        // read model.getSignetProduct()
                        modelSignetProduct = model.getSignetProduct();
                    }
            }
            if ((dirtyFlags & 0x4009L) != 0) {
                    if (model != null) {
                        // read model.getStationName()
                        modelStationName = model.getStationName();
                    }
            }
            if ((dirtyFlags & 0x4005L) != 0) {
                    if (model != null) {
                        // read model.getInstructionText()
                        modelInstructionText = model.getInstructionText();
                    }
            }
            if ((dirtyFlags & 0x4801L) != 0) {
                    boolean modelDurationVisible = false;
                    if (model != null) {
                        // read model.isDurationTextVisible()
                        modelDurationVisible = model.isDurationTextVisible();
                    }
                if((dirtyFlags & 0x4801L) != 0) {
                    if(modelDurationVisible) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }


                // read model.isDurationTextVisible() ? View.VISIBLE : View.GONE
                modelDurationVisibleAttachViewGONEVISIBLE = ((modelDurationVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x4101L) != 0) {
                    boolean modelStationButtonVisible = false;
                    if (model != null) {
                        // read model.isStationButtonVisible()
                        modelStationButtonVisible = model.isStationButtonVisible();
                    }
                if((dirtyFlags & 0x4101L) != 0) {
                    if(modelStationButtonVisible) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }


                // read model.isStationButtonVisible() ? View.VISIBLE : View.GONE
                modelStationButtonVisibleAttachViewGONEVISIBLE = ((modelStationButtonVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x4041L) != 0) {
                    boolean modelProductSignetVisible = false;
                    if (model != null) {
                        // read model.isProductSignetVisible()
                        modelProductSignetVisible = model.isProductSignetVisible();
                    }
                if((dirtyFlags & 0x4041L) != 0) {
                    if(modelProductSignetVisible) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }


                // read model.isProductSignetVisible() ? View.VISIBLE : View.GONE
                modelProductSignetVisibleAttachViewGONEVISIBLE = ((modelProductSignetVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // When expanded the scroll view becomes VISIBLE; when collapsed or without a model it
            // is GONE and takes no space.
            if ((dirtyFlags & 0x4003L) != 0) {
                    // without a model the page counts as collapsed
                    boolean modelIsCollapsed = true;
                    if (model != null) {
                        // read !model.isExpanded()
                        modelIsCollapsed = !model.isExpanded();
                    }
                if((dirtyFlags & 0x4003L) != 0) {
                    if(modelIsCollapsed) {
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                    }
                }


                // read !model.isExpanded() ? View.GONE : View.VISIBLE
                modelIsCollapsedAttachInvertedViewGONEVISIBLE = ((modelIsCollapsed) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // TextViewBindingAdapter.setText compares with the current text and leaves the view
        // untouched when they are equal.
        if ((dirtyFlags & 0x5001L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.kidsNavigateAdditionalInfos, modelAdditionalText);
        }
        if ((dirtyFlags & 0x6001L) != 0) {
            this.kidsNavigateAdditionalInfos.setVisibility(modelAdditionalTextVisibleAttachViewGONEVISIBLE);
        }
        // Listeners are attached only on full invalidation; they read mModel at click time, so a
        // new model needs no reattachment.
        if ((dirtyFlags & 0x4000L) != 0) {
            this.kidsNavigateButtonLeft.setOnClickListener(mCallback8);
            this.kidsNavigateButtonRight.setOnClickListener(mCallback5);
            this.kidsNavigateExpandIndicator.setOnClickListener(mCallback2);
            this.kidsNavigateStopsButton.setOnClickListener(mCallback4);
        }
        // The included finish button gets the same model object in the same pass that swaps the
        // stop list adapter.
        if ((dirtyFlags & 0x4001L) != 0) {
            this.kidsNavigateButtonLeft.setVisibility(modelIsPreviousPageAvailableInvertedViewINVISIBLEVISIBLE);
            this.kidsNavigateButtonRight.setVisibility(modelIsNextPageAvailableInvertedViewINVISIBLEVISIBLE);
            this.kidsNavigateStopList.setAdapter(modelDetailsAdapter);
            this.mboundView13.setModel(model);
        }
        if ((dirtyFlags & 0x4401L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.kidsNavigateDuration, modelDurationText);
        }
        if ((dirtyFlags & 0x4801L) != 0) {
            this.kidsNavigateDuration.setVisibility(modelDurationVisibleAttachViewGONEVISIBLE);
        }
        // The expand indicator and the stops button share one visibility value, so both appear or
        // vanish together.
        if ((dirtyFlags & 0x4101L) != 0) {
            this.kidsNavigateExpandIndicator.setVisibility(modelStationButtonVisibleAttachViewGONEVISIBLE);
            this.kidsNavigateStopsButton.setVisibility(modelStationButtonVisibleAttachViewGONEVISIBLE);
        }
        if ((dirtyFlags & 0x4011L) != 0) {
            // A null drawable, as with no model, clears the header icon.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.kidsNavigateHeaderIcon, modelMainImage);
        }
        if ((dirtyFlags & 0x4021L) != 0) {
            this.kidsNavigateHeaderIcon.setVisibility(modelMainImageVisibleAttachViewGONEVISIBLE);
        }
        if ((dirtyFlags & 0x4005L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.kidsNavigateInstruction, modelInstructionText);
        }
        if ((dirtyFlags & 0x4009L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.kidsNavigateStationName, modelStationName);
        }
        if ((dirtyFlags & 0x4201L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.kidsNavigateStopsButton, modelButtonText);
        }
        if ((dirtyFlags & 0x4041L) != 0) {
            this.kidsNavigationHeaderSignet.setVisibility(modelProductSignetVisibleAttachViewGONEVISIBLE);
        }
        if ((dirtyFlags & 0x4081L) != 0) {
            this.kidsNavigationHeaderSignet.setProduct(modelSignetProduct);
        }
        if ((dirtyFlags & 0x4003L) != 0) {
            this.kidsappNavigateContainerScrollView.setVisibility(modelIsCollapsedAttachInvertedViewGONEVISIBLE);
        }
        // Runs the include's pending work now, after its model was set above, so it shows the new
        // model in the same pass.
        executeBindingsOn(mboundView13);
    }

    /**
     * sourceId is the id a listener was built with: 1 and 2 both call onExpandClicked, 3 calls
     * onPreviousPageClicked, 4 calls onNextPageClicked. mModel is copied once so the null check
     * and the call see the same object; with no model, or an unknown id, the click does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel model = mModel;
        boolean modelJavaLangObjectNull = false;



        switch(sourceId) {
            case 4: {
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onNextPageClicked();
                }
                break;
            }
            case 3: {
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onPreviousPageClicked();
                }
                break;
            }
            case 2: {
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onExpandClicked();
                }
                break;
            }
            case 1: {
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onExpandClicked();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.isExpanded()
        flag 2 (0x4L): model.getInstructionText()
        flag 3 (0x8L): model.getStationName()
        flag 4 (0x10L): model.getMainImage()
        flag 5 (0x20L): model.isMainImageVisible()
        flag 6 (0x40L): model.isProductSignetVisible()
        flag 7 (0x80L): model.getSignetProduct()
        flag 8 (0x100L): model.isStationButtonVisible()
        flag 9 (0x200L): model.getStationButtonText()
        flag 10 (0x400L): model.getDurationText()
        flag 11 (0x800L): model.isDurationTextVisible()
        flag 12 (0x1000L): model.getAdditionalText()
        flag 13 (0x2000L): model.isAdditionalTextVisible()
        flag 14 (0x4000L): all bindings invalidated
        flag 15 (0x8000L): model.isProductSignetVisible() ? View.VISIBLE : View.GONE
        flag 16 (0x10000L): model.isProductSignetVisible() ? View.VISIBLE : View.GONE
        flag 17 (0x20000L): model.isNextPageAvailable() ? View.VISIBLE : View.INVISIBLE
        flag 18 (0x40000L): model.isNextPageAvailable() ? View.VISIBLE : View.INVISIBLE
        flag 19 (0x80000L): model.isStationButtonVisible() ? View.VISIBLE : View.GONE
        flag 20 (0x100000L): model.isStationButtonVisible() ? View.VISIBLE : View.GONE
        flag 21 (0x200000L): model.isMainImageVisible() ? View.VISIBLE : View.GONE
        flag 22 (0x400000L): model.isMainImageVisible() ? View.VISIBLE : View.GONE
        flag 23 (0x800000L): model.isDurationTextVisible() ? View.VISIBLE : View.GONE
        flag 24 (0x1000000L): model.isDurationTextVisible() ? View.VISIBLE : View.GONE
        flag 25 (0x2000000L): model.isAdditionalTextVisible() ? View.VISIBLE : View.GONE
        flag 26 (0x4000000L): model.isAdditionalTextVisible() ? View.VISIBLE : View.GONE
        flag 27 (0x8000000L): !model.isExpanded() ? View.GONE : View.VISIBLE
        flag 28 (0x10000000L): !model.isExpanded() ? View.GONE : View.VISIBLE
        flag 29 (0x20000000L): model.isPreviousPageAvailable() ? View.VISIBLE : View.INVISIBLE
        flag 30 (0x40000000L): model.isPreviousPageAvailable() ? View.VISIBLE : View.INVISIBLE
    flag mapping end*/
}
