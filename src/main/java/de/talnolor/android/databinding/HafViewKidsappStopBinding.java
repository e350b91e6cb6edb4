/*
 * Declares the binding for the stop row layout. It exposes the perl view and the stop-time text
 * and holds the bound StopViewModel. inflate creates the tree from R.layout.haf_view_kidsapp_stop,
 * and bind wraps a tree that already exists. The forms without a component delegate with
 * DataBindingUtil's default component, so each path ends in ViewDataBinding.inflateInternal or
 * bind with this layout id.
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

public abstract class HafViewKidsappStopBinding extends ViewDataBinding {
    @NonNull
    public final de.talnolor.ui.view.perl.PerlView perl;
    @NonNull
    public final TextView textStopTime;
    @Bindable
    protected de.talnolor.planner.details.StopViewModel mModel;

    /**
     * The subclass resolves both views from the inflated tree before calling this constructor. It
     * passes the number of observable fields it will register.
     */
    protected HafViewKidsappStopBinding(Object _bindingComponent, View _root, int _localFieldCount, de.talnolor.ui.view.perl.PerlView perl, TextView textStopTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.perl = perl;
        this.textStopTime = textStopTime;
    }

    @Nullable
    public de.talnolor.planner.details.StopViewModel getModel() {
        return mModel;
    }

    /**
     * A subclass registers the model here and schedules a rebind. getModel returns whatever was
     * last passed, including null.
     */
    public abstract void setModel(@Nullable de.talnolor.planner.details.StopViewModel model);
    @NonNull
    public static HafViewKidsappStopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated @NonNull
    public static HafViewKidsappStopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (HafViewKidsappStopBinding)ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_kidsapp_stop, root, attachToRoot, component);
    }
    @NonNull
    public static HafViewKidsappStopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent and without attaching, so the caller must add getRoot() to a
     * hierarchy itself.
     */
    @Deprecated @NonNull
    public static HafViewKidsappStopBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (HafViewKidsappStopBinding)ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_kidsapp_stop, null, false, component);
    }
    public static HafViewKidsappStopBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must have been inflated from the stop layout. The result of ViewDataBinding's bind
     * is cast to this type.
     */
    @Deprecated
    public static HafViewKidsappStopBinding bind(@NonNull View view, @Nullable Object component) {
        return (HafViewKidsappStopBinding)bind(component, view, R.layout.haf_view_kidsapp_stop);
    }
}
