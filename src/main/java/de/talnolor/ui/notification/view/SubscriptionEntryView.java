/*
 * A FrameLayout that inflates the subscription entry binding into itself once, in the constructor.
 * setEntry then binds a SubscriptionEntry and applies it at once, so the same view can show
 * another entry by calling setEntry again.
 */
package de.talnolor.ui.notification.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import de.talnolor.android.databinding.HafViewSubscriptionEntryBinding;
import de.talnolor.ui.notification.viewmodel.SubscriptionEntry;

/**
 * One row of a subscription list: the haf_view_subscription_entry layout bound to a
 * {@link SubscriptionEntry}.
 */
public class SubscriptionEntryView extends FrameLayout {

    private final HafViewSubscriptionEntryBinding binding;

    public SubscriptionEntryView(@NonNull Context context) {
        super(context);
        binding = HafViewSubscriptionEntryBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void setEntry(SubscriptionEntry<?> entry) {
        // executePendingBindings evaluates the new entry immediately instead of on the next frame,
        // so the row shows the new data before it is measured.
        binding.setEntry(entry);
        binding.executePendingBindings();
    }
}
