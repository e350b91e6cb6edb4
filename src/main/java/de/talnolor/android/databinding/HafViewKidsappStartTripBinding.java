/*
 * Declares the binding for the start-trip row layout. It exposes the perl view and the stop-time
 * text to callers and holds the StartTripViewModel that is currently bound. inflate builds the
 * view tree from R.layout.haf_view_kidsapp_start_trip, and bind wraps a tree that is already
 * inflated. The forms without a component argument pass DataBindingUtil's default component, and a
 * concrete subclass supplies setModel and the rebinding work.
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

public abstract class HafViewKidsappStartTripBinding extends ViewDataBinding {
    @NonNull
    public final de.talnolor.ui.view.perl.PerlView perl;
    @NonNull
    public final TextView textStopTime;
    @Bindable
    protected de.talnolor.planner.details.StartTripViewModel mModel;

    /**
     * _localFieldCount tells ViewDataBinding how many observable objects this binding tracks. The
     * view arguments arrive already located in the inflated tree.
     */
    protected HafViewKidsappStartTripBinding(Object _bindingComponent, View _root, int _localFieldCount, de.talnolor.ui.view.perl.PerlView perl, TextView textStopTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.perl = perl;
        this.textStopTime = textStopTime;
    }

    @Nullable
    public de.talnolor.planner.details.StartTripViewModel getModel() {
        return mModel;
    }

    /**
     * Implementations store the model, listen to it and schedule a rebind. getModel returns the
     * last value passed here, which may be null.
     */
    public abstract void setModel(@Nullable de.talnolor.planner.details.StartTripViewModel model);
    @NonNull
    public static HafViewKidsappStartTripBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * With attachToRoot true the new tree is added to root. With false, root only supplies layout
     * parameters and may be null.
     */
    @Deprecated @NonNull
    public static HafViewKidsappStartTripBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (HafViewKidsappStartTripBinding)ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_kidsapp_start_trip, root, attachToRoot, component);
    }
    @NonNull
    public static HafViewKidsappStartTripBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated @NonNull
    public static HafViewKidsappStartTripBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (HafViewKidsappStartTripBinding)ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_kidsapp_start_trip, null, false, component);
    }
    public static HafViewKidsappStartTripBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewKidsappStartTripBinding bind(@NonNull View view, @Nullable Object component) {
        return (HafViewKidsappStartTripBinding)bind(component, view, R.layout.haf_view_kidsapp_start_trip);
    }
}
