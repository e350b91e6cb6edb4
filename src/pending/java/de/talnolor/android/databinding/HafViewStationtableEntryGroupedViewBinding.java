/*
 * Declares the binding type for the grouped station-table entry layout, together with the ways to
 * obtain one: inflating the layout fresh or attaching to an already inflated view. The model sits
 * in a protected field that getModel returns, while setModel is left to the implementing class,
 * which also schedules the view update. Each factory reaches ViewDataBinding with the same layout
 * id and casts the result to this type.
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
import de.talnolor.location.stationtable.entries.GroupedEntryViewModel;

public abstract class HafViewStationtableEntryGroupedViewBinding extends ViewDataBinding {
    // variables
    @Bindable
    protected GroupedEntryViewModel mModel;

    protected HafViewStationtableEntryGroupedViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setModel(@Nullable GroupedEntryViewModel Model);

    @Nullable
    public GroupedEntryViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static HafViewStationtableEntryGroupedViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The overloads without a component fill in DataBindingUtil's default component and
        // delegate to the deprecated variants that take one explicitly.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static HafViewStationtableEntryGroupedViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // attachToRoot decides whether the new view is added to root; root may be null.
        return (HafViewStationtableEntryGroupedViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_stationtable_entry_grouped_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static HafViewStationtableEntryGroupedViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static HafViewStationtableEntryGroupedViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // No parent is given, so the inflated root comes back detached and without a container's
        // layout parameters.
        return (HafViewStationtableEntryGroupedViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_stationtable_entry_grouped_view, null, false, bindingComponent);
    }
    public static HafViewStationtableEntryGroupedViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewStationtableEntryGroupedViewBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Wraps a view already inflated from the grouped layout instead of inflating a new one.
        return (HafViewStationtableEntryGroupedViewBinding)bind(bindingComponent, view, R.layout.haf_view_stationtable_entry_grouped_view);
    }
}
