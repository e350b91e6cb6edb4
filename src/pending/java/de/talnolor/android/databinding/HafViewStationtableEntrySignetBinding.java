/*
 * Declares the binding type for the signet layout, whose only bound view is a ProductSignetView
 * exposed as textLineName. The model is an UngroupedEntryViewModel kept in a protected field.
 * setModel is left to the implementing class, which stores the model and schedules a rebind.
 * Static inflate and bind methods produce instances for the signet layout id, filling in the
 * default binding component when none is given.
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

import de.talnolor.android.R;
import de.talnolor.location.stationtable.entries.UngroupedEntryViewModel;

public abstract class HafViewStationtableEntrySignetBinding extends ViewDataBinding {
    @NonNull
    public final de.talnolor.ui.view.ProductSignetView textLineName;
    // variables
    @Bindable
    protected UngroupedEntryViewModel mModel;

    protected HafViewStationtableEntrySignetBinding(Object _bindingComponent, View _root, int _localFieldCount, de.talnolor.ui.view.ProductSignetView textLineName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textLineName = textLineName;
    }
    public abstract void setModel(@Nullable UngroupedEntryViewModel Model);

    @Nullable
    public UngroupedEntryViewModel getModel() {
        // Returns the last model given to setModel, or null before any.
        return mModel;
    }

    @NonNull
    public static HafViewStationtableEntrySignetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static HafViewStationtableEntrySignetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // attachToRoot decides whether the inflated view is added to root; root may be null.
        return (HafViewStationtableEntrySignetBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_stationtable_entry_signet, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static HafViewStationtableEntrySignetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static HafViewStationtableEntrySignetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // No parent is given, so the new view is not attached anywhere.
        return (HafViewStationtableEntrySignetBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_stationtable_entry_signet, null, false, bindingComponent);
    }
    public static HafViewStationtableEntrySignetBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewStationtableEntrySignetBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Wraps an existing view from the signet layout and casts the result to this type.
        return (HafViewStationtableEntrySignetBinding)bind(bindingComponent, view, R.layout.haf_view_stationtable_entry_signet);
    }
}
