/*
 * Holds the single bound text view and the region settings variable for one region settings entry,
 * and provides the ways to create that binding. The view is passed to the constructor and kept in
 * a final field. The variable is written only by the abstract setter that a concrete subclass
 * implements, and the getter reads it back directly. Each inflate or bind overload funnels into a
 * call naming R.layout.haf_view_region_settings_entry, using DataBindingUtil's default component
 * unless one is supplied.
 */
package de.talnolor.android.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.widget.TextView;

import de.talnolor.android.R;

public abstract class HafViewRegionSettingsEntryBinding extends ViewDataBinding {


    @NonNull
    public final TextView textRegionChannelName;


    /**
     * Observable property for the entry's data; it is null until setChannelData runs, and
     * getChannelData returns the stored reference.
     */
    @Bindable
    protected de.talnolor.ui.notification.viewmodel.RegionPushSettings mChannelData;

    /**
     * Hands the root and the count of observed fields to the base class before storing the text
     * view.
     */
    protected HafViewRegionSettingsEntryBinding(Object bindingComponent, android.view.View root, int localFieldCount
        , android.widget.TextView textRegionChannelName) {
        super(bindingComponent, root, localFieldCount);
        this.textRegionChannelName = textRegionChannelName;
    }
    public abstract void setChannelData(@Nullable de.talnolor.ui.notification.viewmodel.RegionPushSettings ChannelData);
    @Nullable
    public de.talnolor.ui.notification.viewmodel.RegionPushSettings getChannelData() {
        return mChannelData;
    }

    /**
     * Uses the default component; root is the intended parent, and attachToRoot decides whether
     * the inflated view is added to it.
     */
    @NonNull
    public static HafViewRegionSettingsEntryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the layout with the given binding component.
     *
     * @deprecated Use {@link #inflate(android.view.LayoutInflater, android.view.ViewGroup, boolean)}.
     */
    @Deprecated
    @NonNull
    public static HafViewRegionSettingsEntryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (HafViewRegionSettingsEntryBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_region_settings_entry, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent and without attaching, so the returned root view is not yet part of
     * any hierarchy.
     */
    @NonNull
    public static HafViewRegionSettingsEntryBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the layout with the given binding component.
     *
     * @deprecated Use {@link #inflate(android.view.LayoutInflater)}.
     */
    @Deprecated
    @NonNull
    public static HafViewRegionSettingsEntryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (HafViewRegionSettingsEntryBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_region_settings_entry, null, false, bindingComponent);
    }
    /**
     * Wraps a view that is already the root of this layout instead of inflating a new one.
     */
    public static HafViewRegionSettingsEntryBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds the view with the given binding component.
     *
     * @deprecated Use {@link #bind(android.view.View)}.
     */
    @Deprecated
    public static HafViewRegionSettingsEntryBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (HafViewRegionSettingsEntryBinding)bind(bindingComponent, view, R.layout.haf_view_region_settings_entry);
    }

}
