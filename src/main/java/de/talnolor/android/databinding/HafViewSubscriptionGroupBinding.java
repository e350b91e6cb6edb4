/*
 * Exposes the add button, its divider and the title text of the subscription group layout, plus a
 * bindable SubscriptionGroup model that a concrete subclass applies to those views. Instances come
 * from inflating haf_view_subscription_group or from binding an existing root view; the shorter
 * overloads supply the default binding component.
 */
package de.talnolor.android.databinding;

import androidx.databinding.Bindable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.talnolor.ui.notification.viewmodel.SubscriptionGroup;

public abstract class HafViewSubscriptionGroupBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final Button buttonAdd;
    @NonNull
    public final View dividerButtonAdd;
    @NonNull
    public final TextView textTitle;
    /**
     * The last model handed to setModel in the subclass; getModel returns it as is, and it is null
     * before the first call.
     */
    @Bindable
    protected SubscriptionGroup mModel;

    /**
     * Stores the located views; _localFieldCount is passed on for the observed fields the subclass
     * tracks.
     */
    protected HafViewSubscriptionGroupBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonAdd, View dividerButtonAdd, TextView textTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonAdd = buttonAdd;
        this.dividerButtonAdd = dividerButtonAdd;
        this.textTitle = textTitle;
    }

    public abstract void setModel(@Nullable SubscriptionGroup model);

    @Nullable
    public SubscriptionGroup getModel() {
        return mModel;
    }

    @NonNull
    public static HafViewSubscriptionGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HafViewSubscriptionGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast relies on inflateInternal producing the binding registered for this layout id;
        // attachToRoot false lets root supply only layout parameters.
        return (HafViewSubscriptionGroupBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_subscription_group, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static HafViewSubscriptionGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HafViewSubscriptionGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // No parent is given, so the inflated root has no container layout parameters until it is
        // attached.
        return (HafViewSubscriptionGroupBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_subscription_group, null, false, bindingComponent);
    }

    public static HafViewSubscriptionGroupBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HafViewSubscriptionGroupBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Wraps a view that already holds this layout instead of inflating a new one.
        return (HafViewSubscriptionGroupBinding) bind(bindingComponent, view, de.talnolor.android.R.layout.haf_view_subscription_group);
    }
}
