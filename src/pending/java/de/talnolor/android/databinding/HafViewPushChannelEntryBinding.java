/*
 * Declares the bound views and the two variables, channel data and the action handler, for a push
 * channel entry with a delete button, and provides the ways to create that binding. Both views
 * arrive through the constructor and stay in final fields. Each variable has an abstract setter
 * that a concrete subclass implements and a getter that returns the stored field. All inflate and
 * bind overloads end in one call naming R.layout.haf_view_push_channel_entry, defaulting to
 * DataBindingUtil's default component.
 */
package de.talnolor.android.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.widget.ImageButton;
import android.widget.TextView;

import de.talnolor.android.R;

public abstract class HafViewPushChannelEntryBinding extends ViewDataBinding {


    @NonNull
    public final ImageButton buttonDeleteRegionChannel;
    @NonNull
    public final TextView textRegionChannelName;


    /**
     * Entry data; null until setRegionChannelData is called.
     */
    @Bindable
    protected de.talnolor.ui.notification.viewmodel.PushChannelViewModel mRegionChannelData;

    /**
     * Handler that the delete button's click is routed to; null until setAction is called.
     */
    @Bindable
    protected de.talnolor.ui.notification.viewmodel.PushChannelActions mAction;

    /**
     * Passes root and the observed-field count to the base class, then keeps the delete button and
     * the name text view.
     */
    protected HafViewPushChannelEntryBinding(Object bindingComponent, android.view.View root, int localFieldCount
        , android.widget.ImageButton buttonDeleteRegionChannel, android.widget.TextView textRegionChannelName) {
        super(bindingComponent, root, localFieldCount);
        this.buttonDeleteRegionChannel = buttonDeleteRegionChannel;
        this.textRegionChannelName = textRegionChannelName;
    }
    public abstract void setRegionChannelData(@Nullable de.talnolor.ui.notification.viewmodel.PushChannelViewModel RegionChannelData);
    @Nullable
    public de.talnolor.ui.notification.viewmodel.PushChannelViewModel getRegionChannelData() {
        return mRegionChannelData;
    }

    public abstract void setAction(@Nullable de.talnolor.ui.notification.viewmodel.PushChannelActions Action);
    @Nullable
    public de.talnolor.ui.notification.viewmodel.PushChannelActions getAction() {
        return mAction;
    }

    /**
     * Inflates with the default component; attachToRoot chooses whether the new view is added to
     * root or root only provides layout parameters.
     */
    @NonNull
    public static HafViewPushChannelEntryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the layout with the given binding component.
     *
     * @deprecated Use {@link #inflate(android.view.LayoutInflater, android.view.ViewGroup, boolean)}.
     */
    @Deprecated
    @NonNull
    public static HafViewPushChannelEntryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (HafViewPushChannelEntryBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_push_channel_entry, root, attachToRoot, bindingComponent);
    }
    /**
     * Creates the entry with no parent, leaving the caller to place the returned root view.
     */
    @NonNull
    public static HafViewPushChannelEntryBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the layout with the given binding component.
     *
     * @deprecated Use {@link #inflate(android.view.LayoutInflater)}.
     */
    @Deprecated
    @NonNull
    public static HafViewPushChannelEntryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (HafViewPushChannelEntryBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_push_channel_entry, null, false, bindingComponent);
    }
    /**
     * Binds an existing root view of this layout using the default component rather than inflating
     * a new one.
     */
    public static HafViewPushChannelEntryBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds the view with the given binding component.
     *
     * @deprecated Use {@link #bind(android.view.View)}.
     */
    @Deprecated
    public static HafViewPushChannelEntryBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (HafViewPushChannelEntryBinding)bind(bindingComponent, view, R.layout.haf_view_push_channel_entry);
    }

}
