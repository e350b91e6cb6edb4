/*
 * Holds the view references and bindable variables for the onboarding item edit layout, along with
 * the static ways to create a binding for it. The inflate overloads inflate that layout and bind
 * wraps an existing view; each either uses the default component or one passed in, and casts the
 * result to this type. Setting the model or actions goes through abstract setters supplied by a
 * concrete subclass, while the getters return whatever was last stored in mModel and mActions.
 */
package de.talnolor.android.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.planner.kidsapp.onboarding.TakeMeThereOnboardingPageViewModel;
import de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions;
import de.talnolor.ui.view.ErasableEditText;

public abstract class HafScreenTakemethereItemEditOnboardingBinding extends ViewDataBinding {
    @NonNull
    public final TextView buttonTakemethereLocation;
    @NonNull
    public final ErasableEditText inputTakemethereName;
    @NonNull
    public final ImageView kidsappAvatarEditIcon;
    @NonNull
    public final ImageView kidsappAvatarIcon;
    @NonNull
    public final LinearLayout kidsappCurrPosLabelContainer;
    @NonNull
    public final FrameLayout layoutAvatar;
    /**
     * getModel returns this field, which is null until an implementation stores a model in it.
     */
    @Bindable
    protected TakeMeThereOnboardingPageViewModel mModel;
    @Bindable
    protected TakeMeThereItemEditActions mActions;

    /**
     * Receives views that have already been located. _localFieldCount is passed on to
     * ViewDataBinding as the number of observable slots.
     */
    protected HafScreenTakemethereItemEditOnboardingBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView buttonTakemethereLocation, ErasableEditText inputTakemethereName, ImageView kidsappAvatarEditIcon, ImageView kidsappAvatarIcon, LinearLayout kidsappCurrPosLabelContainer, FrameLayout layoutAvatar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonTakemethereLocation = buttonTakemethereLocation;
        this.inputTakemethereName = inputTakemethereName;
        this.kidsappAvatarEditIcon = kidsappAvatarEditIcon;
        this.kidsappAvatarIcon = kidsappAvatarIcon;
        this.kidsappCurrPosLabelContainer = kidsappCurrPosLabelContainer;
        this.layoutAvatar = layoutAvatar;
    }

    public abstract void setModel(@Nullable TakeMeThereOnboardingPageViewModel model);

    @Nullable
    public TakeMeThereOnboardingPageViewModel getModel() {
        return mModel;
    }

    public abstract void setActions(@Nullable TakeMeThereItemEditActions actions);

    @Nullable
    public TakeMeThereItemEditActions getActions() {
        return mActions;
    }

    @NonNull
    public static HafScreenTakemethereItemEditOnboardingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the component from DataBindingUtil.getDefaultComponent, which is null unless one
        // has been set for the app.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HafScreenTakemethereItemEditOnboardingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Attaches the inflated root to root only when attachToRoot is true. The cast throws
        // ClassCastException if the inflated binding is not of this type.
        return (HafScreenTakemethereItemEditOnboardingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_screen_takemethere_item_edit_onboarding, root, attachToRoot, component);
    }

    @NonNull
    public static HafScreenTakemethereItemEditOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HafScreenTakemethereItemEditOnboardingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is passed and nothing is attached, so the caller must add the returned root
        // view itself.
        return (HafScreenTakemethereItemEditOnboardingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_screen_takemethere_item_edit_onboarding, null, false, component);
    }

    public static HafScreenTakemethereItemEditOnboardingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HafScreenTakemethereItemEditOnboardingBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects which binding is created for a view that was already inflated from
        // this layout.
        return (HafScreenTakemethereItemEditOnboardingBinding)bind(component, view, R.layout.haf_screen_takemethere_item_edit_onboarding);
    }
}
