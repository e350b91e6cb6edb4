/*
 * Declares the typed binding for the haf_view_stop_line_simple layout, holding one bindable
 * StopLineViewModel. The static inflate and bind methods are its entry points. Each overload
 * without a component passes DataBindingUtil's default component to its deprecated overload. That
 * overload calls ViewDataBinding with this layout's id and casts the result. How a stored model
 * reaches the views is left to the subclass through the abstract setModel.
 */
package de.talnolor.android.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.planner.navigate.viewmodels.StopLineViewModel;

public abstract class HafViewStopLineSimpleBinding extends ViewDataBinding {
    /**
     * Assigned by the subclass's setModel; getModel exposes it unchanged and returns null before
     * any model is set.
     */
    @Bindable
    protected StopLineViewModel mModel;

    protected HafViewStopLineSimpleBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setModel(@Nullable StopLineViewModel Model);

    @Nullable
    public StopLineViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static HafViewStopLineSimpleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static HafViewStopLineSimpleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast relies on haf_view_stop_line_simple being bound to this binding type; with
        // attachToRoot true the root is added to the given parent.
        return (HafViewStopLineSimpleBinding)ViewDataBinding.inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_stop_line_simple, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static HafViewStopLineSimpleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static HafViewStopLineSimpleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // No parent and attachToRoot false, so the root view is returned without a parent.
        return (HafViewStopLineSimpleBinding)ViewDataBinding.inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_stop_line_simple, null, false, bindingComponent);
    }
    public static HafViewStopLineSimpleBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewStopLineSimpleBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The layout id ties the view to this binding type before the cast.
        return (HafViewStopLineSimpleBinding)bind(bindingComponent, view, de.talnolor.android.R.layout.haf_view_stop_line_simple);
    }
}
