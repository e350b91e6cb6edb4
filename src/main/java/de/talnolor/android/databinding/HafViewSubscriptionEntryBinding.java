/*
 * Declares the views of the subscription entry layout as public fields, plus a bindable
 * SubscriptionEntry variable whose binding logic is left to a concrete subclass. Callers get an
 * instance in one of two ways: by inflating the haf_view_subscription_entry layout through an
 * inflate overload, or by attaching to an already inflated root view with bind. They then hand it
 * an entry through setEntry. The overloads without a component argument pass the default binding
 * component and delegate to the forms that take one.
 */
package de.talnolor.android.databinding;

import androidx.databinding.Bindable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.ui.notification.viewmodel.SubscriptionEntry;
import de.talnolor.ui.view.OnlineImageView;
import de.talnolor.ui.view.OptionDescriptionView;

public abstract class HafViewSubscriptionEntryBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final ImageView btnMore;
    @NonNull
    public final OptionDescriptionView flagDescription;
    @NonNull
    public final TextView imgMessages;
    @NonNull
    public final OnlineImageView imgType;
    @NonNull
    public final OptionDescriptionView optionsDescription;
    @NonNull
    public final TextView textArrival;
    @NonNull
    public final TextView textDeparture;
    @NonNull
    public final TextView textSub;
    @NonNull
    public final TextView textSubRss;
    /**
     * Written by setEntry in the subclass, which also registers the entry for change callbacks and
     * requests a rebind; assigning the field directly would skip both.
     */
    @Bindable
    protected SubscriptionEntry mEntry;

    /**
     * Receives views that were already located in the inflated layout; _localFieldCount is the
     * number of observable slots the subclass tracks, one for the entry.
     */
    protected HafViewSubscriptionEntryBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView btnMore, OptionDescriptionView flagDescription, TextView imgMessages, OnlineImageView imgType, OptionDescriptionView optionsDescription, TextView textArrival, TextView textDeparture, TextView textSub, TextView textSubRss) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnMore = btnMore;
        this.flagDescription = flagDescription;
        this.imgMessages = imgMessages;
        this.imgType = imgType;
        this.optionsDescription = optionsDescription;
        this.textArrival = textArrival;
        this.textDeparture = textDeparture;
        this.textSub = textSub;
        this.textSubRss = textSubRss;
    }

    public abstract void setEntry(@Nullable SubscriptionEntry entry);

    @Nullable
    public SubscriptionEntry getEntry() {
        return mEntry;
    }

    @NonNull
    public static HafViewSubscriptionEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HafViewSubscriptionEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds because inflateInternal builds the binding registered for this layout id;
        // with attachToRoot false, root only supplies layout parameters.
        return (HafViewSubscriptionEntryBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_subscription_entry, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static HafViewSubscriptionEntryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HafViewSubscriptionEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates without a parent, so the root view has no container layout parameters until it
        // is added to one.
        return (HafViewSubscriptionEntryBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_subscription_entry, null, false, bindingComponent);
    }

    public static HafViewSubscriptionEntryBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HafViewSubscriptionEntryBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (HafViewSubscriptionEntryBinding) bind(bindingComponent, view, de.talnolor.android.R.layout.haf_view_subscription_entry);
    }
}
