/*
 * Declares the binding type for haf_kids_navigate_page, which exposes no named views and holds
 * only a NavigateItemViewModel slot whose setter a subclass supplies. inflate creates the layout
 * and returns the binding, and bind wraps an already inflated root. Each overload without a
 * component passes DataBindingUtil's default component on.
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
import de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel;

public abstract class HafKidsNavigatePageBinding extends ViewDataBinding {
    /**
     * Last model given to setModel; getModel returns null until one is set.
     */
    @Bindable
    protected NavigateItemViewModel mModel;

    protected HafKidsNavigatePageBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(@Nullable NavigateItemViewModel model);

    @Nullable
    public NavigateItemViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static HafKidsNavigatePageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HafKidsNavigatePageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, the caller must add the returned root view to a parent.
        return (HafKidsNavigatePageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_kids_navigate_page, root, attachToRoot, component);
    }

    @NonNull
    public static HafKidsNavigatePageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HafKidsNavigatePageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the root comes back detached.
        return (HafKidsNavigatePageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_kids_navigate_page, null, false, component);
    }

    public static HafKidsNavigatePageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HafKidsNavigatePageBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id decides which binding class is created, so view should be the root of an
        // inflated haf_kids_navigate_page.
        return (HafKidsNavigatePageBinding) bind(component, view, R.layout.haf_kids_navigate_page);
    }
}
