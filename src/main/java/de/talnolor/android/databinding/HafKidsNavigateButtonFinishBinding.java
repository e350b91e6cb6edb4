/*
 * Exposes the finish button of haf_kids_navigate_button_finish as a typed TextView and holds a
 * NavigateItemViewModel whose setter a subclass supplies to turn the model into view state.
 * inflate creates the layout, and bind wraps views already inflated from it. Each overload without
 * a component passes DataBindingUtil's default component on.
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
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel;

public abstract class HafKidsNavigateButtonFinishBinding extends ViewDataBinding {
    @NonNull
    public final TextView kidsNavigateButtonFinish;
    /**
     * Last model given to setModel; it is null until one is set.
     */
    @Bindable
    protected NavigateItemViewModel mModel;

    /**
     * _localFieldCount sizes the set of observable objects the subclass may register. The subclass
     * finds the button before this call.
     */
    protected HafKidsNavigateButtonFinishBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView kidsNavigateButtonFinish) {
        super(_bindingComponent, _root, _localFieldCount);
        this.kidsNavigateButtonFinish = kidsNavigateButtonFinish;
    }

    public abstract void setModel(@Nullable NavigateItemViewModel model);

    @Nullable
    public NavigateItemViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static HafKidsNavigateButtonFinishBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HafKidsNavigateButtonFinishBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, the caller must add the returned root view to a parent itself.
        return (HafKidsNavigateButtonFinishBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_kids_navigate_button_finish, root, attachToRoot, component);
    }

    @NonNull
    public static HafKidsNavigateButtonFinishBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HafKidsNavigateButtonFinishBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is passed, so the view comes back detached and without parent layout
        // parameters.
        return (HafKidsNavigateButtonFinishBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_kids_navigate_button_finish, null, false, component);
    }

    public static HafKidsNavigateButtonFinishBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HafKidsNavigateButtonFinishBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id decides which binding class is created, so view should be the root of an
        // inflated haf_kids_navigate_button_finish.
        return (HafKidsNavigateButtonFinishBinding) bind(component, view, R.layout.haf_kids_navigate_button_finish);
    }
}
