/*
 * Exposes a row layout with an icon and two text views as typed view fields, plus a nullable
 * EmergencyContactViewModel slot whose setter a subclass supplies. The static inflate methods
 * create the views from haf_emergency_contact_row and return the binding. bind attaches a binding
 * to views that already exist. Each overload without a component argument passes DataBindingUtil's
 * default component to the overload that takes one.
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
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.overview.EmergencyContactViewModel;

public abstract class HafEmergencyContactRowBinding extends ViewDataBinding {
    @NonNull
    public final ImageView emergencyContactIcon;
    @NonNull
    public final TextView emergencyContactName;
    @NonNull
    public final TextView emergencyContactPhonenumber;
    /**
     * Holds the model last given to setModel; getModel returns it as is, so it is null until a
     * model is set.
     */
    @Bindable
    protected EmergencyContactViewModel mModel;

    /**
     * The subclass finds the three views in the inflated layout before this call. _localFieldCount
     * tells the base class how many observable objects the binding may track.
     */
    protected HafEmergencyContactRowBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView emergencyContactIcon, TextView emergencyContactName, TextView emergencyContactPhonenumber) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emergencyContactIcon = emergencyContactIcon;
        this.emergencyContactName = emergencyContactName;
        this.emergencyContactPhonenumber = emergencyContactPhonenumber;
    }

    public abstract void setModel(@Nullable EmergencyContactViewModel model);

    @Nullable
    public EmergencyContactViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static HafEmergencyContactRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HafEmergencyContactRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters, and the caller must add
        // the returned root view to a parent itself.
        return (HafEmergencyContactRowBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_emergency_contact_row, root, attachToRoot, component);
    }

    @NonNull
    public static HafEmergencyContactRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HafEmergencyContactRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the views come back detached and without parent layout
        // parameters.
        return (HafEmergencyContactRowBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_emergency_contact_row, null, false, component);
    }

    public static HafEmergencyContactRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HafEmergencyContactRowBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id decides which binding class is created, so view should be the root of an
        // inflated haf_emergency_contact_row.
        return (HafEmergencyContactRowBinding) bind(component, view, R.layout.haf_emergency_contact_row);
    }
}
