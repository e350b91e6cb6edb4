/*
 * Declares the typed binding for the haf_navigate_swipe_card_product_line layout. It holds five
 * views: a LinearLayout container, a prefix text, a product icon, a ProductSignetView for the
 * product and a destination text, plus a bindable ProductLineModel. The views are handed in once
 * by the subclass constructor and stay final. Static factories inflate the layout or attach to an
 * existing view, using the default binding component unless one is passed.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.navigation.view.model.ProductLineModel;
import de.talnolor.ui.view.ProductSignetView;

public abstract class HafNavigateSwipeCardProductLineBinding extends ViewDataBinding {
    /**
     * Receives the model's product icon drawable.
     */
    @NonNull
    public final ImageView imageProductIcon;
    /**
     * Root container; its background and visibility follow the model's segment color and
     * productLineVisible.
     */
    @NonNull
    public final LinearLayout navigateProductLineContainer;
    /**
     * Destination line of the card.
     */
    @NonNull
    public final TextView textNavigateCardProductDestination;
    @NonNull
    public final TextView textNavigateProductLinePrefix;
    /**
     * Custom view fed a Product object rather than plain text.
     */
    @NonNull
    public final ProductSignetView textProductName;
    /**
     * Model read by getModel; null until a subclass stores one.
     */
    @Bindable
    protected ProductLineModel mModel;

    /**
     * Parameter order must match the subclass's call, which passes views by position; swapping the
     * two TextView arguments would compile but bind the wrong texts.
     */
    protected HafNavigateSwipeCardProductLineBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView imageProductIcon, LinearLayout navigateProductLineContainer,
            TextView textNavigateCardProductDestination, TextView textNavigateProductLinePrefix,
            ProductSignetView textProductName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageProductIcon = imageProductIcon;
        this.navigateProductLineContainer = navigateProductLineContainer;
        this.textNavigateCardProductDestination = textNavigateCardProductDestination;
        this.textNavigateProductLinePrefix = textNavigateProductLinePrefix;
        this.textProductName = textProductName;
    }

    public abstract void setModel(@Nullable ProductLineModel model);

    @Nullable
    public ProductLineModel getModel() {
        return mModel;
    }

    /**
     * Uses the default binding component; attachToRoot decides whether the view joins root.
     */
    @NonNull
    public static HafNavigateSwipeCardProductLineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HafNavigateSwipeCardProductLineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (HafNavigateSwipeCardProductLineBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_navigate_swipe_card_product_line,
                root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates with no parent and unattached.
     */
    @NonNull
    public static HafNavigateSwipeCardProductLineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HafNavigateSwipeCardProductLineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        return (HafNavigateSwipeCardProductLineBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_navigate_swipe_card_product_line,
                null, false, bindingComponent);
    }

    /**
     * Attaches to an already inflated card view instead of inflating a new one.
     */
    public static HafNavigateSwipeCardProductLineBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HafNavigateSwipeCardProductLineBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        return (HafNavigateSwipeCardProductLineBinding)bind(bindingComponent, view, R.layout.haf_navigate_swipe_card_product_line);
    }
}
