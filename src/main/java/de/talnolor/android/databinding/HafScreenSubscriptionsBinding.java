/*
 * Declares the abstract binding for the subscriptions screen: it holds one final reference per
 * bound view, the bindable SubscriptionList model, and static factories that build the concrete
 * binding. Every inflate overload ends in the four-argument one, which inflates
 * haf_screen_subscription_groups and hands the resulting view to bind. bind always constructs
 * HafScreenSubscriptionsBindingImpl, which supplies setModel and performs the actual view updates.
 * Callers get views and model through this type only.
 */
package de.talnolor.android.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import de.talnolor.ui.notification.view.SubscriptionGroupView;
import de.talnolor.ui.notification.viewmodel.SubscriptionList;

public abstract class HafScreenSubscriptionsBinding extends ViewDataBinding {

    /**
     * Read by the subclass during each binding pass; assign it through setModel rather than
     * directly, because setModel also registers the model for change callbacks and marks every
     * view dirty.
     */
    @Bindable
    protected SubscriptionList mModel;

    @NonNull
    public final Switch pushGlobalPauseSwitch;
    @NonNull
    public final SubscriptionGroupView pushGroupIntervalPush;
    @NonNull
    public final SubscriptionGroupView pushGroupJourneyPush;
    @NonNull
    public final SubscriptionGroupView pushGroupRegionPush;
    @NonNull
    public final SubscriptionGroupView pushGroupReminder;
    @NonNull
    public final SubscriptionGroupView pushGroupRssPush;
    @NonNull
    public final SubscriptionGroupView pushGroupSinglePush;
    @NonNull
    public final TextView pushTextNoSubscriptions;
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    /**
     * The views arrive already resolved from the inflated hierarchy by the subclass;
     * _localFieldCount is the number of observable slots the base class tracks, which the subclass
     * passes as seven (the model plus six groups).
     */
    protected HafScreenSubscriptionsBinding(Object _bindingComponent, View _root, int _localFieldCount, Switch pushGlobalPauseSwitch, SubscriptionGroupView pushGroupIntervalPush, SubscriptionGroupView pushGroupJourneyPush, SubscriptionGroupView pushGroupRegionPush, SubscriptionGroupView pushGroupReminder, SubscriptionGroupView pushGroupRssPush, SubscriptionGroupView pushGroupSinglePush, TextView pushTextNoSubscriptions, SwipeRefreshLayout swipeRefresh) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pushGlobalPauseSwitch = pushGlobalPauseSwitch;
        this.pushGroupIntervalPush = pushGroupIntervalPush;
        this.pushGroupJourneyPush = pushGroupJourneyPush;
        this.pushGroupRegionPush = pushGroupRegionPush;
        this.pushGroupReminder = pushGroupReminder;
        this.pushGroupRssPush = pushGroupRssPush;
        this.pushGroupSinglePush = pushGroupSinglePush;
        this.pushTextNoSubscriptions = pushTextNoSubscriptions;
        this.swipeRefresh = swipeRefresh;
    }

    /**
     * The implementation registers the model in observable slot 0, marks it dirty and requests a
     * rebind, so views update on the next frame rather than immediately.
     */
    public abstract void setModel(@Nullable SubscriptionList model);

    @Nullable
    public SubscriptionList getModel() { return mModel; }

    /**
     * Uses the default component set through DataBindingUtil, which is null when none has been
     * installed.
     */
    @NonNull
    public static HafScreenSubscriptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated @NonNull
    public static HafScreenSubscriptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflated with attachToRoot false so root only supplies layout parameters; the view is
        // attached by hand below, which means root must be non-null whenever attachToRoot is true.
        View view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_subscription_groups, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        // Binding happens after attaching, so the returned binding already sees the view in its
        // parent when attachToRoot is true.
        return bind(view, bindingComponent);
    }
    @NonNull
    public static HafScreenSubscriptionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated @NonNull
    public static HafScreenSubscriptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With no parent the root view gets no layout parameters from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false, bindingComponent);
    }

    /**
     * Binds a view already inflated from haf_screen_subscription_groups, using the default component.
     */
    public static HafScreenSubscriptionsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenSubscriptionsBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The component is cast here: null passes through, but any other object that is not a
        // DataBindingComponent fails with ClassCastException.
        return new HafScreenSubscriptionsBindingImpl((androidx.databinding.DataBindingComponent) bindingComponent, view);
    }

}
