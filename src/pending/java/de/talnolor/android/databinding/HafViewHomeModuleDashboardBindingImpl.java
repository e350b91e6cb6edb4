/*
 * Binds two navigation segment models, a current one and a next one, to a home dashboard layout.
 * Each model feeds the instruction text, station text, background color and visibility of its own
 * pair of text views, and is also handed to one of two included product-line bindings. Setters and
 * property-change callbacks only set bits in a shared dirty mask under the object's lock and
 * request a rebind. executeBindings later snapshots and clears that mask, re-reads from the models
 * only the properties whose bits are set, and writes only the affected views. The included child
 * bindings are invalidated, checked for pending work and given the lifecycle owner together with
 * this one, and they are flushed at the end of each pass.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

public class HafViewHomeModuleDashboardBindingImpl extends HafViewHomeModuleDashboardBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 14 matches the 14 binding slots passed to mapBindings. setIncludes(5, ...)
        // places both product-line layouts inside the view at slot 5 (the TableRow), with their
        // bindings landing in slots 7 and 8.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(5, 
            new String[] {"haf_navigate_swipe_card_product_line", "haf_navigate_swipe_card_product_line"},
            new int[] {7, 8},
            new int[] {de.talnolor.android.R.layout.haf_navigate_swipe_card_product_line,
                de.talnolor.android.R.layout.haf_navigate_swipe_card_product_line});
        // These views are located by resource id and go into slots 9 to 13. Slots 1 to 4 and 6
        // hold the views that executeBindings writes to, and slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(de.talnolor.android.R.id.home_dashboard_text_no_nav, 9);
        sViewsWithIds.put(de.talnolor.android.R.id.home_dashboard_container_connection, 10);
        sViewsWithIds.put(de.talnolor.android.R.id.text_start, 11);
        sViewsWithIds.put(de.talnolor.android.R.id.text_target, 12);
        sViewsWithIds.put(de.talnolor.android.R.id.home_dashboard_view_connection, 13);
    }
    @NonNull
    private final android.widget.TableRow mboundView5;
    @Nullable
    private final de.talnolor.android.databinding.HafNavigateSwipeCardProductLineBinding mboundView7;
    @Nullable
    private final de.talnolor.android.databinding.HafNavigateSwipeCardProductLineBinding mboundView8;
    /**
     * This plain view's visibility follows the current model's productLineVisible flag. No
     * property-specific notification maps to it, so it is refreshed only under bits 0x1 or 0x400.
     */
    @NonNull
    private final android.view.View mboundView6;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * mapBindings walks the inflated tree under root and fills a 14-entry array indexed by the
     * slot numbers above. The private constructor then casts those entries into fields.
     */
    public HafViewHomeModuleDashboardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private HafViewHomeModuleDashboardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable local fields, matching registration slot 0 (current
        // model) and slot 1 (next model) used by the setters and onFieldChange. The remaining
        // arguments follow the base class parameter order, so the slot index chosen for each
        // argument decides which view each public field points at.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (de.talnolor.ui.view.ConnectionView) bindings[13]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        // The tags served only to locate these views during mapBindings and are cleared once the
        // views are held in fields. setRootTag below links this binding to the root view.
        this.homeNavSegmentTextInstructionCurrent.setTag(null);
        this.homeNavSegmentTextInstructionNext.setTag(null);
        this.homeNavSegmentTextStationCurrent.setTag(null);
        this.homeNavSegmentTextStationNext.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.widget.TableRow) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (de.talnolor.android.databinding.HafNavigateSwipeCardProductLineBinding) bindings[7];
        // Registers the included product-line binding as a child of this one.
        setContainedBinding(this.mboundView7);
        this.mboundView8 = (de.talnolor.android.databinding.HafNavigateSwipeCardProductLineBinding) bindings[8];
        setContainedBinding(this.mboundView8);
        this.mboundView6 = (android.view.View) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // Schedules a full first pass, so the views show the null-model defaults until a model is
        // set.
        invalidateAll();
    }

    /**
     * The assignment, not an OR, replaces any pending bits with the single bit 0x400. Every mask
     * tested in executeBindings includes that bit, so the next pass rebinds everything. Both
     * included bindings are invalidated as well, so their views rebind too.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        mboundView7.invalidateAll();
        mboundView8.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if this binding's own mask is non-zero or if either included binding
     * has pending bindings. The lock guards only the read of this object's own mask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView7.hasPendingBindings()) {
            return true;
        }
        if (mboundView8.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Variable id 65 goes to the current model and 89 to the next. Any other id returns false and
     * changes no state. A value of the wrong type fails with ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (65 == variableId) {
            setCurrentSectionModel((de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel) variable);
        }
        else if (89 == variableId) {
            setNextSectionModel((de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * updateRegistration moves the slot-0 listener to the new model before the field is stored, so
     * later changes on it reach onFieldChange with localFieldId 0. Bit 0x1 is part of every
     * current-model mask, so the next pass re-reads all current-model properties.
     */
    @Override
    public void setCurrentSectionModel(@Nullable de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel CurrentSectionModel) {
        updateRegistration(0, CurrentSectionModel);
        this.mCurrentSectionModel = CurrentSectionModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged informs listeners observing this binding itself. requestRebind
        // schedules a binding pass instead of writing the views here.
        notifyPropertyChanged(65);
        super.requestRebind();
    }
    /**
     * Works like setCurrentSectionModel but uses slot 1 and bit 0x2. That bit appears in every
     * next-model mask: 0x7c2, 0x602, 0x482, 0x442, 0x502 and 0x402.
     */
    @Override
    public void setNextSectionModel(@Nullable de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel NextSectionModel) {
        updateRegistration(1, NextSectionModel);
        this.mNextSectionModel = NextSectionModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(89);
        super.requestRebind();
    }

    /**
     * Both included bindings get the same lifecycle owner as this binding.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView7.setLifecycleOwner(lifecycleOwner);
        mboundView8.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when a registered observable reports a change; slot 0 is the current model and slot 1
     * the next. The return value tells the caller whether a rebind is needed, and any other slot
     * returns false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCurrentSectionModel((de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel) object, fieldId);
            case 1 :
                return onChangeNextSectionModel((de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a property id on the current model into one dirty bit: 0 (whole object) sets 0x1, 18
     * sets 0x4, 30 sets 0x8, 91 sets 0x10 and 4 sets 0x20. Any other id returns false and causes
     * no rebind. Example: id 30 sets 0x8, and in executeBindings only the 0x409 tests then pass,
     * so only the current instruction text is re-read and set.
     */
    private boolean onChangeCurrentSectionModel(de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel CurrentSectionModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 91) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Mirrors the current-model handler but uses bits 0x2, 0x40, 0x80, 0x100 and 0x200, so current
     * and next changes never share a bit. Example: id 4 sets 0x200, and only the 0x602 tests match
     * it, so just the next station text is updated.
     */
    private boolean onChangeNextSectionModel(de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel NextSectionModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 91) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and zeroes the mask under the lock, so a setter racing with this pass leaves its bits
     * for the next pass instead of losing them. When a model is null its values keep their
     * defaults: null text, color 0 and visibility 8 (View.GONE), so an absent model hides its
     * section.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence currentSectionModelInstructionText = null;
        // Both models are read once into locals, so the whole pass works with the same pair even
        // if a setter replaces a field meanwhile.
        de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel currentSectionModel = mCurrentSectionModel;
        int currentSectionModelSegmentBackgroundColor = 0;
        java.lang.CharSequence currentSectionModelLocationText = null;
        de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel nextSectionModel = mNextSectionModel;
        int nextSectionModelSectionVisibleInt8Visible0 = 0;
        java.lang.CharSequence nextSectionModelInstructionText = null;
        java.lang.CharSequence nextSectionModelLocationText = null;
        int currentSectionModelSectionVisibleInt0Visible8 = 0;
        int currentSectionModelProductLineVisibleInt0Visible8 = 0;
        int nextSectionModelSegmentBackgroundColor = 0;

        // 0x43d is the union of the current-model bits (0x1, 0x4, 0x8, 0x10, 0x20) with 0x400.
        // When none of them is set, every current-model read is skipped.
        if ((dirtyFlags & 0x43dL) != 0) {


            if (((dirtyFlags & 0x409L) != 0)) {

                    if (currentSectionModel != null) {
                        // read currentSectionModel.instructionText
                        currentSectionModelInstructionText = currentSectionModel.getInstructionText();
                    }
            }
            if (((dirtyFlags & 0x405L) != 0)) {

                    if (currentSectionModel != null) {
                        // read currentSectionModel.segmentBackgroundColor
                        currentSectionModelSegmentBackgroundColor = currentSectionModel.getSegmentBackgroundColor();
                    }
            }
            if (((dirtyFlags & 0x421L) != 0)) {

                    if (currentSectionModel != null) {
                        // read currentSectionModel.locationText
                        currentSectionModelLocationText = currentSectionModel.getLocationText();
                    }
            }
            // read currentSectionModel.productLineVisible
            boolean currentSectionModelProductLineVisible = false;

            // productLineVisible has no bit of its own. It is re-read only when the model is
            // replaced, when a whole-object change is reported, or after invalidateAll.
            if (((dirtyFlags & 0x401L) != 0)) {

                    if (currentSectionModel != null) {
                        // read currentSectionModel.productLineVisible
                        currentSectionModelProductLineVisible = currentSectionModel.isProductLineVisible();
                    }
                if((dirtyFlags  & 0x401L) != 0) {
                    if(currentSectionModelProductLineVisible) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                    // Maps the flag to View visibility: true gives 0 (VISIBLE) and false gives 8
                    // (GONE).
                    currentSectionModelProductLineVisibleInt0Visible8 = ((currentSectionModelProductLineVisible) ? (0) : (8));
            }
            // read currentSectionModel.sectionVisible
            boolean currentSectionModelSectionVisible = false;

            if (((dirtyFlags & 0x411L) != 0)) {

                    if (currentSectionModel != null) {
                        // read currentSectionModel.sectionVisible
                        currentSectionModelSectionVisible = currentSectionModel.isSectionVisible();
                    }
                if((dirtyFlags  & 0x411L) != 0) {
                    if(currentSectionModelSectionVisible) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                    // A hidden section makes both current text views GONE, so they take no space
                    // in the layout.
                    currentSectionModelSectionVisibleInt0Visible8 = ((currentSectionModelSectionVisible) ? (0) : (8));
            }
        }
        // 0x7c2 is the union of the next-model bits (0x2, 0x40, 0x80, 0x100, 0x200) with 0x400.
        // Example: after setNextSectionModel only 0x2 is set, so 0x43d & 0x2 is 0 and the current
        // block was skipped. This block then runs all four next-model reads, and below only the
        // next-model views and mboundView8 are written.
        if ((dirtyFlags & 0x7c2L) != 0) {


            if (((dirtyFlags & 0x602L) != 0)) {

                    if (nextSectionModel != null) {
                        // read nextSectionModel.locationText
                        nextSectionModelLocationText = nextSectionModel.getLocationText();
                    }
            }
            if (((dirtyFlags & 0x482L) != 0)) {

                    if (nextSectionModel != null) {
                        // read nextSectionModel.instructionText
                        nextSectionModelInstructionText = nextSectionModel.getInstructionText();
                    }
            }
            if (((dirtyFlags & 0x442L) != 0)) {

                    if (nextSectionModel != null) {
                        // read nextSectionModel.segmentBackgroundColor
                        nextSectionModelSegmentBackgroundColor = nextSectionModel.getSegmentBackgroundColor();
                    }
            }
            // read nextSectionModel.sectionVisible
            boolean nextSectionModelSectionVisible = false;

            if (((dirtyFlags & 0x502L) != 0)) {

                    if (nextSectionModel != null) {
                        // read nextSectionModel.sectionVisible
                        nextSectionModelSectionVisible = nextSectionModel.isSectionVisible();
                    }
                if((dirtyFlags  & 0x502L) != 0) {
                    if(nextSectionModelSectionVisible) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                    // Same mapping as the current section: true gives 0 (VISIBLE) and false gives
                    // 8 (GONE).
                    nextSectionModelSectionVisibleInt8Visible0 = ((nextSectionModelSectionVisible) ? (0) : (8));
            }
        }
        // Each write tests the same mask as the read that produced its value, so a view is written
        // only when its value was computed in this pass. The instruction and station views of a
        // segment share one background color.
        if ((dirtyFlags & 0x405L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.homeNavSegmentTextInstructionCurrent, androidx.databinding.adapters.Converters.convertColorToDrawable(currentSectionModelSegmentBackgroundColor));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.homeNavSegmentTextStationCurrent, androidx.databinding.adapters.Converters.convertColorToDrawable(currentSectionModelSegmentBackgroundColor));
        }
        if ((dirtyFlags & 0x409L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeNavSegmentTextInstructionCurrent, currentSectionModelInstructionText);
        }
        if ((dirtyFlags & 0x411L) != 0) {

            this.homeNavSegmentTextInstructionCurrent.setVisibility(currentSectionModelSectionVisibleInt0Visible8);
            this.homeNavSegmentTextStationCurrent.setVisibility(currentSectionModelSectionVisibleInt0Visible8);
        }
        if ((dirtyFlags & 0x442L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.homeNavSegmentTextInstructionNext, androidx.databinding.adapters.Converters.convertColorToDrawable(nextSectionModelSegmentBackgroundColor));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.homeNavSegmentTextStationNext, androidx.databinding.adapters.Converters.convertColorToDrawable(nextSectionModelSegmentBackgroundColor));
        }
        if ((dirtyFlags & 0x482L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeNavSegmentTextInstructionNext, nextSectionModelInstructionText);
        }
        if ((dirtyFlags & 0x502L) != 0) {

            this.homeNavSegmentTextInstructionNext.setVisibility(nextSectionModelSectionVisibleInt8Visible0);
            this.homeNavSegmentTextStationNext.setVisibility(nextSectionModelSectionVisibleInt8Visible0);
        }
        if ((dirtyFlags & 0x421L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeNavSegmentTextStationCurrent, currentSectionModelLocationText);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeNavSegmentTextStationNext, nextSectionModelLocationText);
        }
        // mboundView7 receives the current model, possibly null, and mboundView6 follows
        // productLineVisible. Both are updated only under 0x401.
        if ((dirtyFlags & 0x401L) != 0) {

                this.mboundView7.setModel(currentSectionModel);
                this.mboundView6.setVisibility(currentSectionModelProductLineVisibleInt0Visible8);
        }
        // The next model reaches the second product line only under 0x402. No visibility is bound
        // for that product line here.
        if ((dirtyFlags & 0x402L) != 0) {

                this.mboundView8.setModel(nextSectionModel);
        }
        // Runs the included bindings' pending work now, so the models passed to them above are
        // bound within this pass.
        executeBindingsOn(mboundView7);
        executeBindingsOn(mboundView8);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
