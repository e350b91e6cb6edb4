/*
 * Binds an onboarding page for editing a destination item. Model values go to the name input,
 * location button, avatar icon, current-position label and page description, while click actions
 * and a two-way name binding flow back the other way. The model is observed through
 * updateRegistration, so each of its property changes arrives in onModelFieldChanged, which ORs
 * one dirty bit per property; setModel, setActions and invalidateAll add their own bits.
 * executeBindings takes and clears these bits under the lock and updates only the views whose mask
 * matches, while nameChangeListener writes edited text back through setName.
 */
package de.talnolor.android.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.planner.kidsapp.onboarding.TakeMeThereOnboardingPageViewModel;
import de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions;
import de.talnolor.ui.view.ErasableEditText;
import de.talnolor.ui.view.ErasableEditTextBindingAdapter;

public class HafScreenTakemethereItemEditOnboardingBindingImpl extends HafScreenTakemethereItemEditOnboardingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the avatar edit icon is located by its id, at binding slot 7; mapBindings fills
        // slots 0 to 6 from the layout's bound views, which gives the count of 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.kidsapp_avatar_edit_icon, 7);
    }
    // views
    @NonNull
    private final ScrollView scrollRoot;
    @NonNull
    private final TextView pageDescriptionText;
    // writes the edited name back to the model
    private InverseBindingListener nameChangeListener = new InverseBindingListener() {
        // Invoked through the watcher that executeBindings registers with
        // ErasableEditTextBindingAdapter.setTextWatcher. It reads the text as a String and passes
        // it to setName only when a model is set, so edits made while mModel is null are dropped.
        @Override
        public void onChange() {
            // Inverse of Model.getName()
            //         is Model.setName((java.lang.String) callbackArg_0)
            String callbackArg_0 = ErasableEditTextBindingAdapter.getTextString(inputTakemethereName);
            // localize variables for thread safety
            TakeMeThereOnboardingPageViewModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {
                model.setName(((String) (callbackArg_0)));
            }
        }
    };
    /**
     * Bits 0x1 to 0x200 track the model and its properties, 0x2 the actions, and 0x400 a full
     * refresh; bits from 0x800 upward are set only on the local copy inside executeBindings.
     */
    private long dirtyFlags = -1;

    public HafScreenTakemethereItemEditOnboardingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private HafScreenTakemethereItemEditOnboardingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves slot 0 for observing the model, which setModel fills
        // through updateRegistration.
        super(bindingComponent, root, 1
            , (TextView) bindings[4]
            , (ErasableEditText) bindings[3]
            , (ImageView) bindings[7]
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[5]
            , (FrameLayout) bindings[1]
            );
        this.buttonTakemethereLocation.setTag(null);
        this.inputTakemethereName.setTag(null);
        this.kidsappAvatarIcon.setTag(null);
        this.kidsappCurrPosLabelContainer.setTag(null);
        this.layoutAvatar.setTag(null);
        this.scrollRoot = (ScrollView) bindings[0];
        this.scrollRoot.setTag(null);
        this.pageDescriptionText = (TextView) bindings[6];
        this.pageDescriptionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x400 alone. Every mask in executeBindings includes this bit, so a full
                // refresh rewrites all views, and it is the only case that installs the name text
                // watcher.
                dirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 13 routes to setModel and id 28 to setActions; any other id returns false.
        if (13 == variableId) {
            setModel((TakeMeThereOnboardingPageViewModel) variable);
        }
        else if (28 == variableId) {
            setActions((TakeMeThereItemEditActions) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable TakeMeThereOnboardingPageViewModel Model) {
        // Registering before storing mModel moves the property listener from the previous model to
        // the new one, so only the current model's changes mark bits.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setActions(@Nullable TakeMeThereItemEditActions Actions) {
        // Actions are not observed; only this setter marks bit 0x2, which rebuilds the click
        // listeners.
        this.mActions = Actions;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable, so any other slot returns false and causes no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onModelFieldChanged((TakeMeThereOnboardingPageViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onModelFieldChanged(TakeMeThereOnboardingPageViewModel Model, int fieldId) {
        // Each known property id ORs the bit whose mask refreshes its view, and id 0 marks the
        // whole model. For example, id 43 sets 0x40, which matches only mask 0x441, so
        // executeBindings rereads getLocationHint and calls setHint while leaving the other views
        // alone. Unknown ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 37) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 16) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 69) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 43) {
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 47) {
            synchronized(this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 87) {
            synchronized(this) {
                    dirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 59) {
            synchronized(this) {
                    dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // The flags are copied and cleared under the lock so that changes arriving while the views
        // update mark bits for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Spannable modelLocationHint = null;
        boolean modelCheckInputMode = false;
        int buttonTakemethereLocationHintTextColorAndroidColorHafTextWarningButtonTakemethereLocationHintTextColorAndroidColorHafTextHint = 0;
        TakeMeThereItemEditActions actions = mActions;
        int inputTakemethereNameHintTextColorAndroidColorHafTextWarningInputTakemethereNameHintTextColorAndroidColorHafTextHint = 0;
        Drawable modelIcon = null;
        Spannable modelNameHint = null;
        String modelName = null;
        String modelLocationName = null;
        TakeMeThereOnboardingPageViewModel model = mModel;
        boolean modelCurrentLocation = false;
        int kidsappCurrPosLabelContainerAndroidVisibilityModelCurrentLocationVISIBLEGONE = 0;
        Spannable modelPageDescription = null;
        OnClickListenerImpl actionsSelectImage = null;
        OnClickListenerImpl1 actionsSelectLocation = null;

        // Mask 0x7fd is every bit up to 0x400 except 0x2, so model values are read only when
        // something other than the actions changed.
        if ((dirtyFlags & 0x7fdL) != 0) {


            // Each inner mask joins one property bit with 0x1 and 0x400. A single property change
            // rereads just that getter, while a new model or a full refresh rereads all of them.
            if (((dirtyFlags & 0x441L) != 0)) {

                    if (model != null) {
                        // read model.getLocationHint()
                        modelLocationHint = model.getLocationHint();
                    }
            }
            // checkInputMode picks the hint colours. True gives haf_text_warning to both the
            // location button and the name input; false, or a null model, gives haf_text_hint.
            if (((dirtyFlags & 0x409L) != 0)) {

                    if (model != null) {
                        // read model.isCheckInputMode()
                        modelCheckInputMode = model.isCheckInputMode();
                    }
                if((dirtyFlags & 0x409L) != 0) {
                    if(modelCheckInputMode) {
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x8000L;
                    }
                }
                    buttonTakemethereLocationHintTextColorAndroidColorHafTextWarningButtonTakemethereLocationHintTextColorAndroidColorHafTextHint = modelCheckInputMode ? getColorFromResource(buttonTakemethereLocation, R.color.haf_text_warning) : getColorFromResource(buttonTakemethereLocation, R.color.haf_text_hint);
                    inputTakemethereNameHintTextColorAndroidColorHafTextWarningInputTakemethereNameHintTextColorAndroidColorHafTextHint = modelCheckInputMode ? getColorFromResource(inputTakemethereName, R.color.haf_text_warning) : getColorFromResource(inputTakemethereName, R.color.haf_text_hint);
            }
            // The icon mask 0x405 combines icon bit 0x4 with the model and refresh bits; a null
            // model passes a null drawable to the avatar icon.
            if (((dirtyFlags & 0x405L) != 0)) {

                    if (model != null) {
                        // read model.getIcon()
                        modelIcon = model.getIcon();
                    }
            }
            if (((dirtyFlags & 0x411L) != 0)) {

                    if (model != null) {
                        // read model.getNameHint()
                        modelNameHint = model.getNameHint();
                    }
            }
            if (((dirtyFlags & 0x421L) != 0)) {

                    if (model != null) {
                        // read model.getName()
                        modelName = model.getName();
                    }
            }
            if (((dirtyFlags & 0x481L) != 0)) {

                    if (model != null) {
                        // read model.getLocationName()
                        modelLocationName = model.getLocationName();
                    }
            }
            // A null model leaves currentLocation false, which sets the current-position label
            // container to GONE.
            if (((dirtyFlags & 0x501L) != 0)) {

                    if (model != null) {
                        // read model.isCurrentLocation()
                        modelCurrentLocation = model.isCurrentLocation();
                    }
                if((dirtyFlags & 0x501L) != 0) {
                    if(modelCurrentLocation) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                    // read model.isCurrentLocation() ? View.VISIBLE : View.GONE
                    kidsappCurrPosLabelContainerAndroidVisibilityModelCurrentLocationVISIBLEGONE = ((modelCurrentLocation) ? (View.VISIBLE) : (View.GONE));
            }
            if (((dirtyFlags & 0x601L) != 0)) {

                    if (model != null) {
                        // read model.getPageDescription()
                        modelPageDescription = model.getPageDescription();
                    }
            }
        }
        // Click listeners are built only when the actions change or on a full refresh. The two
        // cached listener objects are reused. setValue returns null for null actions, so the views
        // then get no click listener at all.
        if ((dirtyFlags & 0x402L) != 0) {

                if (actions != null) {
                    actionsSelectImage = ((mActionsOnClickImpl == null) ? (mActionsOnClickImpl = new OnClickListenerImpl()) : mActionsOnClickImpl).setValue(actions);
                    actionsSelectLocation = ((mActionsOnClickImpl1 == null) ? (mActionsOnClickImpl1 = new OnClickListenerImpl1()) : mActionsOnClickImpl1).setValue(actions);
                }
        }
        if ((dirtyFlags & 0x441L) != 0) {

            this.buttonTakemethereLocation.setHint(modelLocationHint);
        }
        if ((dirtyFlags & 0x402L) != 0) {

            this.buttonTakemethereLocation.setOnClickListener(actionsSelectLocation);
            this.layoutAvatar.setOnClickListener(actionsSelectImage);
        }
        if ((dirtyFlags & 0x481L) != 0) {

            TextViewBindingAdapter.setText(this.buttonTakemethereLocation, modelLocationName);
        }
        if ((dirtyFlags & 0x409L) != 0) {

            this.buttonTakemethereLocation.setHintTextColor(buttonTakemethereLocationHintTextColorAndroidColorHafTextWarningButtonTakemethereLocationHintTextColorAndroidColorHafTextHint);
            this.inputTakemethereName.setEditTextColorHint(inputTakemethereNameHintTextColorAndroidColorHafTextWarningInputTakemethereNameHintTextColorAndroidColorHafTextHint);
        }
        if ((dirtyFlags & 0x411L) != 0) {

            this.inputTakemethereName.setEditTextHint(modelNameHint);
        }
        if ((dirtyFlags & 0x421L) != 0) {

            this.inputTakemethereName.setText(modelName);
        }
        // The watcher is installed only on a full refresh, such as the one the constructor
        // triggers, so later model or action changes never add more watchers.
        if ((dirtyFlags & 0x400L) != 0) {

            ErasableEditTextBindingAdapter.setTextWatcher(this.inputTakemethereName, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, nameChangeListener);
        }
        if ((dirtyFlags & 0x405L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.kidsappAvatarIcon, modelIcon);
        }
        if ((dirtyFlags & 0x501L) != 0) {

            this.kidsappCurrPosLabelContainer.setVisibility(kidsappCurrPosLabelContainerAndroidVisibilityModelCurrentLocationVISIBLEGONE);
        }
        // With a null model, modelPageDescription keeps its null default, so the description text
        // is cleared.
        if ((dirtyFlags & 0x601L) != 0) {

            TextViewBindingAdapter.setText(this.pageDescriptionText, modelPageDescription);
        }
    }
    // cached click listeners, reused across rebinds
    private OnClickListenerImpl mActionsOnClickImpl;
    private OnClickListenerImpl1 mActionsOnClickImpl1;
    /**
     * Forwards a click on the location button to selectLocation of the stored actions. setValue
     * replaces the target in place and returns this only for non-null actions.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener{
        private TakeMeThereItemEditActions value;
        public OnClickListenerImpl1 setValue(TakeMeThereItemEditActions value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.selectLocation(arg0); 
        }
    }
    /**
     * Uses the same pattern for the avatar layout, forwarding clicks to selectImage.
     */
    public static class OnClickListenerImpl implements View.OnClickListener{
        private TakeMeThereItemEditActions value;
        public OnClickListenerImpl setValue(TakeMeThereItemEditActions value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.selectImage(arg0); 
        }
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): actions
        flag 2 (0x4L): icon
        flag 3 (0x8L): checkInputMode
        flag 4 (0x10L): nameHint
        flag 5 (0x20L): name
        flag 6 (0x40L): locationHint
        flag 7 (0x80L): locationName
        flag 8 (0x100L): currentLocation
        flag 9 (0x200L): pageDescription
        flag 10 (0x400L): null
        flag 11 (0x800L): View.GONE
        flag 12 (0x1000L): View.VISIBLE
        flag 13 (0x2000L): @color/haf_text_hint
        flag 14 (0x4000L): @color/haf_text_warning
        flag 15 (0x8000L): @color/haf_text_hint
        flag 16 (0x10000L): @color/haf_text_warning
    flag mapping end*/
}
