/*
 * Binds a NavigateItemViewModel to the collapsed navigation page layout. It sets texts, the header
 * image and product signet, the visibility of most bound views, and six click handlers that
 * forward to model actions. setModel and property-change callbacks only set bits in mDirtyFlags
 * and request a rebind. A later executeBindings pass takes and clears those bits, calls only the
 * model getters whose bits are set, and writes the results to the matching views. The included
 * finish-button binding, mboundView2, gets the same model and lifecycle owner and is invalidated,
 * checked and executed together with this binding.
 */
package de.talnolor.android.databinding;

import androidx.lifecycle.LifecycleOwner;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.android.generated.callback.OnClickListener;
import de.talnolor.data.Product;
import de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel;
import de.talnolor.ui.view.ProductSignetView;

/**
 * Implements OnClickListener.Listener so each OnClickListener stub built in the constructor calls
 * back into _internalCallbackOnClick with the source id it was created with.
 */
public class HafKidsNavigatePageNotExpandedBindingImpl extends HafKidsNavigatePageNotExpandedBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot count 19 matches the bindings array from mapBindings. setIncludes(0, ...) declares
        // that the root view (slot 0) contains an include of haf_kids_navigate_button_finish, and
        // that its binding object goes into slot 15.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(0, 
            new String[] {"haf_kids_navigate_button_finish"},
            new int[] {15},
            new int[] {R.layout.haf_kids_navigate_button_finish});
        // These ids belong to views that carry no bound expression. Listing them gives them slots
        // 16 to 18, so the constructor can still hand them to the superclass as fields.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.kidsapp_navigate_container_view, 16);
        sViewsWithIds.put(R.id.kids_navigate_bottom_background, 17);
        sViewsWithIds.put(R.id.kids_navigate_image_decor, 18);
    }
    // views
    @Nullable
    private final HafKidsNavigateButtonFinishBinding mboundView2;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback3;
    /**
     * Each callback wraps this binding with a source id, and the field name does not match that
     * id. mCallback7 is id 1, mCallback5 is id 2, mCallback8 is id 3, mCallback9 is id 4,
     * mCallback3 is id 5 and mCallback4 is id 6. The id chooses the branch in
     * _internalCallbackOnClick.
     */
    @Nullable
    private final View.OnClickListener mCallback7;
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback8;
    @Nullable
    private final View.OnClickListener mCallback5;
    @Nullable
    private final View.OnClickListener mCallback9;

    /**
     * mapBindings walks the view tree under root and fills a 19-slot array in layout order. The
     * private constructor below depends on that fixed slot order for its casts.
     */
    public HafKidsNavigatePageNotExpandedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    /**
     * The 1 passed to super is the number of observed local fields. Only the model is observed, as
     * local field 0, which is the only case onFieldChange handles.
     */
    private HafKidsNavigatePageNotExpandedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (TextView) bindings[11]
            , (TextView) bindings[4]
            , (TextView) bindings[13]
            , (View) bindings[17]
            , (ImageView) bindings[7]
            , (ImageView) bindings[8]
            , (TextView) bindings[10]
            , (ImageView) bindings[12]
            , (ImageView) bindings[5]
            , (ImageView) bindings[18]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (Button) bindings[9]
            , (ProductSignetView) bindings[6]
            , (FrameLayout) bindings[0]
            , (NestedScrollView) bindings[1]
            , (ConstraintLayout) bindings[16]
            , (TextView) bindings[14]
            );
        // Clears the layout tags that mapBindings used to find these views, so later lookups do
        // not treat them as unbound markers.
        this.kidsNavigateAdditionalInfos.setTag(null);
        this.kidsNavigateAdditionalStationInfo.setTag(null);
        this.kidsNavigateAlternativesText.setTag(null);
        this.kidsNavigateButtonLeft.setTag(null);
        this.kidsNavigateButtonRight.setTag(null);
        this.kidsNavigateDuration.setTag(null);
        this.kidsNavigateExpandIndicator.setTag(null);
        this.kidsNavigateHeaderIcon.setTag(null);
        this.kidsNavigateInstruction.setTag(null);
        this.kidsNavigateStationName.setTag(null);
        this.kidsNavigateStopsButton.setTag(null);
        this.kidsNavigationHeaderSignet.setTag(null);
        this.kidsappNavigateContainerFab.setTag(null);
        this.kidsappNavigateContainerScrollView.setTag(null);
        // Slot 15 holds the binding object of the include, not a View. Registering it as a
        // contained binding ties it to this binding's rebind cycle.
        this.mboundView2 = (HafKidsNavigateButtonFinishBinding) bindings[15];
        setContainedBinding(this.mboundView2);
        this.signetText.setTag(null);
        // Stores this binding on the root view so bind and getBinding on that view can return it
        // later.
        setRootTag(root);
        // listeners
        mCallback3 = new OnClickListener(this, 5);
        // Listeners are created once here and set on views during the first full rebind. They read
        // mModel at click time, so replacing the model needs no new listeners.
        mCallback7 = new OnClickListener(this, 1);
        mCallback4 = new OnClickListener(this, 6);
        mCallback8 = new OnClickListener(this, 3);
        mCallback5 = new OnClickListener(this, 2);
        mCallback9 = new OnClickListener(this, 4);
        // Sets the full-rebind bit, so the first executeBindings pass writes every view and
        // attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100000L;
        }
        mboundView2.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (13 == variableId) {
            setModel((NavigateItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable NavigateItemViewModel Model) {
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView2.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((NavigateItemViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps one changed property id to one dirty bit. Returning true tells the framework a rebind
     * is needed. fieldId 0 means every property changed and sets 0x1, which every guard includes.
     * Example: fieldId 79 sets 0x2 (model.expanded in the flag mapping), so the next pass enters
     * only the 0x100003 group, re-reads isExpanded and updates the scroll view. Ids not listed
     * return false and change nothing.
     */
    private boolean onChangeModel(NavigateItemViewModel Model, int fieldId) {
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
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 83) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 49) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 94) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 90) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 25) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 72) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 26) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 56) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 78) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 32) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == 54) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == 39) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        else if (fieldId == 97) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        else if (fieldId == 98) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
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
        // The model is read once into a local. If it is null, every text stays null and every
        // boolean stays false, so the visibility ternaries below still run and hide the views.
        NavigateItemViewModel model = mModel;
        CharSequence modelAdditionalText = null;
        CharSequence modelInstructionText = null;
        CharSequence modelAfterStationText = null;
        CharSequence modelStationButtonText = null;
        CharSequence modelAlternativeButtonSignets = null;
        CharSequence modelStationName = null;
        CharSequence modelDurationText = null;
        Product modelSignetProduct = null;
        Drawable modelMainImage = null;
        boolean modelAdditionalTextVisible = false;
        boolean modelAfterStationTextVisible = false;
        boolean modelInstructionTextVisible = false;
        boolean modelNextPageAvailable = false;
        boolean modelPreviousPageAvailable = false;
        boolean modelDurationTextVisible = false;
        boolean modelAlternativeButtonVisible = false;
        boolean modelStationNameVisible = false;
        boolean modelMainImageVisible = false;
        boolean modelExpanded = false;
        boolean modelStationButtonVisible = false;
        boolean modelProductSignetVisible = false;
        // These ints hold View visibility constants. They are only written to views inside guards
        // that first assign them from a ternary.
        int modelAdditionalTextVisibleViewVISIBLEViewGONE = 0;
        int modelAfterStationTextVisibleViewVISIBLEViewINVISIBLE = 0;
        int modelInstructionTextVisibleViewVISIBLEViewINVISIBLE = 0;
        int modelNextPageAvailableViewVISIBLEViewINVISIBLE = 0;
        int modelPreviousPageAvailableViewVISIBLEViewINVISIBLE = 0;
        int modelDurationTextVisibleViewVISIBLEViewGONE = 0;
        int modelAlternativeButtonVisibleViewVISIBLEViewINVISIBLE = 0;
        int modelAlternativeButtonVisibleViewVISIBLEViewGONE = 0;
        int modelStationNameVisibleViewVISIBLEViewINVISIBLE = 0;
        int modelMainImageVisibleViewVISIBLEViewINVISIBLE = 0;
        int modelExpandedViewGONEViewVISIBLE = 0;
        int modelStationButtonVisibleViewVISIBLEViewGONE = 0;
        int modelProductSignetVisibleViewVISIBLEViewGONE = 0;

        // 0x1fffff covers bits 0 to 20, every property bit plus the full-rebind bit. An empty mask
        // skips all model reads.
        if ((dirtyFlags & 0x1fffffL) != 0) {


            // Each guard is one property bit, plus 0x1 (model replaced), plus 0x100000 (full
            // rebind). Example: 0x110001 = 0x10000 (additionalText) + 0x1 + 0x100000, so a change
            // to only additionalTextVisible (0x20000) skips this read.
            if ((dirtyFlags & 0x110001L) != 0) {
                    if (model != null) {
                        // read model.additionalText
                        modelAdditionalText = model.getAdditionalText();
                    }
            }
            if ((dirtyFlags & 0x100005L) != 0) {
                    if (model != null) {
                        // read model.instructionText
                        modelInstructionText = model.getInstructionText();
                    }
            }
            if ((dirtyFlags & 0x120001L) != 0) {
                    if (model != null) {
                        // read model.additionalTextVisible
                        modelAdditionalTextVisible = model.isAdditionalTextVisible();
                    }
                if((dirtyFlags & 0x120001L) != 0) {
                        if (modelAdditionalTextVisible) {
                            dirtyFlags |= 0x1000000000L;
                        } else {
                            dirtyFlags |= 0x800000000L;
                        }
                }
                    // GONE removes the view from layout. Several other views below use INVISIBLE
                    // instead, which keeps their space so the page layout does not shift.
                    modelAdditionalTextVisibleViewVISIBLEViewGONE = ((modelAdditionalTextVisible) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x100041L) != 0) {
                    if (model != null) {
                        // read model.afterStationText
                        modelAfterStationText = model.getAfterStationText();
                    }
            }
            if ((dirtyFlags & 0x100081L) != 0) {
                    if (model != null) {
                        // read model.afterStationTextVisible
                        modelAfterStationTextVisible = model.isAfterStationTextVisible();
                    }
                if((dirtyFlags & 0x100081L) != 0) {
                        if (modelAfterStationTextVisible) {
                            dirtyFlags |= 0x1000000L;
                        } else {
                            dirtyFlags |= 0x800000L;
                        }
                }
                    // INVISIBLE keeps the station info line's space when it is hidden.
                    modelAfterStationTextVisibleViewVISIBLEViewINVISIBLE = ((modelAfterStationTextVisible) ? (View.VISIBLE) : (View.INVISIBLE));
            }
            if ((dirtyFlags & 0x101001L) != 0) {
                    if (model != null) {
                        // read model.stationButtonText
                        modelStationButtonText = model.getStationButtonText();
                    }
            }
            if ((dirtyFlags & 0x180001L) != 0) {
                    if (model != null) {
                        // read model.alternativeButtonSignets
                        modelAlternativeButtonSignets = model.getAlternativeButtonSignets();
                    }
            }
            if ((dirtyFlags & 0x100009L) != 0) {
                    if (model != null) {
                        // read model.instructionTextVisible
                        modelInstructionTextVisible = model.isInstructionTextVisible();
                    }
                if((dirtyFlags & 0x100009L) != 0) {
                        if (modelInstructionTextVisible) {
                            dirtyFlags |= 0x4000000000L;
                        } else {
                            dirtyFlags |= 0x2000000000L;
                        }
                }
                    modelInstructionTextVisibleViewVISIBLEViewINVISIBLE = ((modelInstructionTextVisible) ? (View.VISIBLE) : (View.INVISIBLE));
            }
            if ((dirtyFlags & 0x100801L) != 0) {
                    if (model != null) {
                        // read model.signetProduct
                        modelSignetProduct = model.getSignetProduct();
                    }
            }
            // This guard has no property bit, and onChangeModel maps no field id to these two
            // values. Next and previous availability are re-read only when the model is replaced
            // or on a full rebind.
            if ((dirtyFlags & 0x100001L) != 0) {
                    if (model != null) {
                        // read model.nextPageAvailable
                        modelNextPageAvailable = model.isNextPageAvailable();
                        // read model.previousPageAvailable
                        modelPreviousPageAvailable = model.isPreviousPageAvailable();
                    }
                if((dirtyFlags & 0x100001L) != 0) {
                        if (modelNextPageAvailable) {
                            dirtyFlags |= 0x4000000L;
                        } else {
                            dirtyFlags |= 0x2000000L;
                        }
                }
                if((dirtyFlags & 0x100001L) != 0) {
                        if (modelPreviousPageAvailable) {
                            dirtyFlags |= 0x10000000000L;
                        } else {
                            dirtyFlags |= 0x8000000000L;
                        }
                }
                    modelNextPageAvailableViewVISIBLEViewINVISIBLE = ((modelNextPageAvailable) ? (View.VISIBLE) : (View.INVISIBLE));
                    modelPreviousPageAvailableViewVISIBLEViewINVISIBLE = ((modelPreviousPageAvailable) ? (View.VISIBLE) : (View.INVISIBLE));
            }
            if ((dirtyFlags & 0x108001L) != 0) {
                    if (model != null) {
                        // read model.durationTextVisible
                        modelDurationTextVisible = model.isDurationTextVisible();
                    }
                if((dirtyFlags & 0x108001L) != 0) {
                        if (modelDurationTextVisible) {
                            dirtyFlags |= 0x400000000L;
                        } else {
                            dirtyFlags |= 0x200000000L;
                        }
                }
                    modelDurationTextVisibleViewVISIBLEViewGONE = ((modelDurationTextVisible) ? (View.VISIBLE) : (View.GONE));
            }
            // One flag drives two views with different hidden modes. The alternatives text becomes
            // INVISIBLE, while the signet text becomes GONE.
            if ((dirtyFlags & 0x140001L) != 0) {
                    if (model != null) {
                        // read model.alternativeButtonVisible
                        modelAlternativeButtonVisible = model.isAlternativeButtonVisible();
                    }
                if((dirtyFlags & 0x140001L) != 0) {
                        if (modelAlternativeButtonVisible) {
                                dirtyFlags |= 0x40000000L;
                                dirtyFlags |= 0x40000000000L;
                        } else {
                                dirtyFlags |= 0x20000000L;
                                dirtyFlags |= 0x20000000000L;
                        }
                }
                    modelAlternativeButtonVisibleViewVISIBLEViewINVISIBLE = ((modelAlternativeButtonVisible) ? (View.VISIBLE) : (View.INVISIBLE));
                    modelAlternativeButtonVisibleViewVISIBLEViewGONE = ((modelAlternativeButtonVisible) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x100021L) != 0) {
                    if (model != null) {
                        // read model.stationNameVisible
                        modelStationNameVisible = model.isStationNameVisible();
                    }
                if((dirtyFlags & 0x100021L) != 0) {
                        if (modelStationNameVisible) {
                            dirtyFlags |= 0x100000000000L;
                        } else {
                            dirtyFlags |= 0x80000000000L;
                        }
                }
                    modelStationNameVisibleViewVISIBLEViewINVISIBLE = ((modelStationNameVisible) ? (View.VISIBLE) : (View.INVISIBLE));
            }
            if ((dirtyFlags & 0x100101L) != 0) {
                    if (model != null) {
                        // read model.mainImage
                        modelMainImage = model.getMainImage();
                    }
            }
            if ((dirtyFlags & 0x100201L) != 0) {
                    if (model != null) {
                        // read model.mainImageVisible
                        modelMainImageVisible = model.isMainImageVisible();
                    }
                if((dirtyFlags & 0x100201L) != 0) {
                        if (modelMainImageVisible) {
                            dirtyFlags |= 0x400000000000L;
                        } else {
                            dirtyFlags |= 0x200000000000L;
                        }
                }
                    modelMainImageVisibleViewVISIBLEViewINVISIBLE = ((modelMainImageVisible) ? (View.VISIBLE) : (View.INVISIBLE));
            }
            // The mapping is inverted. When expanded is true, the scroll view becomes GONE; when
            // it is false, the scroll view is VISIBLE.
            if ((dirtyFlags & 0x100003L) != 0) {
                    if (model != null) {
                        // read model.expanded
                        modelExpanded = model.isExpanded();
                    }
                if((dirtyFlags & 0x100003L) != 0) {
                        if (modelExpanded) {
                            dirtyFlags |= 0x100000000L;
                        } else {
                            dirtyFlags |= 0x80000000L;
                        }
                }
                    modelExpandedViewGONEViewVISIBLE = ((modelExpanded) ? (View.GONE) : (View.VISIBLE));
            }
            // The result is applied to both the expand indicator and the stops button.
            if ((dirtyFlags & 0x102001L) != 0) {
                    if (model != null) {
                        // read model.stationButtonVisible
                        modelStationButtonVisible = model.isStationButtonVisible();
                    }
                if((dirtyFlags & 0x102001L) != 0) {
                        if (modelStationButtonVisible) {
                            dirtyFlags |= 0x10000000L;
                        } else {
                            dirtyFlags |= 0x8000000L;
                        }
                }
                    modelStationButtonVisibleViewVISIBLEViewGONE = ((modelStationButtonVisible) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x100401L) != 0) {
                    if (model != null) {
                        // read model.productSignetVisible
                        modelProductSignetVisible = model.isProductSignetVisible();
                    }
                if((dirtyFlags & 0x100401L) != 0) {
                        if (modelProductSignetVisible) {
                            dirtyFlags |= 0x400000L;
                        } else {
                            dirtyFlags |= 0x200000L;
                        }
                }
                    modelProductSignetVisibleViewVISIBLEViewGONE = ((modelProductSignetVisible) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x100011L) != 0) {
                    if (model != null) {
                        // read model.stationName
                        modelStationName = model.getStationName();
                    }
            }
            if ((dirtyFlags & 0x104001L) != 0) {
                    if (model != null) {
                        // read model.durationText
                        modelDurationText = model.getDurationText();
                    }
            }
        }
        // Write phase: it reuses each read-phase guard, so a view is touched only when its group
        // was dirty, and texts go through TextViewBindingAdapter.
        if ((dirtyFlags & 0x110001L) != 0) {
            TextViewBindingAdapter.setText(this.kidsNavigateAdditionalInfos, modelAdditionalText);
        }
        if ((dirtyFlags & 0x120001L) != 0) {
            this.kidsNavigateAdditionalInfos.setVisibility(modelAdditionalTextVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x100041L) != 0) {
            TextViewBindingAdapter.setText(this.kidsNavigateAdditionalStationInfo, modelAfterStationText);
        }
        if ((dirtyFlags & 0x100081L) != 0) {
            this.kidsNavigateAdditionalStationInfo.setVisibility(modelAfterStationTextVisibleViewVISIBLEViewINVISIBLE);
        }
        // Guarded only by the full-rebind bit, so click listeners are attached on the first pass
        // and again only after invalidateAll, never on a property change.
        if ((dirtyFlags & 0x100000L) != 0) {
            this.kidsNavigateAlternativesText.setOnClickListener(mCallback3);
            this.kidsNavigateButtonLeft.setOnClickListener(mCallback7);
            this.kidsNavigateButtonRight.setOnClickListener(mCallback5);
            this.kidsNavigateExpandIndicator.setOnClickListener(mCallback9);
            this.kidsNavigateStopsButton.setOnClickListener(mCallback8);
            this.signetText.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x140001L) != 0) {
            this.kidsNavigateAlternativesText.setVisibility(modelAlternativeButtonVisibleViewVISIBLEViewINVISIBLE);
            this.signetText.setVisibility(modelAlternativeButtonVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x100001L) != 0) {
            this.kidsNavigateButtonLeft.setVisibility(modelPreviousPageAvailableViewVISIBLEViewINVISIBLE);
            this.kidsNavigateButtonRight.setVisibility(modelNextPageAvailableViewVISIBLEViewINVISIBLE);
            // The included binding gets the model only when the model is replaced or on a full
            // rebind, not on single property changes.
            this.mboundView2.setModel(model);
        }
        if ((dirtyFlags & 0x104001L) != 0) {
            TextViewBindingAdapter.setText(this.kidsNavigateDuration, modelDurationText);
        }
        if ((dirtyFlags & 0x108001L) != 0) {
            this.kidsNavigateDuration.setVisibility(modelDurationTextVisibleViewVISIBLEViewGONE);
        }
        // Both views share stationButtonVisible, so they always show or hide together, using GONE
        // when hidden.
        if ((dirtyFlags & 0x102001L) != 0) {
            this.kidsNavigateExpandIndicator.setVisibility(modelStationButtonVisibleViewVISIBLEViewGONE);
            this.kidsNavigateStopsButton.setVisibility(modelStationButtonVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x100101L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.kidsNavigateHeaderIcon, modelMainImage);
        }
        if ((dirtyFlags & 0x100201L) != 0) {
            this.kidsNavigateHeaderIcon.setVisibility(modelMainImageVisibleViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x100005L) != 0) {
            TextViewBindingAdapter.setText(this.kidsNavigateInstruction, modelInstructionText);
        }
        if ((dirtyFlags & 0x100009L) != 0) {
            this.kidsNavigateInstruction.setVisibility(modelInstructionTextVisibleViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x100011L) != 0) {
            TextViewBindingAdapter.setText(this.kidsNavigateStationName, modelStationName);
        }
        if ((dirtyFlags & 0x100021L) != 0) {
            this.kidsNavigateStationName.setVisibility(modelStationNameVisibleViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x101001L) != 0) {
            TextViewBindingAdapter.setText(this.kidsNavigateStopsButton, modelStationButtonText);
        }
        if ((dirtyFlags & 0x100401L) != 0) {
            this.kidsNavigationHeaderSignet.setVisibility(modelProductSignetVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x100801L) != 0) {
            this.kidsNavigationHeaderSignet.setProduct(modelSignetProduct);
        }
        // The scroll view uses the inverted expanded value computed in the read phase.
        if ((dirtyFlags & 0x100003L) != 0) {
            this.kidsappNavigateContainerScrollView.setVisibility(modelExpandedViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x180001L) != 0) {
            TextViewBindingAdapter.setText(this.signetText, modelAlternativeButtonSignets);
        }
        // Runs the included binding's own pending bindings after this binding's views are written.
        executeBindingsOn(mboundView2);
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        NavigateItemViewModel model = mModel;



        // sourceId is the id given to the OnClickListener stub. Ids 3 and 4 both expand, and ids 5
        // and 6 both show alternatives. Every branch does nothing when no model is set.
        switch(sourceId) {
            // Id 1 comes from the left button and goes to the previous page.
            case 1: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onPreviousPageClicked();
                }
                break;
            }
            // Id 2 comes from the right button.
            case 2: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onNextPageClicked();
                }
                break;
            }
            // Id 3 comes from the stops button.
            case 3: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onExpandClicked();
                }
                break;
            }
            // Id 4 comes from the expand indicator, which gives the same action as the stops
            // button.
            case 4: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onExpandClicked();
                }
                break;
            }
            // Id 5 comes from the alternatives text.
            case 5: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onShowAlternativesClicked();
                }
                break;
            }
            // Id 6 comes from the signet text, which gives the same action as the alternatives
            // text.
            case 6: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onShowAlternativesClicked();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.expanded
        flag 2 (0x4L): model.instructionText
        flag 3 (0x8L): model.instructionTextVisible
        flag 4 (0x10L): model.stationName
        flag 5 (0x20L): model.stationNameVisible
        flag 6 (0x40L): model.afterStationText
        flag 7 (0x80L): model.afterStationTextVisible
        flag 8 (0x100L): model.mainImage
        flag 9 (0x200L): model.mainImageVisible
        flag 10 (0x400L): model.productSignetVisible
        flag 11 (0x800L): model.signetProduct
        flag 12 (0x1000L): model.stationButtonText
        flag 13 (0x2000L): model.stationButtonVisible
        flag 14 (0x4000L): model.durationText
        flag 15 (0x8000L): model.durationTextVisible
        flag 16 (0x10000L): model.additionalText
        flag 17 (0x20000L): model.additionalTextVisible
        flag 18 (0x40000L): model.alternativeButtonVisible
        flag 19 (0x80000L): model.alternativeButtonSignets
        flag 20 (0x100000L): null
    flag mapping end*/
}
