/*
 * Declares the view references and typed variable accessors for the kids-app item edit layout, and
 * leaves setModel and setActions to a concrete subclass that performs the binding. All the static
 * inflate and bind methods go through ViewDataBinding with the same layout resource and cast the
 * result to this type. The overloads without a component argument pass DataBindingUtil's default
 * component. getModel and getActions return whatever the subclass stored in the protected
 * @Bindable fields.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.ui.takemethere.viewmodel.KidsAppTakeMeThereItemEditModel;
import de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions;
import de.talnolor.ui.view.ErasableEditText;

public abstract class HafScreenTakemethereItemEditKidsappBinding extends ViewDataBinding {
    @Bindable
    protected KidsAppTakeMeThereItemEditModel mModel;
    @Bindable
    protected TakeMeThereItemEditActions mActions;
    @NonNull
    public final Button buttonDelete;
    @NonNull
    public final Button buttonSave;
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
     * The views arrive already located in the layout, and _localFieldCount tells the superclass
     * how many observable fields the subclass tracks.
     */
    protected HafScreenTakemethereItemEditKidsappBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonDelete, Button buttonSave, TextView buttonTakemethereLocation, ErasableEditText inputTakemethereName, ImageView kidsappAvatarEditIcon, ImageView kidsappAvatarIcon, LinearLayout kidsappCurrPosLabelContainer, FrameLayout layoutAvatar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonDelete = buttonDelete;
        this.buttonSave = buttonSave;
        this.buttonTakemethereLocation = buttonTakemethereLocation;
        this.inputTakemethereName = inputTakemethereName;
        this.kidsappAvatarEditIcon = kidsappAvatarEditIcon;
        this.kidsappAvatarIcon = kidsappAvatarIcon;
        this.kidsappCurrPosLabelContainer = kidsappCurrPosLabelContainer;
        this.layoutAvatar = layoutAvatar;
    }

    public abstract void setModel(@Nullable KidsAppTakeMeThereItemEditModel Model);

    @Nullable
    public KidsAppTakeMeThereItemEditModel getModel() {
        return mModel;
    }

    public abstract void setActions(@Nullable TakeMeThereItemEditActions Actions);

    @Nullable
    public TakeMeThereItemEditActions getActions() {
        return mActions;
    }

    @NonNull
    public static HafScreenTakemethereItemEditKidsappBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; attachToRoot decides whether the inflated layout is
        // added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HafScreenTakemethereItemEditKidsappBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {

        return (HafScreenTakemethereItemEditKidsappBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_screen_takemethere_item_edit_kidsapp, root, attachToRoot, component);
    }

    @NonNull
    public static HafScreenTakemethereItemEditKidsappBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the root view
        // itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HafScreenTakemethereItemEditKidsappBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {

        return (HafScreenTakemethereItemEditKidsappBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_screen_takemethere_item_edit_kidsapp, null, false, component);
    }

    public static HafScreenTakemethereItemEditKidsappBinding bind(@NonNull View view) {
        // Binds a view already inflated from this layout, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HafScreenTakemethereItemEditKidsappBinding bind(@NonNull View view, @Nullable Object component) {
        // Resolves the binding by this layout's resource id and casts it to this type.
        return (HafScreenTakemethereItemEditKidsappBinding) bind(component, view, R.layout.haf_screen_takemethere_item_edit_kidsapp);
    }
}
