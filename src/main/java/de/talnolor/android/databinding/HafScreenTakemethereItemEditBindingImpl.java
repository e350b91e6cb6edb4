/*
 * Binds the item edit screen's views to a TakeMeThereItemEditModel and a
 * TakeMeThereItemEditActions object. Setting either object, or a property change reported by the
 * observed model, sets a bit in mDirtyFlags and requests a rebind. executeBindings later takes and
 * clears those bits, calls only the model getters whose bits are set, and writes only the matching
 * views. Click listeners forward to the actions object, and the name field's text watcher sends
 * edits back to the model's onNameChanged. invalidateAll sets bit 0x200, which every mask in
 * executeBindings includes, so it forces a full refresh.
 */
package de.talnolor.android.databinding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions;
import de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditModel;

public class HafScreenTakemethereItemEditBindingImpl extends HafScreenTakemethereItemEditBinding  {

    /**
     * This layout has no included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.fragment_map, 8);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Each listener object is created once and then reused; later passes only swap the actions or
     * model it forwards to.
     */
    private OnClickListenerImpl selectImageListener;
    private OnClickListenerImpl1 selectLocationListener;
    private OnClickListenerImpl2 deleteItemListener;
    private OnClickListenerImpl3 saveItemListener;
    private OnClickListenerImpl4 currentPositionListener;
    private OnTextChangedImpl nameTextWatcher;

    public HafScreenTakemethereItemEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 9 views into an array indexed by slot, and the private constructor
        // passes them on by index, so the slot numbers here and in sViewsWithIds must agree.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private HafScreenTakemethereItemEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; only the model, at local field id 0, is
        // registered.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[2]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.EditText) bindings[3]
            );
        // Clearing the tags removes the layout markers that mapBindings used to locate these
        // views.
        this.buttonCurrentPosition.setTag(null);
        this.buttonDelete.setTag(null);
        this.buttonSave.setTag(null);
        this.buttonTakemethereLocation.setTag(null);
        this.buttonTakemetherePickCustomicon.setTag(null);
        this.imageviewTakemethereCustomicon.setTag(null);
        this.inputTakemethereName.setTag(null);
        // The root LinearLayout at slot 0 has no public field; it is kept here only so its tag can
        // be cleared.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first bind so every view gets its initial value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x200 is part of every mask tested in executeBindings, so this one bit
                // refreshes all views and listeners.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings has not yet consumed a change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // 13 selects the model and 28 the actions. Any other id returns false, which tells the
        // caller that the variable does not belong to this layout.
        boolean variableSet = true;
        if (13 == variableId) {
            setModel((de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditModel) variable);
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
    public void setModel(@Nullable de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditModel Model) {
        // Registers the model as observable field 0, replacing any earlier registration, so its
        // property changes later arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 is part of every model-derived mask, so a new model refreshes all
            // model-driven views; the actions use bit 0x2 instead.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setActions(@Nullable de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions Actions) {
        // The actions object is not observed, so new actions take effect only through this setter.
        this.mActions = Actions;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditModel) object, fieldId);
        }
        return false;
    }
    // marks the dirty bit that belongs to the changed property of the model
    private boolean onChangeModel(de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditModel Model, int fieldId) {
        // fieldId 0 sets the same bit as setModel and so refreshes every model-derived view. Each
        // other known id sets one bit that selects a narrower mask in executeBindings. For
        // example, 37 sets 0x4, which is part of 0x205 and re-reads the icon.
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
        else if (fieldId == 74) {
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
        // Unknown property ids return false, so no rebind is requested.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies the bits and clears them under the lock. A change that arrives while binding sets
        // fresh bits and schedules another pass, so it is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies keep one pass consistent even if setModel or setActions runs meanwhile.
        TakeMeThereItemEditModel model = mModel;
        TakeMeThereItemEditActions actions = mActions;
        int nameHintColor;
        int locationHintColor;
        boolean modelChanged;
        String modelLocationName;
        OnTextChangedImpl nameChangedListener;
        boolean modelCheckInputMode;
        int deleteVisibility;
        boolean modelIconNull;
        String modelName;
        String pickIconText;
        Drawable modelIcon;

        // 0x3fd covers every bit except 0x2, so the model is read only when something other than
        // the actions changed.
        if ((dirtyFlags & 0x3fdL) != 0) {
            // 0x20d covers the model, invalidation and bits 0x4 and 0x8. Check-input mode feeds
            // both the hint colors and the pick-icon highlight, so it is read when either may
            // change.
            if ((dirtyFlags & 0x20dL) != 0) {
                if (model != null) {
                    modelCheckInputMode = model.isCheckInputMode();
                } else {
                    modelCheckInputMode = false;
                }
                if ((dirtyFlags & 0x209L) != 0) {
                    if (modelCheckInputMode) {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x2000000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x1000000L;
                    }
                }
                // Bit 0x20000 is set only in check-input mode. It later forces a read of the icon,
                // so the icon's null state is known for the highlight even when the icon bit
                // itself is clear.
                if ((dirtyFlags & 0x20dL) != 0) {
                    if (modelCheckInputMode) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }
                if ((dirtyFlags & 0x209L) != 0) {
                    // In check-input mode both hints use the warning color; otherwise they use the
                    // normal hint color.
                    nameHintColor = modelCheckInputMode ? getColorFromResource(inputTakemethereName, R.color.haf_text_warning) : getColorFromResource(inputTakemethereName, R.color.haf_text_hint);
                    locationHintColor = modelCheckInputMode ? getColorFromResource(buttonTakemethereLocation, R.color.haf_text_warning) : getColorFromResource(buttonTakemethereLocation, R.color.haf_text_hint);
                } else {
                    nameHintColor = 0;
                    locationHintColor = 0;
                }
            } else {
                modelCheckInputMode = false;
                nameHintColor = 0;
                locationHintColor = 0;
            }
            if ((dirtyFlags & 0x205L) != 0) {
                if (model != null) {
                    modelIcon = model.getIcon();
                } else {
                    modelIcon = null;
                }
                modelIconNull = modelIcon == null;
                if (modelIconNull) {
                    dirtyFlags |= 0x800L;
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x400L;
                    dirtyFlags |= 0x400000L;
                }
                // A missing icon labels the button with the insert text, and an existing icon with
                // the edit text.
                pickIconText = modelIconNull
                        ? buttonTakemetherePickCustomicon.getResources().getString(R.string.haf_takemethere_insert_image)
                        : buttonTakemetherePickCustomicon.getResources().getString(R.string.haf_takemethere_edit_image);
            } else {
                pickIconText = null;
                modelIcon = null;
                modelIconNull = false;
            }
            // 0x381 covers the model, invalidation and bits 0x80 and 0x100, and all of these
            // affect the save button.
            if ((dirtyFlags & 0x381L) != 0) {
                if (model != null) {
                    modelChanged = model.isChanged();
                } else {
                    modelChanged = false;
                }
                if (modelChanged) {
                    // Bit 0x80000 lets isInputComplete be read only when the item has changed,
                    // because saveEnabled ignores it otherwise.
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }
            } else {
                modelChanged = false;
            }
            modelLocationName = (dirtyFlags & 0x221L) != 0 && model != null ? model.getLocationName() : null;
            if ((dirtyFlags & 0x241L) != 0) {
                boolean modelDeleteAvailable;
                if (model != null) {
                    modelDeleteAvailable = model.isDeleteAvailable();
                } else {
                    modelDeleteAvailable = false;
                }
                if (modelDeleteAvailable) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
                // Without delete support the button is GONE, so it takes no layout space.
                deleteVisibility = modelDeleteAvailable ? View.VISIBLE : View.GONE;
            } else {
                deleteVisibility = 0;
            }
            if ((dirtyFlags & 0x211L) != 0 && model != null) {
                modelName = model.getName();
            } else {
                modelName = null;
            }
            // The text watcher is rebound only for a new model or a full invalidation; property
            // changes leave the same watcher in place.
            if ((dirtyFlags & 0x201L) != 0 && model != null) {
                if (nameTextWatcher == null) {
                    nameTextWatcher = new OnTextChangedImpl();
                }
                // setValue returns null for a null model, so no watcher is attached that forwards
                // to a missing object.
                nameChangedListener = nameTextWatcher.setValue(model);
            } else {
                nameChangedListener = null;
            }
        } else {
            pickIconText = null;
            modelLocationName = null;
            modelName = null;
            modelIcon = null;
            nameChangedListener = null;
            deleteVisibility = 0;
            nameHintColor = 0;
            locationHintColor = 0;
            modelCheckInputMode = false;
            modelIconNull = false;
            modelChanged = false;
        }

        OnClickListenerImpl actionsSelectImage;
        OnClickListenerImpl1 actionsSelectLocation;
        OnClickListenerImpl3 actionsSaveItem;
        OnClickListenerImpl4 actionsSetCurrentPosition;
        OnClickListenerImpl2 actionsDeleteItem;
        // All five click listeners are rebuilt together when the actions change. With null
        // actions, every button gets a null listener.
        if ((dirtyFlags & 0x202L) != 0 && actions != null) {
            if (selectImageListener == null) {
                selectImageListener = new OnClickListenerImpl();
            }
            actionsSelectImage = selectImageListener.setValue(actions);
            if (selectLocationListener == null) {
                selectLocationListener = new OnClickListenerImpl1();
            }
            actionsSelectLocation = selectLocationListener.setValue(actions);
            if (deleteItemListener == null) {
                deleteItemListener = new OnClickListenerImpl2();
            }
            actionsDeleteItem = deleteItemListener.setValue(actions);
            if (saveItemListener == null) {
                saveItemListener = new OnClickListenerImpl3();
            }
            actionsSaveItem = saveItemListener.setValue(actions);
            if (currentPositionListener == null) {
                currentPositionListener = new OnClickListenerImpl4();
            }
            actionsSetCurrentPosition = currentPositionListener.setValue(actions);
        } else {
            actionsDeleteItem = null;
            actionsSaveItem = null;
            actionsSetCurrentPosition = null;
            actionsSelectImage = null;
            actionsSelectLocation = null;
        }

        // Example: with only bit 0x8 set and check-input mode on, modelIcon is still null from the
        // branch above. This re-read finds the real icon, so an existing icon is not treated as
        // missing for the highlight.
        if ((dirtyFlags & 0x20000L) != 0) {
            if (model != null) {
                modelIcon = model.getIcon();
            }
            modelIconNull = modelIcon == null;
            if ((dirtyFlags & 0x205L) != 0) {
                if (modelIconNull) {
                    dirtyFlags |= 0x800L;
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x400L;
                    dirtyFlags |= 0x400000L;
                }
            }
        }

        boolean modelInputComplete;
        if ((dirtyFlags & 0x80000L) != 0 && model != null) {
            modelInputComplete = model.isInputComplete();
        } else {
            modelInputComplete = false;
        }

        int pickIconTextColor;
        if ((dirtyFlags & 0x20dL) != 0) {
            // The pick button uses the warning color only when input is being checked and no icon
            // exists; otherwise it uses the primary color.
            boolean highlightPickIcon = modelCheckInputMode ? modelIconNull : false;
            if (highlightPickIcon) {
                dirtyFlags |= 0x2000L;
            } else {
                dirtyFlags |= 0x1000L;
            }
            pickIconTextColor = highlightPickIcon ? getColorFromResource(buttonTakemetherePickCustomicon, R.color.haf_text_warning) : getColorFromResource(buttonTakemetherePickCustomicon, R.color.haf_primary);
        } else {
            pickIconTextColor = 0;
        }

        boolean saveEnabled;
        if ((dirtyFlags & 0x381L) != 0) {
            // Example: a changed item with incomplete input gives false, and so does an unchanged
            // item. Save is enabled only when the item is both changed and complete.
            saveEnabled = modelChanged ? modelInputComplete : false;
        } else {
            saveEnabled = false;
        }

        // A null icon is replaced by the placeholder drawable, so the image view is not left
        // empty.
        if ((dirtyFlags & 0x205L) != 0) {
            if (modelIconNull) {
                modelIcon = getDrawableFromResource(imageviewTakemethereCustomicon, R.drawable.haf_emoji_placeholder);
            }
        } else {
            modelIcon = null;
        }

        // Each view is written only when its mask matches the copied bits, so changes to unrelated
        // properties do not touch it.
        if ((dirtyFlags & 0x202L) != 0) {
            this.buttonCurrentPosition.setOnClickListener(actionsSetCurrentPosition);
            this.buttonDelete.setOnClickListener(actionsDeleteItem);
            this.buttonSave.setOnClickListener(actionsSaveItem);
            this.buttonTakemethereLocation.setOnClickListener(actionsSelectLocation);
            this.buttonTakemetherePickCustomicon.setOnClickListener(actionsSelectImage);
        }
        if ((dirtyFlags & 0x241L) != 0) {
            this.buttonDelete.setVisibility(deleteVisibility);
        }
        if ((dirtyFlags & 0x381L) != 0) {
            this.buttonSave.setEnabled(saveEnabled);
        }
        if ((dirtyFlags & 0x221L) != 0) {
            TextViewBindingAdapter.setText(this.buttonTakemethereLocation, modelLocationName);
        }
        if ((dirtyFlags & 0x209L) != 0) {
            this.buttonTakemethereLocation.setHintTextColor(locationHintColor);
            this.inputTakemethereName.setHintTextColor(nameHintColor);
        }
        if ((dirtyFlags & 0x205L) != 0) {
            TextViewBindingAdapter.setText(this.buttonTakemetherePickCustomicon, pickIconText);
            ImageViewBindingAdapter.setImageDrawable(this.imageviewTakemethereCustomicon, modelIcon);
        }
        if ((dirtyFlags & 0x20dL) != 0) {
            this.buttonTakemetherePickCustomicon.setTextColor(pickIconTextColor);
        }
        if ((dirtyFlags & 0x211L) != 0) {
            TextViewBindingAdapter.setText(this.inputTakemethereName, modelName);
        }
        if ((dirtyFlags & 0x201L) != 0) {
            // Only the on-change callback is supplied; the before, after and inverse slots stay
            // null.
            TextViewBindingAdapter.setTextWatcher(this.inputTakemethereName, (TextViewBindingAdapter.BeforeTextChanged)null, nameChangedListener, (TextViewBindingAdapter.AfterTextChanged)null, (InverseBindingListener)null);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions value;
        /**
         * Returning null for a null target gives the view no listener instead of one that would
         * fail on click. The same instance is reused across passes.
         */
        public OnClickListenerImpl setValue(de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click and its view to the actions object set by the latest binding
            // pass.
            value.selectImage(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions value;
        public OnClickListenerImpl1 setValue(de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.selectLocation(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions value;
        public OnClickListenerImpl2 setValue(de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.deleteItem(arg0); 
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions value;
        public OnClickListenerImpl3 setValue(de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.saveItem(arg0); 
        }
    }
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions value;
        public OnClickListenerImpl4 setValue(de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.setCurrentPosition(arg0); 
        }
    }
    /**
     * Forwards every change to the name field's text, with its start, before and count values, to
     * the model's onNameChanged.
     */
    public static class OnTextChangedImpl implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        private de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditModel value;
        public OnTextChangedImpl setValue(de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            value.onNameChanged(arg0, arg1, arg2, arg3); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
