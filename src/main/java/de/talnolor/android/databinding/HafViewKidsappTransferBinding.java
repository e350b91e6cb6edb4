/*
 * Declares the binding for the transfer row layout, which exposes only the perl view and holds the
 * bound TransferViewModel. inflate creates the tree from R.layout.haf_view_kidsapp_transfer, and
 * bind wraps an existing one. The overloads without a component argument pass DataBindingUtil's
 * default component. A concrete subclass implements setModel and the work that copies model values
 * into the perl view.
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

public abstract class HafViewKidsappTransferBinding extends ViewDataBinding {
    @NonNull
    public final de.talnolor.ui.view.perl.PerlView perl;
    @Bindable
    protected de.talnolor.planner.details.TransferViewModel mModel;

    /**
     * The perl view is located in the inflated tree before this runs. _localFieldCount sets how
     * many observable objects ViewDataBinding tracks for this binding.
     */
    protected HafViewKidsappTransferBinding(Object _bindingComponent, View _root, int _localFieldCount, de.talnolor.ui.view.perl.PerlView perl) {
        super(_bindingComponent, _root, _localFieldCount);
        this.perl = perl;
    }

    @Nullable
    public de.talnolor.planner.details.TransferViewModel getModel() {
        return mModel;
    }

    /**
     * Subclasses store the model, observe it and request a rebind. getModel returns the stored
     * value, which may be null.
     */
    public abstract void setModel(@Nullable de.talnolor.planner.details.TransferViewModel model);
    @NonNull
    public static HafViewKidsappTransferBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * When attachToRoot is true the inflated tree is added to root. Otherwise root, which may be
     * null, only provides layout parameters.
     */
    @Deprecated @NonNull
    public static HafViewKidsappTransferBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (HafViewKidsappTransferBinding)ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_kidsapp_transfer, root, attachToRoot, component);
    }
    @NonNull
    public static HafViewKidsappTransferBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated @NonNull
    public static HafViewKidsappTransferBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (HafViewKidsappTransferBinding)ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_kidsapp_transfer, null, false, component);
    }
    public static HafViewKidsappTransferBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewKidsappTransferBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from the transfer layout, otherwise the cast on ViewDataBinding's
        // result fails.
        return (HafViewKidsappTransferBinding)bind(component, view, R.layout.haf_view_kidsapp_transfer);
    }
}
