/*
 * A vertical LinearLayout that inflates the subscription group binding into itself when it is
 * created. setGroup binds a SubscriptionGroup as the layout's model and applies the bindings
 * immediately. The constructor takes a Context and an AttributeSet, which lets the view be
 * declared in XML.
 */
package de.talnolor.ui.notification.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.android.databinding.HafViewSubscriptionGroupBinding;
import de.talnolor.ui.notification.viewmodel.SubscriptionGroup;

/**
 * One group of the older subscription list: the haf_view_subscription_group layout bound to a
 * {@link SubscriptionGroup}.
 */
public class SubscriptionGroupView extends LinearLayout {

    private final HafViewSubscriptionGroupBinding binding;

    public SubscriptionGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The orientation is set before inflating, so the inflated children stack vertically.
        setOrientation(VERTICAL);
        binding = HafViewSubscriptionGroupBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void setGroup(SubscriptionGroup group) {
        binding.setModel(group);
        binding.executePendingBindings();
    }
}
