/*
 * Declares the binding type for the ungrouped station-table entry layout and holds an
 * UngroupedEntryViewModel in a protected bindable field. It exposes no view fields, only the model
 * accessor and the inflate and bind factories. Each factory resolves to the ungrouped layout id
 * through ViewDataBinding. setModel is abstract, so storing the model and refreshing views rests
 * with the subclass.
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

public abstract class HafViewStationtableEntryUngroupedBinding extends ViewDataBinding {
    // variables
    @Bindable
    protected UngroupedEntryViewModel mModel;

    /**
     * _localFieldCount is the number of observer slots the subclass needs and is handed straight
     * to ViewDataBinding.
     */
    protected HafViewStationtableEntryUngroupedBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setModel(@Nullable UngroupedEntryViewModel Model);

    @Nullable
    public UngroupedEntryViewModel getModel() {
        // Null until setModel is called with a model.
        return mModel;
    }

    @NonNull
    public static HafViewStationtableEntryUngroupedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to DataBindingUtil's default component and delegates to the overload that
        // takes one explicitly.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static HafViewStationtableEntryUngroupedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (HafViewStationtableEntryUngroupedBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_stationtable_entry_ungrouped, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static HafViewStationtableEntryUngroupedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static HafViewStationtableEntryUngroupedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates without a parent, so the root view is returned detached.
        return (HafViewStationtableEntryUngroupedBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_stationtable_entry_ungrouped, null, false, bindingComponent);
    }
    public static HafViewStationtableEntryUngroupedBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewStationtableEntryUngroupedBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds to an existing view from the ungrouped layout rather than inflating a new one.
        return (HafViewStationtableEntryUngroupedBinding)bind(bindingComponent, view, R.layout.haf_view_stationtable_entry_ungrouped);
    }
}
