/*
 * Declares the bound views and the message variable for the push message layout, and offers the
 * ways to create a binding for it. Views passed to the constructor are kept in final public
 * fields. The message is stored through the abstract setter, which a concrete subclass implements,
 * and read back through the getter. Every inflate and bind path ends in one call that names
 * R.layout.haf_view_push_message. The overloads that take no component pass the default component
 * from DataBindingUtil.
 */
package de.talnolor.android.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;

public abstract class HafViewPushMessageBinding extends ViewDataBinding {


    /**
     * Views from the layout, fixed at construction, so they stay non-null for the life of the
     * binding.
     */
    @NonNull
    public final ImageView imgType;
    @NonNull
    public final TextView pushBadge;
    @NonNull
    public final TextView textDate;
    @NonNull
    public final TextView textMain;


    @Bindable
    protected de.talnolor.ui.notification.viewmodel.Message mPushMessage;

    /**
     * localFieldCount tells the base class how many observable slots to reserve for change
     * tracking.
     */
    protected HafViewPushMessageBinding(Object bindingComponent, android.view.View root, int localFieldCount
        , android.widget.ImageView imgType, android.widget.TextView pushBadge, android.widget.TextView textDate, android.widget.TextView textMain) {
        super(bindingComponent, root, localFieldCount);
        this.imgType = imgType;
        this.pushBadge = pushBadge;
        this.textDate = textDate;
        this.textMain = textMain;
    }
    public abstract void setPushMessage(@Nullable de.talnolor.ui.notification.viewmodel.Message PushMessage);
    @Nullable
    public de.talnolor.ui.notification.viewmodel.Message getPushMessage() {
        return mPushMessage;
    }

    /**
     * Inflates with the default component; when attachToRoot is false, root only supplies layout
     * parameters for the new root view.
     */
    @NonNull
    public static HafViewPushMessageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the layout with the given binding component.
     *
     * @deprecated Use {@link #inflate(android.view.LayoutInflater, android.view.ViewGroup, boolean)}.
     */
    @Deprecated
    @NonNull
    public static HafViewPushMessageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (HafViewPushMessageBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_push_message, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static HafViewPushMessageBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the layout with the given binding component.
     *
     * @deprecated Use {@link #inflate(android.view.LayoutInflater)}.
     */
    @Deprecated
    @NonNull
    public static HafViewPushMessageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (HafViewPushMessageBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_push_message, null, false, bindingComponent);
    }
    /**
     * Expects view to be the root of an already inflated haf_view_push_message layout, and binds
     * it instead of inflating a new one.
     */
    public static HafViewPushMessageBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds the view with the given binding component.
     *
     * @deprecated Use {@link #bind(android.view.View)}.
     */
    @Deprecated
    public static HafViewPushMessageBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (HafViewPushMessageBinding)bind(bindingComponent, view, R.layout.haf_view_push_message);
    }

}
