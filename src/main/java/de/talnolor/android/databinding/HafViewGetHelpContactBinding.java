/*
 * Abstract base for the binding of the haf_view_get_help_contact layout, holding one
 * ContactItemViewModel and offering static ways to create or attach it. Each inflate overload
 * without a component forwards to its component-taking twin with DataBindingUtil's default
 * component. That twin calls ViewDataBinding.inflateInternal with the fixed layout id and casts
 * the result, and bind does the same for a view that is already inflated. A concrete subclass must
 * implement setModel so that storing the model also schedules the views to refresh.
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

import de.talnolor.emergencycontact.gethelp.ContactItemViewModel;

public abstract class HafViewGetHelpContactBinding extends ViewDataBinding {
    @Bindable
    protected ContactItemViewModel mModel;

    protected HafViewGetHelpContactBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @Nullable
    public ContactItemViewModel getModel() {
        return mModel;
    }

    public abstract void setModel(@Nullable ContactItemViewModel model);

    @NonNull
    public static HafViewGetHelpContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HafViewGetHelpContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        // root and attachToRoot are passed through unchanged, so with attachToRoot false the new
        // view is not added to root.
        return (HafViewGetHelpContactBinding) ViewDataBinding.inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_get_help_contact, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static HafViewGetHelpContactBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HafViewGetHelpContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null root and false mean the view is created with no parent and is not attached
        // anywhere.
        return (HafViewGetHelpContactBinding)ViewDataBinding.inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_get_help_contact, null, false, bindingComponent);
    }

    public static HafViewGetHelpContactBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HafViewGetHelpContactBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Attaches to a view that was already inflated from this layout; the cast relies on that
        // layout id.
        return (HafViewGetHelpContactBinding)bind(bindingComponent, view, de.talnolor.android.R.layout.haf_view_get_help_contact);
    }
}
