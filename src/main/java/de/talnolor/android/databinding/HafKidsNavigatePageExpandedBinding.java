/*
 * Holds typed references to the views of the expanded kids navigation page layout and the
 * NavigateItemViewModel variable that drives them, and offers static factories that either inflate
 * that layout or attach to a view that already exists. Every factory ends in
 * ViewDataBinding.inflateInternal or bind with the same layout resource, and the concrete subclass
 * they return finds the views and keeps them up to date; callers then hand it a model through
 * setModel.
 */
package de.talnolor.android.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel;
import de.talnolor.ui.view.ProductSignetView;

/**
 * The view fields are final and set once in the constructor, so a binding always refers to the
 * views of the one layout instance it was created for; storing the model and refreshing the views
 * is left to the subclass.
 */
public abstract class HafKidsNavigatePageExpandedBinding extends ViewDataBinding {

    @NonNull
    public final TextView kidsNavigateAdditionalInfos;

    @NonNull
    public final View kidsNavigateBottomBackground;

    @NonNull
    public final ImageView kidsNavigateButtonLeft;

    @NonNull
    public final ImageView kidsNavigateButtonRight;

    @NonNull
    public final TextView kidsNavigateDuration;

    @NonNull
    public final ImageView kidsNavigateExpandIndicator;

    @NonNull
    public final ImageView kidsNavigateHeaderIcon;

    @NonNull
    public final ImageView kidsNavigateImageDecor;

    @NonNull
    public final TextView kidsNavigateInstruction;

    @NonNull
    public final TextView kidsNavigateStationName;

    @NonNull
    public final RecyclerView kidsNavigateStopList;

    @NonNull
    public final Button kidsNavigateStopsButton;

    @NonNull
    public final ProductSignetView kidsNavigationHeaderSignet;

    @NonNull
    public final FrameLayout kidsappNavigateContainerFab;

    @NonNull
    public final NestedScrollView kidsappNavigateContainerScrollView;

    @NonNull
    public final ConstraintLayout kidsappNavigateContainerView;

    /**
     * Stays null until setModel is called, so getModel returns null on a freshly inflated binding.
     */
    @Bindable
    protected NavigateItemViewModel mModel;

    /**
     * _localFieldCount tells the base class how many observable slots to track for change
     * listeners; no view lookup happens here, so each argument must already be the matching view
     * from the inflated layout.
     */
    protected HafKidsNavigatePageExpandedBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TextView kidsNavigateAdditionalInfos, View kidsNavigateBottomBackground,
            ImageView kidsNavigateButtonLeft, ImageView kidsNavigateButtonRight,
            TextView kidsNavigateDuration, ImageView kidsNavigateExpandIndicator,
            ImageView kidsNavigateHeaderIcon, ImageView kidsNavigateImageDecor, TextView kidsNavigateInstruction,
            TextView kidsNavigateStationName, RecyclerView kidsNavigateStopList, Button kidsNavigateStopsButton,
            ProductSignetView kidsNavigationHeaderSignet, FrameLayout kidsappNavigateContainerFab,
            NestedScrollView kidsappNavigateContainerScrollView,
            ConstraintLayout kidsappNavigateContainerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.kidsNavigateAdditionalInfos = kidsNavigateAdditionalInfos;
        this.kidsNavigateBottomBackground = kidsNavigateBottomBackground;
        this.kidsNavigateButtonLeft = kidsNavigateButtonLeft;
        this.kidsNavigateButtonRight = kidsNavigateButtonRight;
        this.kidsNavigateDuration = kidsNavigateDuration;
        this.kidsNavigateExpandIndicator = kidsNavigateExpandIndicator;
        this.kidsNavigateHeaderIcon = kidsNavigateHeaderIcon;
        this.kidsNavigateImageDecor = kidsNavigateImageDecor;
        this.kidsNavigateInstruction = kidsNavigateInstruction;
        this.kidsNavigateStationName = kidsNavigateStationName;
        this.kidsNavigateStopList = kidsNavigateStopList;
        this.kidsNavigateStopsButton = kidsNavigateStopsButton;
        this.kidsNavigationHeaderSignet = kidsNavigationHeaderSignet;
        this.kidsappNavigateContainerFab = kidsappNavigateContainerFab;
        this.kidsappNavigateContainerScrollView = kidsappNavigateContainerScrollView;
        this.kidsappNavigateContainerView = kidsappNavigateContainerView;
    }

    /**
     * Implementations store the model, listen for its changes and schedule a rebind; null is
     * accepted and leaves the page without texts, adapter or visible optional parts.
     */
    public abstract void setModel(@Nullable NavigateItemViewModel model);

    /**
     * @return the value of the {@code mModel} variable.
     */
    @Nullable
    public NavigateItemViewModel getModel() {
        return mModel;
    }

    /**
     * Uses DataBindingUtil's default component; with attachToRoot true the inflated hierarchy is
     * added to root, otherwise root only supplies layout parameters for the new root view.
     */
    @NonNull
    public static HafKidsNavigatePageExpandedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HafKidsNavigatePageExpandedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (HafKidsNavigatePageExpandedBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_kids_navigate_page_expanded, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add the returned root view
     * to a container itself.
     */
    @NonNull
    public static HafKidsNavigatePageExpandedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HafKidsNavigatePageExpandedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (HafKidsNavigatePageExpandedBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_kids_navigate_page_expanded, null, false, component);
    }

    /**
     * Wraps a view hierarchy that already exists instead of inflating a new one; the layout id
     * passed along selects which binding class the view is matched against.
     */
    public static HafKidsNavigatePageExpandedBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HafKidsNavigatePageExpandedBinding bind(@NonNull View view, @Nullable Object component) {
        return (HafKidsNavigatePageExpandedBinding)bind(component, view, R.layout.haf_kids_navigate_page_expanded);
    }
}
