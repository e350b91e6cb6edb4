/*
 * Keeps the views of the kids-app item edit screen in step with a model and an actions object.
 * setModel, setActions and change notifications from the observed model each set bits in one
 * shared dirty mask and request a rebind. executeBindings later takes and clears that mask under
 * the lock, reads only the model values whose bits are set, and pushes them into the buttons, name
 * input, avatar image and current-position label. Clicks on four views are forwarded to the
 * actions object, and edits in the name input are written back to the model through an inverse
 * listener.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import de.talnolor.android.R;

/**
 * Views are located once in the constructor, and every later update goes through the dirty mask
 * and executeBindings rather than through direct view calls.
 */
public class HafScreenTakemethereItemEditKidsappBindingImpl extends HafScreenTakemethereItemEditKidsappBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 8 of the binding array is filled by looking up this view id; the other slots come
        // from tagged views in the layout.
        sViewsWithIds.put(R.id.kidsapp_avatar_edit_icon, 8);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    // variables
    private HafScreenTakemethereItemEditKidsappBindingImpl.OnClickListenerImpl mActionsSaveItemAndroidViewViewOnClickListener;
    private HafScreenTakemethereItemEditKidsappBindingImpl.OnClickListenerImpl1 mActionsSelectImageAndroidViewViewOnClickListener;
    private HafScreenTakemethereItemEditKidsappBindingImpl.OnClickListenerImpl2 mActionsSelectLocationAndroidViewViewOnClickListener;
    private HafScreenTakemethereItemEditKidsappBindingImpl.OnClickListenerImpl3 mActionsDeleteItemAndroidViewViewOnClickListener;
    /**
     * Called through the text watcher installed in executeBindings when the name input's text
     * changes. The model is read from mModel at call time, so text edited while no model is set is
     * not stored anywhere.
     */
    private androidx.databinding.InverseBindingListener inputTakemethereNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited text back to the model's name
            String callbackArg_0 = de.talnolor.ui.view.ErasableEditTextBindingAdapter.getTextString(inputTakemethereName);
            de.talnolor.ui.takemethere.viewmodel.KidsAppTakeMeThereItemEditModel model = mModel;
            if (model != null) {
                model.setName(callbackArg_0);
            }
        }
    };
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x400
     * straight away. Bits 0x1 to 0x400 are requests from setters and notifications; higher bits
     * are only ever set on the local copy inside executeBindings.
     */
    private long mDirtyFlags = -1L;

    public HafScreenTakemethereItemEditKidsappBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: indices 0 to 7 come from tagged views and 8 from the id lookup in
        // sViewsWithIds. The resulting array feeds the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private HafScreenTakemethereItemEditKidsappBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 matches the single observable slot, index 0, in which setModel
        // registers the model.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (de.talnolor.ui.view.ErasableEditText) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[1]
            );
        // The tags were only needed to find these views while mapping, so they are emptied here.
        // The avatar edit icon was found by id and is left as it is.
        this.buttonDelete.setTag(null);
        this.buttonSave.setTag(null);
        this.buttonTakemethereLocation.setTag(null);
        this.inputTakemethereName.setTag(null);
        this.kidsappAvatarIcon.setTag(null);
        this.kidsappCurrPosLabelContainer.setTag(null);
        this.layoutAvatar.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets bit 0x400, so the first executeBindings refreshes every view and installs the name
        // text watcher, which only happens on that bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough because every view block's mask includes 0x400, so
                // any bits already pending are covered by the full pass.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from a setter or notification until the next executeBindings clears the
            // mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 13 goes to setModel and 28 to setActions. Any other id returns false and
        // changes nothing, and a value of the wrong type for 13 or 28 fails the cast with
        // ClassCastException.
        if (13 == variableId) {
            setModel((de.talnolor.ui.takemethere.viewmodel.KidsAppTakeMeThereItemEditModel) variable);
        }
        else if (28 == variableId) {
            setActions((de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable de.talnolor.ui.takemethere.viewmodel.KidsAppTakeMeThereItemEditModel Model) {
        // Moves the observation in slot 0 to the new model, replacing any earlier one, so that
        // model's property changes reach onFieldChange with localFieldId 0.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Bit 0x1 is part of every model-derived mask, so a new model refreshes all model-driven
        // views on the next pass.
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setActions(@Nullable de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions Actions) {
        // Actions are not observed. Only a new setActions call, through bit 0x2, refreshes the
        // four click listeners.
        this.mActions = Actions;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the model, is observed. Any other slot returns false, which reports that
        // nothing needs rebinding.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((de.talnolor.ui.takemethere.viewmodel.KidsAppTakeMeThereItemEditModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each model property id to its own dirty bit. For example, fieldId 37 sets 0x4, and
     * among the view masks only 0x405 contains it, so only the avatar image is refreshed. Unknown
     * ids return false.
     */
    private boolean onChangeModel(de.talnolor.ui.takemethere.viewmodel.KidsAppTakeMeThereItemEditModel Model, int fieldId) {
        // fieldId 0 sets 0x1, the same bit as a new model, so every model-derived view is
        // recomputed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 37) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 69) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 47) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 87) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 75) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 88) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 74) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Takes and clears the pending bits under the lock, then works only on the local copy. A
        // setter that runs during the pass sets fresh bits in mDirtyFlags and is handled by a
        // later pass rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean inputComplete = false;
        int buttonTakemethereLocationHintTextColor = 0;
        int inputTakemereNameHintTextColor = 0;
        java.lang.String name = null;
        int deleteAvailableViewVISIBLEViewGONE = 0;
        android.graphics.drawable.Drawable icon = null;
        de.talnolor.ui.takemethere.viewmodel.KidsAppTakeMeThereItemEditModel model = mModel;
        de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions actions = mActions;
        int currentLocationViewVISIBLEViewINVISIBLE = 0;
        boolean deleteAvailable = false;
        boolean currentLocation = false;
        boolean changed = false;
        boolean saveEnabled = false;
        java.lang.String locationName = null;
        HafScreenTakemethereItemEditKidsappBindingImpl.OnClickListenerImpl actionsSaveItemListener = null;
        HafScreenTakemethereItemEditKidsappBindingImpl.OnClickListenerImpl1 actionsSelectImageListener = null;
        HafScreenTakemethereItemEditKidsappBindingImpl.OnClickListenerImpl2 actionsSelectLocationListener = null;
        HafScreenTakemethereItemEditKidsappBindingImpl.OnClickListenerImpl3 actionsDeleteItemListener = null;

        // 0x7fd is every request bit except 0x2, so a change of actions alone skips all model
        // reads. With a null model each value keeps its default: name, location and icon null and
        // the booleans false. That leaves delete GONE, the position label INVISIBLE and save
        // disabled.
        if ((dirtyFlags & 0x7fdL) != 0) {


                if ((dirtyFlags & 0x601L) != 0) {

                        if (model != null) {
                            // read model.deleteAvailable
                            deleteAvailable = model.isDeleteAvailable();
                        }
                    // This bit pair and the similar pairs below only record which branch was
                    // taken, on the local copy. They are never written back to mDirtyFlags.
                    if((dirtyFlags & 0x601L) != 0) {
                        if(deleteAvailable) {
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                        }
                    }


                        // read model.deleteAvailable ? View.VISIBLE : View.GONE
                        deleteAvailableViewVISIBLEViewGONE = ((deleteAvailable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }

                // Check-input mode switches both hint colors together: the warning color when it
                // is on, the plain hint color when it is off.
                if ((dirtyFlags & 0x409L) != 0) {

                        // read model.isCheckInputMode()
                        boolean modelIsCheckInputMode = false;
                        if (model != null) {
                            // read model.isCheckInputMode()
                            modelIsCheckInputMode = model.isCheckInputMode();
                        }
                    if((dirtyFlags & 0x409L) != 0) {
                        if(modelIsCheckInputMode) {
                                dirtyFlags |= 0x40000L;
                                dirtyFlags |= 0x100000L;
                        }
                        else {
                                dirtyFlags |= 0x20000L;
                                dirtyFlags |= 0x80000L;
                        }
                    }


                        // read model.isCheckInputMode() ? haf_text_warning : haf_text_hint
                        buttonTakemethereLocationHintTextColor = ((modelIsCheckInputMode) ? (getColorFromResource(buttonTakemethereLocation, R.color.haf_text_warning)) : (getColorFromResource(buttonTakemethereLocation, R.color.haf_text_hint)));
                        // read model.isCheckInputMode() ? haf_text_warning : haf_text_hint
                        inputTakemereNameHintTextColor = ((modelIsCheckInputMode) ? (getColorFromResource(inputTakemethereName, R.color.haf_text_warning)) : (getColorFromResource(inputTakemethereName, R.color.haf_text_hint)));
                }

                if ((dirtyFlags & 0x405L) != 0) {

                        if (model != null) {
                            // read model.icon
                            icon = model.getIcon();
                        }
                }
                if ((dirtyFlags & 0x411L) != 0) {

                        if (model != null) {
                            // read model.name
                            name = model.getName();
                        }
                }
                // INVISIBLE keeps the label's space in the layout, so nearby views do not shift
                // when the current position toggles. The delete button uses GONE and does give up
                // its space.
                if ((dirtyFlags & 0x441L) != 0) {

                        if (model != null) {
                            // read model.currentLocation
                            currentLocation = model.isCurrentLocation();
                        }
                    if((dirtyFlags & 0x441L) != 0) {
                        if(currentLocation) {
                                dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x2000L;
                        }
                    }


                        // read model.currentLocation ? View.VISIBLE : View.INVISIBLE
                        currentLocationViewVISIBLEViewINVISIBLE = ((currentLocation) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                }
                // Save is enabled only when the model is changed and its input is complete. When
                // changed is false, 0x1000 stays clear, isInputComplete is never called, and
                // saveEnabled is false. When changed is true, 0x1000 is set and saveEnabled equals
                // inputComplete.
                if ((dirtyFlags & 0x581L) != 0) {

                        if (model != null) {
                            // read model.isChanged
                            changed = model.isChanged();
                        }
                    if((dirtyFlags & 0x581L) != 0) {
                        if(changed) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }

                    // input completeness is only read while the model is changed
                    if ((dirtyFlags & 0x1000L) != 0) {
                        if (model != null) {
                            // read model.inputComplete
                            inputComplete = model.isInputComplete();
                        }
                    }

                        // read model.isChanged ? model.isInputComplete() : false
                        saveEnabled = ((changed) ? (inputComplete) : (false));
                }
                if ((dirtyFlags & 0x421L) != 0) {

                        if (model != null) {
                            // read model.locationName
                            locationName = model.getLocationName();
                        }
                }
        }
        // Each listener object is created once and then reused with the new actions. With null
        // actions the locals stay null, so the setOnClickListener calls below remove the click
        // handlers.
        if ((dirtyFlags & 0x402L) != 0) {

            if (actions != null) {
                // read actions::saveItem
                actionsSaveItemListener = (((mActionsSaveItemAndroidViewViewOnClickListener == null) ? (mActionsSaveItemAndroidViewViewOnClickListener = new HafScreenTakemethereItemEditKidsappBindingImpl.OnClickListenerImpl()) : mActionsSaveItemAndroidViewViewOnClickListener).setValue(actions));
                actionsSelectImageListener = (((mActionsSelectImageAndroidViewViewOnClickListener == null) ? (mActionsSelectImageAndroidViewViewOnClickListener = new HafScreenTakemethereItemEditKidsappBindingImpl.OnClickListenerImpl1()) : mActionsSelectImageAndroidViewViewOnClickListener).setValue(actions));
                actionsSelectLocationListener = (((mActionsSelectLocationAndroidViewViewOnClickListener == null) ? (mActionsSelectLocationAndroidViewViewOnClickListener = new HafScreenTakemethereItemEditKidsappBindingImpl.OnClickListenerImpl2()) : mActionsSelectLocationAndroidViewViewOnClickListener).setValue(actions));
                actionsDeleteItemListener = (((mActionsDeleteItemAndroidViewViewOnClickListener == null) ? (mActionsDeleteItemAndroidViewViewOnClickListener = new HafScreenTakemethereItemEditKidsappBindingImpl.OnClickListenerImpl3()) : mActionsDeleteItemAndroidViewViewOnClickListener).setValue(actions));
            }
        }
        // All view writes happen after all reads. Each block repeats the mask of the values it
        // uses, so a view is touched only when one of its inputs changed or on a full refresh.
        if ((dirtyFlags & 0x601L) != 0) {

            this.buttonDelete.setVisibility(deleteAvailableViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x581L) != 0) {

            this.buttonSave.setEnabled(saveEnabled);
        }
        if ((dirtyFlags & 0x402L) != 0) {

            this.buttonDelete.setOnClickListener(actionsDeleteItemListener);
            this.buttonSave.setOnClickListener(actionsSaveItemListener);
            this.buttonTakemethereLocation.setOnClickListener(actionsSelectLocationListener);
            this.layoutAvatar.setOnClickListener(actionsSelectImageListener);
        }
        if ((dirtyFlags & 0x421L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.buttonTakemethereLocation, locationName);
        }
        if ((dirtyFlags & 0x409L) != 0) {

            this.buttonTakemethereLocation.setHintTextColor(buttonTakemethereLocationHintTextColor);
            this.inputTakemethereName.setEditTextColorHint(inputTakemereNameHintTextColor);
        }
        if ((dirtyFlags & 0x411L) != 0) {

            // Runs before the watcher line below, so on the first pass the text is set before the
            // inverse listener is attached.
            this.inputTakemethereName.setText(name);
        }
        if ((dirtyFlags & 0x400L) != 0) {

            // Attached only on bit 0x400, which is set after construction or invalidateAll. Only
            // the inverse listener is passed; the before, on and after callbacks are null.
            de.talnolor.ui.view.ErasableEditTextBindingAdapter.setTextWatcher(this.inputTakemethereName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputTakemethereNameandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x405L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.kidsappAvatarIcon, icon);
        }
        if ((dirtyFlags & 0x441L) != 0) {

            this.kidsappCurrPosLabelContainer.setVisibility(currentLocationViewVISIBLEViewINVISIBLE);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        /**
         * The actions target for this listener; the same listener object is kept and retargeted on
         * every rebind.
         */
        private de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions value;
        public OnClickListenerImpl setValue(de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions value) {
            this.value = value;
            // Returns null for null actions, so the caller can hand the result straight to
            // setOnClickListener to clear the handler.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Attached to the save button and forwards the clicked view to saveItem.
            this.value.saveItem(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
        private de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions value;
        public OnClickListenerImpl1 setValue(de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Attached to the avatar layout and forwards the clicked view to selectImage.
            this.value.selectImage(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener {
        private de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions value;
        public OnClickListenerImpl2 setValue(de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Attached to the location button and forwards the clicked view to selectLocation.
            this.value.selectLocation(arg0); 
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener {
        private de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions value;
        public OnClickListenerImpl3 setValue(de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Attached to the delete button and forwards the clicked view to deleteItem.
            this.value.deleteItem(arg0); 
        }
    }
}
