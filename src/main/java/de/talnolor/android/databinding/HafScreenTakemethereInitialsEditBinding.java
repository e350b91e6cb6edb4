/*
 * Declares the abstract binding for the take-me-there initials edit screen: it holds a bindable
 * TakeMeThereInitialsEditModel and static factories, but no view fields. Every inflate overload
 * passes haf_screen_takemethere_initials_edit to the base class's inflateInternal, and bind looks
 * up the concrete binding through the base class's layout-based bind; the cast of each result
 * assumes the layout maps to a subclass of this type.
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

public abstract class HafScreenTakemethereInitialsEditBinding extends ViewDataBinding {

    /**
     * Read by the concrete subclass when it binds; setting it through setModel lets that subclass
     * mark the views for update.
     */
    @Bindable
    protected de.talnolor.ui.takemethere.viewmodel.TakeMeThereInitialsEditModel mModel;

    /**
     * No view references are passed on, so this layout exposes none to callers; _localFieldCount
     * comes from the subclass.
     */
    protected HafScreenTakemethereInitialsEditBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(@Nullable de.talnolor.ui.takemethere.viewmodel.TakeMeThereInitialsEditModel model);

    @Nullable
    public de.talnolor.ui.takemethere.viewmodel.TakeMeThereInitialsEditModel getModel() { return mModel; }

    @NonNull
    public static HafScreenTakemethereInitialsEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated @NonNull
    public static HafScreenTakemethereInitialsEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Unlike the single-argument variants, the component is passed as given, so a null
        // component means none is used.
        return (HafScreenTakemethereInitialsEditBinding) ViewDataBinding.inflateInternal(inflater, de.talnolor.android.R.layout.haf_screen_takemethere_initials_edit, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static HafScreenTakemethereInitialsEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated @NonNull
    public static HafScreenTakemethereInitialsEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // No parent is given, so the root view is neither attached nor given a container's layout
        // parameters.
        return (HafScreenTakemethereInitialsEditBinding) ViewDataBinding.inflateInternal(inflater, de.talnolor.android.R.layout.haf_screen_takemethere_initials_edit, null, false, bindingComponent);
    }

    public static HafScreenTakemethereInitialsEditBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenTakemethereInitialsEditBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The base class resolves the binding from the layout id, so the view must have been
        // inflated from haf_screen_takemethere_initials_edit for the cast to succeed.
        return (HafScreenTakemethereInitialsEditBinding)bind(bindingComponent, view, de.talnolor.android.R.layout.haf_screen_takemethere_initials_edit);
    }

}
